/*
 * Supplies the received-journal tab nested in ReadJournalFragment by inflating
 * fragment_my_receive, returned unattached so the fragment manager adds it.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.desk.R;

public class MyReceiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_my_receive,container,false);

        return mRootView;
    }
}
