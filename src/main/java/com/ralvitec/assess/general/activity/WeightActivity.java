/*
 * Shows the weighing screen by starting a BleConnectFragment with the list passed under the "baby"
 * extra, stored in the fragment arguments as "baby_list". The fragment reports a back-stack count
 * and an optional bundle through onFragmentAction. finish() hands both to the caller, with the
 * count lowered by one for this activity's own level.
 */
package com.ralvitec.assess.general.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.framework.activity.RalvitecActivity;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.fragment.BleConnectFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class WeightActivity extends RalvitecActivity implements BleConnectFragment.ActivityCallback  {

    private static final String TAG = WeightActivity.class.getSimpleName();

    /**
     * Stays 0 unless the fragment calls onFragmentAction, so finishing without a report sends -1.
     */
    private int backStack;
    private Bundle backBundle;
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Serializable v = intent.getSerializableExtra("baby");
        // Only an ArrayList starts the fragment; null or any other type leaves the layout empty.
        if (v instanceof ArrayList<?>) {
            ArrayList<?> babies = (ArrayList<?>) v;
            Bundle args = new Bundle();
            args.putSerializable("baby_list", babies);
            startFragment(null, BleConnectFragment.TAG, args, false, false, false);
        }
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        if (BleConnectFragment.TAG.equals(tag)) {
            return BleConnectFragment.onJump();
        } else {
            return super.createFragment(tag, args);
        }
    }

    @Override
    public void finish() {
        resultIntent = new Intent();
        // Example: the fragment reports 2, so the caller reads 1 and can pass the unwinding
        // further up.
        resultIntent.putExtra("extra-args-activity-backstack", backStack - 1);
        if (backBundle != null) {
            resultIntent.putExtra("extra-args-activity-backbundle", backBundle);
        }
        setResult(Activity.RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    public void onFragmentAction(int backStack, Bundle backBundle) {
        this.backStack = backStack;
        this.backBundle = backBundle;
    }
}
