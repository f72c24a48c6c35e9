/*
 * Integer codes for product function kinds, from 1 to 10, each distinct. The class has no methods
 * and nothing here checks or groups the codes, so adding a kind means picking an unused int.
 */
package com.ralvitec.assess.bean.servicebean;

public class ProductFunctionType {

    public static final int ONLY_EVALUATION = 1; // 仅测评
    public static final int EVALUATION_PLAN = 2; // 测评 + 方案
    public static final int PARENT_COURSE = 3; // 亲子课程
    public static final int HEALTHY_FOOD = 4; // 仅营养食谱
    public static final int HEALTHY_FOOD_PLAN = 5; // 营养餐
    public static final int CONCENTRATION = 6; // 专注力训练
    public static final int ONLY_EARLY_EDU_EVALUATION = 7; // 仅早教测评
    public static final int EARLY_EDU_EVALUATION_PLAN = 8; // 早教测评加方案
    public static final int SPORTS_EVALUATION = 9; // 运动能力测评
    public static final int SPORTS_EVALUATION_WITH_PLAN = 10;// 运动能力测评加方案
}
