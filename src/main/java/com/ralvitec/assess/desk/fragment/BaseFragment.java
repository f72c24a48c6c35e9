/*
 * Shared base for the app's fragments: once attached, it keeps the host activity both as context
 * and as activity, and leaves view inflation to subclasses, which must assign rootView before
 * setTitle is called.
 */
package com.ralvitec.assess.desk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected Activity activity;
    protected View rootView;
    private TextView titleView=null;

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;
        this.activity=activity;
    }


    /**
     * On the first call this looks up R.id.base_title in rootView and caches it. A null title
     * leaves the current text unchanged.
     */
    protected void setTitle(String title) {
        if (titleView == null) {

            titleView = (TextView) rootView.findViewById(R.id.base_title);

        }
        if (title != null) {
            titleView.setText(title);
        }
    }
}
