/*
 * Inflates fragment_mine and returns it as the fragment's view, with no listeners, state or data
 * behind it.
 */
package com.ralvitec.assess.desk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.desk.R;

/**
 * 我的fragment
 */
public class MineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取布局
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        return rootView;
    }
}
