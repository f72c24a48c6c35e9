/*
 * Shows the journal-reading screen as two tabs, received and sent, each a nested fragment swapped
 * into fl_journal. initViews creates both fragments and shows the received list. onClick replaces
 * the container's content and restyles the tabs, with the selected one white and the other
 * #00b9fc.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

/**
 * 日志
 */
public class ReadJournalFragment extends Fragment implements View.OnClickListener{
    View rootView;
    MyReceiveFragment receive;
    MySendFragment send;
    TextView tab_send;
    TextView tab_receive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_read_journal,container,false);
        // initViews runs only after rootView is assigned, because every lookup in it goes through
        // that view.
        initViews();
        return  rootView;
    }

    private void initViews() {
        // New child fragments are created each time the view is created, so a recreated view
        // starts on the received tab.
        receive = new MyReceiveFragment();
        send = new MySendFragment();
        tab_receive = (TextView) rootView.findViewById(R.id.tab_receive) ;
        tab_send = (TextView) rootView.findViewById(R.id.tab_send);
        tab_receive.setOnClickListener(this);
        tab_send.setOnClickListener(this);

        // Uses this fragment's child manager so the nested lists follow its lifecycle; child
        // managers exist from API 17 only.
        FragmentManager fragmentManager = Build.VERSION.SDK_INT >= 17 ? getChildFragmentManager() : getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.replace(R.id.fl_journal, receive).commit();
        tab_receive.setSelected(true);
        tab_send.setSelected(false);
        tab_receive.setTextColor(Color.WHITE);
        tab_send.setTextColor(Color.parseColor("#00b9fc"));
    }

    @Override
    public void onClick(View v) {
        // Uses the same manager choice as initViews, so the replace acts in the manager that added
        // the first list. A click on any other id commits an empty transaction.
        FragmentManager fragmentManager = Build.VERSION.SDK_INT >= 17 ? getChildFragmentManager() : getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        int id = v.getId();
        if (id == R.id.tab_receive) {
            beginTransaction.replace(R.id.fl_journal, receive);
            tab_receive.setSelected(true);
            tab_send.setSelected(false);
            tab_receive.setTextColor(Color.WHITE);
            tab_send.setTextColor(Color.parseColor("#00b9fc"));
        } else if (id == R.id.tab_send) {
            beginTransaction.replace(R.id.fl_journal, send);
            tab_receive.setSelected(false);
            tab_send.setSelected(true);
            tab_receive.setTextColor(Color.parseColor("#00b9fc"));
            tab_send.setTextColor(Color.WHITE);
        }
        beginTransaction.commit();
    }
}
