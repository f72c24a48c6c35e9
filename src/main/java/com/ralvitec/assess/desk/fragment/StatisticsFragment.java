/*
 * Inflates fragment_statistics and returns it as the fragment's view, keeping the host activity in
 * context. No data or listeners are attached here.
 */
package com.ralvitec.assess.desk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvitec.assess.desk.R;

public class StatisticsFragment extends Fragment {
    private Context context;
    private View rootView;
    private LinearLayout layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        //获取布局
        rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
        return rootView;
    }

}
