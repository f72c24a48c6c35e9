/*
 * Encodes function numbers as bits of a long. buildType sets bit n for each number n passed in,
 * and hasFunction tests a single bit.
 */
package com.ralvitec.assess.bean.servicebean;

/**
 * <pre>
 *     desc   : 功能类型，按位组合成权限值
 * </pre>
 */

public class FunctionFilterType {
    public static final int FILTER_NONE = 0;
    public static final int CHILD_EVALUATION = 3;//儿童发育测评
    public static final int EARLY_EVALUATION = 2;//早课通
    public static final int NUTRITION_EVALUATION = 4;//营养评估
    public static final int CLASS_CIRCLE = 5;//班级圈
    public static final int PLAN = 6;//学期计划
    public static final int SPORTS_FUNCTION_TYPES = 7;//体智优功能类型

    private long type = 0;

    /**
     * Example: buildType(CHILD_EVALUATION, NUTRITION_EVALUATION) gives 8 | 16 = 24. A null array
     * or no arguments gives 0.
     */
    public static long buildType(int... value) {
        long ret = 0;
        if (value != null) {
            for (int result : value) {
                // The shift is done in int before widening to long, so only numbers 0 to 30 each
                // map to one distinct positive bit.
                ret |= 1 << result;
            }
        }
        return ret;
    }

    public static boolean hasFunction(long type, int function) {
        // With type 24, function 3 tests 24 & 8 = 8, which gives true. Function 2 tests 24 & 4 =
        // 0, which gives false.
        return (type & (1 << function)) != 0;
    }
}
