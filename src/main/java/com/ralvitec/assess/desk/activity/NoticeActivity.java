/*
 * Shows the notices screen, where two tab views swap an unread fragment and a read fragment into
 * fl_journal, and the right-hand title button opens PublishActivity. Both fragments are created
 * once in initViews and reused on every switch. The selected tab gets white text and the other
 * gets #00b9fc.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

public class NoticeActivity extends Activity implements OnClickListener {
    UnReadNoticeFragment unRead;
    ReadNoticeFragment read;

    TextView tab_send;
    TextView tab_receive;
    TextView right_name_textView;
    ImageView llBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initViews();
    }

    private void initViews() {
        unRead = new UnReadNoticeFragment();
        read = new ReadNoticeFragment();
        // The field tab_send holds the view with id tab_receive, and tab_receive holds the view
        // with id tab_send. onClick matches on view ids, so the view with id tab_receive is the
        // one that shows the unread list.
        tab_send = (TextView) findViewById(R.id.tab_receive);
        tab_receive = (TextView) findViewById(R.id.tab_send);
        tab_send.setOnClickListener(this);
        tab_receive.setOnClickListener(this);
        //发公告按钮
        right_name_textView = (TextView) findViewById(R.id.right_name);
        right_name_textView.setVisibility(View.VISIBLE);
        right_name_textView.setText("发公告");
        right_name_textView.setOnClickListener(this);
        //标题
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("公告");
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // The unread list is shown first, matching the tab styling set just after.
        beginTransaction.replace(R.id.fl_journal, unRead).commit();
        tab_send.setSelected(true);
        tab_receive.setSelected(false);
        tab_send.setTextColor(Color.WHITE);
        tab_receive.setTextColor(Color.parseColor("#00b9fc"));
        llBack = (ImageView) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click and committed at the end, so clicks on the publish
        // or back buttons commit an empty transaction.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        int id = v.getId();
        if (id == R.id.tab_receive) {
            beginTransaction.replace(R.id.fl_journal, unRead);
            tab_send.setSelected(true);
            tab_receive.setSelected(false);
            tab_send.setTextColor(Color.WHITE);
            tab_receive.setTextColor(Color.parseColor("#00b9fc"));
        } else if (id == R.id.tab_send) {
            beginTransaction.replace(R.id.fl_journal, read);
            tab_send.setSelected(false);
            tab_receive.setSelected(true);
            tab_send.setTextColor(Color.parseColor("#00b9fc"));
            tab_receive.setTextColor(Color.WHITE);
        } else if (id == R.id.right_name) {
            startActivity(new Intent(NoticeActivity.this, PublishActivity.class));
        } else if (id == R.id.llBack) {//返回
            this.finish();
        }
        beginTransaction.commit();
    }
}
