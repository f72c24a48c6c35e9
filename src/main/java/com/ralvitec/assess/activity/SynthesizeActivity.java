package com.ralvitec.assess.activity;

import android.os.Bundle;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.fragment.EvaluationFragment;
import com.ralvitec.assess.framework.activity.RalvitecActivity;

/**
 * The child evaluation entry of the Home tab (started for a result):
 * hosts EvaluationFragment, whose rows open the baby picker and the pad's baby list.
 */
public class SynthesizeActivity extends RalvitecActivity {

    private static final String TAG_EVALUATION = EvaluationFragment.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            showFragment(TAG_EVALUATION, null, false, false);
        }
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        if (TAG_EVALUATION.equals(tag)) {
            return new EvaluationFragment();
        }
        return super.createFragment(tag, args);
    }
}
