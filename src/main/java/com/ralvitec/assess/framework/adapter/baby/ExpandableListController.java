/*
 * Picks one expandable-list adapter for the child list according to the evaluation module and
 * attaches it. setData then hands over a new set of children and collapses every group, so the
 * list always starts folded after new data arrives.
 */
package com.ralvitec.assess.framework.adapter.baby;

import android.content.Context;
import android.widget.ExpandableListView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.framework.adapter.expandable.BabyExpandableAdapter;
import com.ralvitec.assess.framework.adapter.expandable.BloodPressureAdapter;
import com.ralvitec.assess.framework.adapter.expandable.HeartRateAdapter;
import com.ralvitec.assess.framework.adapter.expandable.HeightWeightAdapter;
import com.ralvitec.assess.framework.adapter.expandable.SitHeightAdapter;
import com.ralvitec.assess.framework.adapter.expandable.VitalCapacityAdapter;

import java.util.ArrayList;

//宝贝集合布局的controller  根据测评模块选择适配器，设置宝贝集合后通知适配器更新数据
public class ExpandableListController {
    private ExpandableListView listView;
    private final Context context;

    public BabyExpandableAdapter adapter;

    /**
     * evalModule 0 to 4 choose height/weight, sitting height, blood pressure, heart rate and vital
     * capacity adapters; any other value creates no adapter. clickModule is passed to each adapter
     * as given.
     */
    public ExpandableListController(Context context, ExpandableListView listView, int clickModule, int evalModule) {
        this.context = context;
        this.listView = listView;
        switch (evalModule) {
            case 0:
                this.adapter = new HeightWeightAdapter(context, listView, clickModule);
                break;

            case 1:
                this.adapter = new SitHeightAdapter(context, listView, clickModule);
                break;
            case 2:
                this.adapter = new BloodPressureAdapter(context, listView, clickModule);
                break;
            case 3:
                this.adapter = new HeartRateAdapter(context, listView, clickModule);
                break;
            case 4:
                this.adapter = new VitalCapacityAdapter(context, listView, clickModule);
                break;
        }

        // Removes the default expand arrow, so the adapter's own views show the expanded state.
        this.listView.setGroupIndicator(null);
        this.listView.setAdapter(adapter);
    }

    public void setData(ArrayList<MyBabyBean> babies) {
        adapter.setBabies(babies);
        // Collapses each group by index after the data change, so expansion left over from earlier
        // data does not stay on the new rows.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.collapseGroup(i);
        }
    }
}
