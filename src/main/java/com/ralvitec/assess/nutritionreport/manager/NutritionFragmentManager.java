/*
 * Keeps one instance each of the weight, body and warning report fragments, keyed by FragmentType,
 * and switches which one is visible in a single container view. showFragment runs one transaction
 * that adds the requested fragment the first time it is asked for, shows it again if it was
 * hidden, and hides every other fragment that is added and visible. Fragments therefore stay
 * attached between tab switches. updateFragments pushes the same DynamicBean into all three.
 */
package com.ralvitec.assess.nutritionreport.manager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.nutritionreport.fragment.BaseFragment;
import com.ralvitec.assess.nutritionreport.fragment.FragmentBody;
import com.ralvitec.assess.nutritionreport.fragment.FragmentWarn;
import com.ralvitec.assess.nutritionreport.fragment.FragmentWeight;

import java.util.HashMap;
import java.util.Map;

/**
 * 对营养分析报告的三个模块 Fragment 进行管理切换
 */
public class NutritionFragmentManager {

    public enum FragmentType {
        WEIGHT,     // 身高体重
        BODY,       // 综合体质
        WARN;       // 异常预警
    }

    private FragmentManager fragmentManager = null;

    // Fragment容器的控件Id
    private int containerId = 0;

    // 目标Fragment映射
    private Map<FragmentType, BaseFragment> fragments = new HashMap<FragmentType, BaseFragment>();

    public NutritionFragmentManager(Activity activity, int fragmentContainerId) {
        this.containerId = fragmentContainerId;

        this.fragmentManager = activity.getFragmentManager();

        fragments.put(FragmentType.WEIGHT, new FragmentWeight());
        fragments.put(FragmentType.BODY, new FragmentBody());
        fragments.put(FragmentType.WARN, new FragmentWarn());
    }

    /**
     * 获得Fragment
     */
    public Fragment getFragment(FragmentType type) {
        return fragments.get(type);
    }

    /**
     * 显示对应Fragment, 隐藏其他包括正在显示的Fragment
     * @param type Fragment类型
     */
    public Fragment showFragment(FragmentType type) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for(Map.Entry<FragmentType, BaseFragment> entry : fragments.entrySet()) {

            Fragment fragment = entry.getValue();

            // Compares by identity with the map entry, so only the requested fragment takes this
            // branch.
            if(fragment == fragments.get(type)) {

                if(!fragment.isAdded()) {
                    // A fragment is added only on its first request, tagged with the enum name
                    // such as "WEIGHT". After that it is toggled with show and hide, so it is
                    // never added twice.
                    transaction.add(containerId, fragments.get(type), type + "");
                }
                else if(fragment.isHidden()) {
                    transaction.show(fragment);
                }
            }
            else{
                if(fragment.isAdded() && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }
        }

        // commit schedules the transaction, but the returned fragment is the same instance either
        // way.
        transaction.commit();
        return fragments.get(type);
    }

    /**
     * 更新所有fragment的data
     */
    public void updateFragments(DynamicBean value) {
        // A null bean is ignored, and each fragment keeps the bean it already had.
        if(value == null) {
            return;
        }
        for(FragmentType key : fragments.keySet()) {
            fragments.get(key).setDynamicBean(value);
        }
    }
}
