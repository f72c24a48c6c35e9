/*
 * Shows a list of sign-in and sign-out records under a header row. Each tap on the sign-in or
 * sign-out button appends a DataItem to the adapter's own list, using the current formatted time
 * and a fixed place string, then refreshes the list. enabled is true for a sign-in and false for a
 * sign-out.
 */
package com.ralvitec.assess.desk.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.adapter.PunchTimeAdapter;
import com.ralvitec.assess.desk.model.DataItem;
import com.ralvitec.assess.desk.util.DateTimePicker;

import java.util.Date;
import java.util.List;

public class PunchTimeClockFragment extends Fragment implements View.OnClickListener {
    private Context context;

    private View rootView;
    private ListView listView;
    private ImageView signInButton;
    private ImageView signOutButton;

    private PunchTimeAdapter adapter;
    private List<DataItem> records;
    private DateTimePicker timePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        //获取布局
        rootView = inflater.inflate(R.layout.fragment_punch_time_clock, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        timePicker = new DateTimePicker();
        listView = (ListView) rootView.findViewById(R.id.punch_time_clock_listview);
        // A white divider with height 0 leaves no visible line between rows.
        listView.setDivider(new ColorDrawable(0xffffffff));//分割线
        listView.setDividerHeight(0);//分割线大小
        adapter = new PunchTimeAdapter(context);
        // records is the adapter's own list, so adding to it and then calling notifyDataSetChanged
        // is enough to show a new row.
        records = adapter.getItems();
        //绑定列表头部
        View head = LayoutInflater.from(context).inflate(R.layout.punch_time_clock_listview_head, null);
        // The header is added before setAdapter, the order that older Android versions require for
        // ListView headers.
        listView.addHeaderView(head);
        listView.setAdapter(adapter);

        signInButton = (ImageView) rootView.findViewById(R.id.iv_qiandao);
        signOutButton = (ImageView) rootView.findViewById(R.id.iv_qiantui);
        signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        //签到按钮
        if (i == R.id.iv_qiandao) {
            // A sign-in record uses enabled true, label from formatTime on the current moment, and
            // a fixed place string as its value.
            DataItem it = new DataItem();
            it.enabled = true;
            it.value = "管城商鼎路郑州文森特国际酒店";
            it.label = timePicker.formatTime(new Date());
            records.add(it);
            adapter.notifyDataSetChanged();

            //签退按钮
        } else if (i == R.id.iv_qiantui) {
            // A sign-out record is built the same way, except that enabled is false.
            DataItem it = new DataItem();
            it.enabled = false;
            it.value = "管城商鼎路郑州文森特国际酒店";
            it.label = timePicker.formatTime(new Date());
            records.add(it);
            adapter.notifyDataSetChanged();

        } else if (i == R.id.llBack) {
            getActivity().finish();
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    break;
            }

        }

    };
}
