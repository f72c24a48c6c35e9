/*
 * Keeps the feature set of the selected app products as static process-wide state. Each create
 * method returns a fresh FlavorProductBean with that product's features on. selectProduct ORs one
 * product's features into the shared currentProduct and marks that product selected.
 * clearSelection turns every feature and mark off again. The save and load methods copy the seven
 * feature flags of a given bean to or from one SharedPreferences file through SpUtils, and load
 * defaults missing keys to false. The selection marks are never persisted.
 */
package com.ralvitec.assess.framework.util;

import android.content.Context;

import com.ralvitec.assess.bean.FlavorProductBean;
import com.ralvitec.assess.common.util.SpUtils;

/**
 * 不同版本产品配置管理类
 *
 */
public class FlavorProductHelper {

    // 产品区分
    public static final String FLAVOR_PRODUCT_SP = "flavor_product_sp";
    /**
     * These four values are the only strings selectProduct recognises. Any other string changes
     * nothing.
     */
    public static final String EARLY_PRODUCT = "early_product"; // 早教
    public static final String CHILD_PRODUCT = "child_product"; // 保教
    public static final String NUTRITION_PRODUCT = "nutrition_product"; // 配餐
    public static final String SPORT_PRODUCT = "sport_product"; // 运动

    // 功能标识符
    public static final String EVALUATE_FUNCTION_KEY = "evaluate_function_key";
    /**
     * Each key stores one boolean of FlavorProductBean in the FLAVOR_PRODUCT_SP file. Changing a
     * value leaves data saved under the old key unread.
     */
    public static final String TEACHER_REPORT_FUNCTION_KEY = "teacher_report_function_key";
    public static final String DIRECTOR_REPORT_FUNCTION_KEY = "director_report_function_key";
    public static final String SCHEME_FUNCTION_KEY = "scheme_function_key";
    public static final String CLASS_CIRCLE_FUNCTION_KEY = "class_circle_function_key";
    public static final String ME_FUNCTION_KEY = "me_function_key";
    public static final String BABY_CARD_FUNCTION_KEY = "baby_card_function_key";

    // 是否选中产品
    private static boolean earlyProductSelected = false;
    /**
     * The marks only record which products were passed to selectProduct. Nothing reads them back
     * into currentProduct's flags.
     */
    private static boolean childProductSelected= false;
    private static boolean nutritionProductSelected = false;
    private static boolean sportProductSelected = false;

    // 当前产品的功能
    private static FlavorProductBean currentProduct = new FlavorProductBean();

    /**
     * 创建早教产品
     */
    public static FlavorProductBean createEarlyProduct() {
        // Fields not set here, such as schemeFunction and babyCardFunction, keep whatever value a
        // new FlavorProductBean has.
        FlavorProductBean  product = new FlavorProductBean();
        // 早教功能
        product.evaluationFunction = true; // 测评
        product.teacherReportFunction = true; // 老师报告
        product.directorReportFunction = false; // 园长报告
        product.classCircleFunction = true; // 班级圈
        product.meFunction = true; // 我
        return product;
    }

    /**
     * 创建保教产品
     */
    public static FlavorProductBean createChildProduct() {
        // This is the only create method that sets babyCardFunction.
        FlavorProductBean product = new FlavorProductBean();
        // 保教功能
        product.evaluationFunction = true; // 测评
        product.teacherReportFunction = true; // 老师报告
        product.directorReportFunction = true; // 园长报告
        product.schemeFunction = true; // 方案
        product.classCircleFunction = true; // 班级圈
        product.meFunction = true; // 我
        product.babyCardFunction = true; // 宝宝卡
        return product;
    }

    /**
     * 创建配餐产品
     */
    public static FlavorProductBean createNutritionProduct() {
        // schemeFunction and classCircleFunction are left as a new bean has them. Selecting only
        // this product after clearSelection keeps scheme and class circle off.
        FlavorProductBean product = new FlavorProductBean();
        // 配餐功能
        product.evaluationFunction = true; // 测评
        product.teacherReportFunction = true; // 老师报告
        product.directorReportFunction = true; // 园长报告
        product.meFunction = true; // 我
        return product;
    }

    /**
     * 创建运动产品
     */
    public static FlavorProductBean createSportProduct() {
        // Matches the child product except that babyCardFunction is not set.
        FlavorProductBean product = new FlavorProductBean();
        // 运动功能
        product.evaluationFunction = true; // 测评
        product.teacherReportFunction = true; // 老师报告
        product.directorReportFunction = true; // 园长报告
        product.schemeFunction = true; // 方案
        product.classCircleFunction = true; // 班级圈
        product.meFunction = true; // 我
        return product;
    }

    /**
     * 清除所有选择
     */
    public static void clearSelection() {
        // The flags are reset in place on the shared bean, so a reference obtained earlier from
        // getCurrentProduct sees the cleared values.
        if (currentProduct != null) {

            currentProduct.evaluationFunction = false;
            currentProduct.teacherReportFunction = false;
            currentProduct.directorReportFunction = false;
            currentProduct.schemeFunction = false;
            currentProduct.classCircleFunction = false;
            currentProduct.meFunction = false;
            currentProduct.babyCardFunction = false;

            // The marks are cleared inside the same null check as the flags.
            earlyProductSelected = false;
            childProductSelected = false;
            nutritionProductSelected = false;
            sportProductSelected = false;
        }
    }
    /**
     * 选择某个产品
     *
     * @param productType 产品类型（EARLY_PRODUCT, CHILD_PRODUCT, NUTRITION_PRODUCT, SPORT_PRODUCT）
     */
    public static void selectProduct(String productType) {
        if (currentProduct != null) {
            FlavorProductBean product = null;

            // A switch on a null String throws NullPointerException. An unknown value leaves
            // product null, so no flag changes.
            switch (productType) {
                case EARLY_PRODUCT:
                    earlyProductSelected = true;
                    product = createEarlyProduct();
                    break;
                case CHILD_PRODUCT:
                    childProductSelected = true;
                    product = createChildProduct();
                    break;
                case NUTRITION_PRODUCT:
                    nutritionProductSelected = true;
                    product = createNutritionProduct();
                    break;
                case SPORT_PRODUCT:
                    sportProductSelected = true;
                    product = createSportProduct();
                    break;
                default:
                    break;
            }

            // 合并功能（选中多个产品时取并集）
            if (product != null) {
                // Flags only ever turn on here. Selecting nutrition and then early keeps
                // directorReportFunction true from nutrition, even though early sets it false, and
                // adds classCircleFunction from early. Selecting the same product twice changes
                // nothing further.
                currentProduct.evaluationFunction = currentProduct.evaluationFunction || product.evaluationFunction;
                currentProduct.teacherReportFunction = currentProduct.teacherReportFunction || product.teacherReportFunction;
                currentProduct.directorReportFunction = currentProduct.directorReportFunction || product.directorReportFunction;
                currentProduct.schemeFunction = currentProduct.schemeFunction || product.schemeFunction;
                currentProduct.classCircleFunction = currentProduct.classCircleFunction || product.classCircleFunction;
                currentProduct.meFunction = currentProduct.meFunction || product.meFunction;
                currentProduct.babyCardFunction = currentProduct.babyCardFunction || product.babyCardFunction;
            }
        }
    }

    /**
     * 获取当前产品的功能
     */
    public static FlavorProductBean getCurrentProduct() {
        // The shared bean itself is returned, so changes made by a caller change the current
        // selection.
        return currentProduct;
    }

    /**
     * 保存产品选择到SharedPreferences
     */
    public static void saveToPreferences(Context context, FlavorProductBean product) {
        // A null product writes nothing. Otherwise each of the seven flags is written under its
        // own key.
        if (product != null) {
            SpUtils.put(context, FLAVOR_PRODUCT_SP, EVALUATE_FUNCTION_KEY, product.evaluationFunction);
            SpUtils.put(context, FLAVOR_PRODUCT_SP, TEACHER_REPORT_FUNCTION_KEY, product.teacherReportFunction);
            SpUtils.put(context, FLAVOR_PRODUCT_SP, DIRECTOR_REPORT_FUNCTION_KEY, product.directorReportFunction);
            SpUtils.put(context, FLAVOR_PRODUCT_SP, SCHEME_FUNCTION_KEY, product.schemeFunction);
            SpUtils.put(context, FLAVOR_PRODUCT_SP, CLASS_CIRCLE_FUNCTION_KEY, product.classCircleFunction);
            SpUtils.put(context, FLAVOR_PRODUCT_SP, ME_FUNCTION_KEY, product.meFunction);
            SpUtils.put(context, FLAVOR_PRODUCT_SP, BABY_CARD_FUNCTION_KEY, product.babyCardFunction);
        }
    }

    /**
     * 从SharedPreferences读取产品选择
     */
    public static void loadFromPreferences(Context context, FlavorProductBean product) {
        // All seven flags of the given bean are overwritten. Keys that were never saved read as
        // false, so a bean loaded before any save has every feature off.
        if (product != null) {
            product.evaluationFunction = SpUtils.get(context, FLAVOR_PRODUCT_SP, EVALUATE_FUNCTION_KEY, false);
            product.teacherReportFunction = SpUtils.get(context, FLAVOR_PRODUCT_SP, TEACHER_REPORT_FUNCTION_KEY, false);
            product.directorReportFunction = SpUtils.get(context, FLAVOR_PRODUCT_SP, DIRECTOR_REPORT_FUNCTION_KEY, false);
            product.schemeFunction = SpUtils.get(context, FLAVOR_PRODUCT_SP, SCHEME_FUNCTION_KEY, false);
            product.classCircleFunction = SpUtils.get(context, FLAVOR_PRODUCT_SP, CLASS_CIRCLE_FUNCTION_KEY, false);
            product.meFunction = SpUtils.get(context, FLAVOR_PRODUCT_SP, ME_FUNCTION_KEY, false);
            product.babyCardFunction = SpUtils.get(context, FLAVOR_PRODUCT_SP, BABY_CARD_FUNCTION_KEY, false);
        }
    }

    /**
     * 检查早教产品是否被选中
     */
    public static boolean isEarlyProductSelected() {
        // Reflects the selectProduct calls made since the last clearSelection. loadFromPreferences
        // does not restore it.
        return earlyProductSelected;
    }

    /**
     * 检查保教产品是否被选中
     */
    public static boolean isChildProductSelected() {
        // Like the other three getters, this mark is set only by selectProduct and cleared only by
        // clearSelection.
        return childProductSelected;
    }

    /**
     * 检查配餐产品是否被选中
     */
    public static boolean isNutritionProductSelected() {
        return nutritionProductSelected;
    }

    /**
     * 检查运动产品是否被选中
     */
    public static boolean isSportProductSelected() {
        return sportProductSelected;
    }
}
