/*
 * Hosts two sample fragments in R.id.container and switches between them through their callbacks,
 * starting on the second. Each switch is one transaction: leaveFragment handles the outgoing
 * fragment, then the target is looked up by tag. The first time it is added with a back-stack
 * entry; on later visits it is shown if hidden and told onFragmentResume.
 */
package com.ralvitec.assess.general.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralvitec.assess.common.BaseActivity;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.fragment.SampleFragment1;
import com.ralvitec.assess.general.fragment.SampleFragment2;

public class SampleActivity extends BaseActivity implements SampleFragment1.Callback, SampleFragment2.Callback {

    /**
     * Used as the back-stack entry name for each first-time fragment add.
     */
    public static final String TAG = "AssignmentsActivity";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        // null because no fragment is being left at start.
        onGoToFragment2(null);
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle data) {
        return null;
    }

    @Override
    public void onGoToFragment2(BaseFragment fragment) {
        FragmentTransaction transaction = newTransaction();
        leaveFragment(transaction, fragment);
        SampleFragment2 fragmentTo = (SampleFragment2) findFragment("SampleFragment2");
        if (null == fragmentTo) {
            fragmentTo = SampleFragment2.newInstance(this, "sample.fragment2");
            transaction.add(R.id.container, fragmentTo, "SampleFragment2");
            transaction.addToBackStack(TAG);
        } else {
            if (fragmentTo.isHidden()) {
                transaction.show(fragmentTo);
            }
            fragmentTo.onFragmentResume();
        }
        transaction.commit();
    }

    @Override
    public void onGoToFragment1(BaseFragment fragment) {
        FragmentTransaction transaction = newTransaction();
        leaveFragment(transaction, fragment);
        // Only this direction also hides the calling fragment in the same transaction, so the
        // argument here must not be null.
        transaction.hide(fragment);
        SampleFragment1 fragmentTo = (SampleFragment1) findFragment("SampleFragment1");
        if (null == fragmentTo) {
            fragmentTo = SampleFragment1.newInstance(this, "sample.fragment1");
            transaction.add(R.id.container, fragmentTo, "SampleFragment1");
            transaction.addToBackStack(TAG);
        } else {
            if (fragmentTo.isHidden()) {
                transaction.show(fragmentTo);
            }
            fragmentTo.onFragmentResume();
        }
        transaction.commit();
    }

}
