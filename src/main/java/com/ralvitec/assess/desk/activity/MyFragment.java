/*
 * Inflates fragment_my into a support-library fragment with no further setup; attachToRoot is
 * false because the hosting container adds the returned view itself.
 */
package com.ralvitec.assess.desk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.desk.R;

public class MyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View  rootView = inflater.inflate(R.layout.fragment_my, container, false);
        return rootView;
    }
}
