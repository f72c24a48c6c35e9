/*
 * Supplies only a static view: the layout is inflated with attachToRoot false, so the fragment
 * manager adds it to the container itself.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.desk.R;

/**
 * Unread notices tab of NoticeActivity. Inflates fragment_unread_notice only.
 */
public class UnReadNoticeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unread_notice, container, false);
    }
}
