/*
 * Builds and drives the list on the baby selection screen. At construction it picks one of three
 * adapters from the ViewStatus passed in: BabyListAdapter for NUTRITION, BabyListAdapter2 for
 * SPORTS, and BabySelectAdapter for any other status. setData and getSelectedBabies branch on the
 * same status, so they always reach the adapter that setupAdapter created and attached.
 */
package com.ralvitec.assess.framework.adapter.baby;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;

import java.util.ArrayList;

public class BabyListController
{
    private final Context context;
    private SelecetorBabyActivity.ViewStatus viewStatus;
    private final ListView listView;

    /**
     * Only the field that matches viewStatus is assigned and the other two stay null, so
     * viewStatus has to keep its constructor value.
     */
    private BabySelectAdapter babyAdapter;
    private BabyListAdapter nutritionAdapter;
    private BabyListAdapter2 sportsAdapter;

    public BabyListController(Context context, ListView listView, SelecetorBabyActivity.ViewStatus viewStatus)
    {
        this.viewStatus = viewStatus;
        this.context = context;
        this.listView = listView;

        setupAdapter();
    }

    private void setupAdapter()
    {
        // 列表底部留白
        View tailView = new View(context);
        // The 57dp blank footer is added before setAdapter because older ListView versions accept
        // footers only before an adapter is attached. It also makes the list report one position
        // more than there are items.
        tailView.setMinimumHeight(DensityUtil.dip2px(context, 57f));
        listView.addFooterView(tailView);

        if (viewStatus == SelecetorBabyActivity.ViewStatus.NUTRITION)
        {
            nutritionAdapter = new BabyListAdapter(context, listView);
            listView.setAdapter(nutritionAdapter);
        }
        else if (viewStatus == SelecetorBabyActivity.ViewStatus.SPORTS)
        {
            sportsAdapter = new BabyListAdapter2(context, listView);
            listView.setAdapter(sportsAdapter);
        }
        else
        {
            babyAdapter = new BabySelectAdapter(context, listView);
            listView.setAdapter(babyAdapter);
        }
    }

    public void setData(ArrayList<MyBabyBean> babyBeans)
    {
        if (viewStatus == SelecetorBabyActivity.ViewStatus.NUTRITION)
        {
            nutritionAdapter.setItems(babyBeans);
            nutritionAdapter.refreshSelection();
        }
        else if (viewStatus == SelecetorBabyActivity.ViewStatus.SPORTS)
        {
            sportsAdapter.setItems(babyBeans);
            sportsAdapter.refreshCheckedList();
        }
        else
        {
            babyAdapter.setItems(babyBeans);
            // In the default status, every new data set also resets the adapter's stage lock, its
            // checked list and the confirm button.
            babyAdapter.clearSelection();
        }
    }

    public ArrayList<MyBabyBean> getSelectedBabies()
    {
        // In the default case this is the adapter's own list, not a copy, so later taps change
        // what the caller holds.
        return viewStatus == SelecetorBabyActivity.ViewStatus.NUTRITION
                ? nutritionAdapter.getSelectedBabies()
                : viewStatus == SelecetorBabyActivity.ViewStatus.SPORTS
                ? sportsAdapter.getCheckedBabies()
                : babyAdapter.getSelectedBabies();
    }
}
