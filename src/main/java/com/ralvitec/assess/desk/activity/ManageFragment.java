/*
 * Fragment that only inflates fragment_manage for its container and returns that view.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.desk.R;

public class ManageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the framework; passing true would add it to
        // the container early.
        View view=inflater.inflate(R.layout.fragment_manage, container, false);
        return view;
    }
}
