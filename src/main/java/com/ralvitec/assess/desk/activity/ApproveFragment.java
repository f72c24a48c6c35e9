/*
 * Fragment that only inflates the fragment_approve layout, without attaching it to the container;
 * it holds no state and wires no listeners.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.desk.R;

public class ApproveFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_approve, container, false);

        return view;
    }
}
