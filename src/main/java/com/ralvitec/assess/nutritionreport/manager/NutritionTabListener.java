/*
 * Maps the checked radio id of a tab group to the fragment that NutritionFragmentManager shows.
 * The weight and body tabs also pass data from the DynamicBean given at construction. Checking the
 * first child in the constructor shows a tab right away.
 */
package com.ralvitec.assess.nutritionreport.manager;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.nutritionreport.fragment.FragmentBody;
import com.ralvitec.assess.nutritionreport.fragment.FragmentWeight;

public class NutritionTabListener implements RadioGroup.OnCheckedChangeListener {

    private DynamicBean dynamicBean = null;
    private final NutritionFragmentManager fragmentManager;

    public NutritionTabListener(RadioGroup radioGroup, NutritionFragmentManager fragmentManager, DynamicBean dynamicbean) {

        this.dynamicBean = dynamicbean;
        radioGroup.setOnCheckedChangeListener(this);
        // Assigned before the setChecked call below, because checking the button fires
        // onCheckedChanged at once and that callback reads this field.
        this.fragmentManager = fragmentManager;

        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(checkedId == R.id.radioButtonWeight) {
            ((FragmentWeight)fragmentManager.getFragment(NutritionFragmentManager.FragmentType.WEIGHT)).setDynamicBean(dynamicBean);
            fragmentManager.showFragment(NutritionFragmentManager.FragmentType.WEIGHT);
        }
        else if(checkedId == R.id.radioButtonBody) {
            FragmentBody fragmentBody = (FragmentBody)fragmentManager.showFragment(
                    NutritionFragmentManager.FragmentType.BODY);
            // The body tab only receives bodyvitality. If there is no bean, the fragment is shown
            // without it.
            if(fragmentBody != null && dynamicBean != null) {
                fragmentBody.setBodyVitality(dynamicBean.bodyvitality);
            }
        }
        else if(checkedId == R.id.radioButtonWarn) {
            fragmentManager.showFragment(NutritionFragmentManager.FragmentType.WARN);
        }
    }
}
