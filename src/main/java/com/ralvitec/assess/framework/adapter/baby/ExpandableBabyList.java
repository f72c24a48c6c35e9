/*
 * Wraps an ExpandableListView with a BabyExpandableAdapter created for the given mode; the
 * constructor builds and attaches the adapter before setBabies can be used. setBabies loads the
 * list and then collapses every group, so all rows start closed.
 */
package com.ralvitec.assess.framework.adapter.baby;

import android.content.Context;
import android.widget.ExpandableListView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;

import java.util.ArrayList;

public class ExpandableBabyList {
    private final Context context;
    private BabyExpandableAdapter adapter;
    private ExpandableListView listView;
    private final int mode;

    public ExpandableBabyList(Context context, ExpandableListView listView, int mode) {
        this.mode = mode;
        this.context = context;
        this.listView = listView;
        initAdapter();
        bindAdapter();
    }

    private void initAdapter() {
        listView.setGroupIndicator(null); // 清除默认的GroupIndicator
        if (adapter == null) {
            adapter = new BabyExpandableAdapter(context,listView,mode);
        }
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    public void setBabies(ArrayList<MyBabyBean> babies) {
        adapter.setBabies(babies);
        int groupCount = adapter.getGroupCount();
        // Collapsing each group also makes the adapter discard leftover temporary input when those
        // rows render.
        for(int i = 0; i < groupCount; i++){
            listView.collapseGroup(i);
        }
    }
}
