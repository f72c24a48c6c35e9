/*
 * Supplies the read-notices tab that NoticeActivity swaps into fl_journal, inflating
 * fragment_read_notice unattached for the fragment manager to add.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.desk.R;

public class ReadNoticeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_read_notice, container, false);

        return mRootView;
    }

}
