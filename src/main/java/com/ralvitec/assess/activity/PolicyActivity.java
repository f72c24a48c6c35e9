/*
 * Shows one of two static texts and closes on the back image. It compares the title extra with the
 * privacy title string and uses that single test to pick both the heading and the body.
 */
package com.ralvitec.assess.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.framework.activity.RalvitecActivity;

/**
 * The user agreement or the privacy terms, chosen by the "title_key" extra that the sign-in
 * links pass (用户协议 / 隐私条款).
 */
public class PolicyActivity extends RalvitecActivity implements View.OnClickListener {

    public static final String EXTRA_TITLE_KEY = "title_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        String title = getIntent().getStringExtra(EXTRA_TITLE_KEY);
        // Any other title, including a missing extra, selects the user agreement, since equals
        // with a null argument is false.
        boolean privacy = getString(R.string.policy_privacy_title).equals(title);
        ((TextView) findView(R.id.tv_policy_title)).setText(privacy ? R.string.policy_privacy_title : R.string.policy_user_agreement_title);
        ((TextView) findView(R.id.tv_policy_content)).setText(privacy ? R.string.policy_privacy_text : R.string.policy_user_agreement_text);
        findView(R.id.img_policy_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here finishes the screen.
        finish();
    }
}
