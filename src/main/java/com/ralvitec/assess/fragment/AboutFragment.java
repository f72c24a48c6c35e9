/*
 * Shows a static about screen. The title bar's back button hands the back press to the host
 * activity. The version line is refilled from the application's version name each time the
 * fragment resumes.
 */
package com.ralvitec.assess.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.BaseApplication;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.service.loading.TitleBar;

public class AboutFragment extends RalvitecFragment {
    public static final String TAG = AboutFragment.class.getSimpleName();

    private TitleBar titleBar;

    private TextView versionText;

    public static AboutFragment onJump() {
        return new AboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The title bar is built over the fragment's own root view, so this must run after
        // onCreateView has returned that view, which onViewCreated guarantees.
        titleBar = new TitleBar(getView());
        versionText = (TextView) findView(R.id.tv_app_version);
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.title_about));
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentBackPressed();
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Set on resume rather than once at creation, so the text is refreshed whenever the screen
        // comes back; the string resource formats the version name into its placeholder.
        versionText.setText(getString(R.string.app_version, BaseApplication.getInstance().getVersionName()));
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // Back handling is delegated entirely to the activity; the returned flag is whatever the
        // activity reports.
        return onActivityBackPressed();
    }
}
