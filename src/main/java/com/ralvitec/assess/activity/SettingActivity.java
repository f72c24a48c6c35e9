/*
 * Shows one settings page chosen by tag through the base class's fragment switching. On a fresh
 * start the tag comes from the intent extra. createFragment builds the two known pages and leaves
 * any other tag to the superclass.
 */
package com.ralvitec.assess.activity;

import android.os.Bundle;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.fragment.AboutFragment;
import com.ralvitec.assess.fragment.FeedbackFragment;
import com.ralvitec.assess.framework.activity.RalvitecActivity;

/**
 * Hosts the Me tab's settings pages: the fragment whose TAG comes in the
 * "extra-args-switch-fragment" extra (FeedbackFragment or AboutFragment).
 */
public class SettingActivity extends RalvitecActivity {

    public static final String EXTRA_SWITCH_FRAGMENT = "extra-args-switch-fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the login layout as the fragment container.
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            // A missing extra passes a null tag, which matches neither known page, so the
            // superclass decides.
            showFragment(getIntent().getStringExtra(EXTRA_SWITCH_FRAGMENT), null, false, false);
        }
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        if (FeedbackFragment.TAG.equals(tag)) {
            return FeedbackFragment.newInstance();
        } else if (AboutFragment.TAG.equals(tag)) {
            return AboutFragment.onJump();
        }
        // Tags other than the feedback and about pages fall through to RalvitecActivity's own
        // createFragment.
        return super.createFragment(tag, args);
    }
}
