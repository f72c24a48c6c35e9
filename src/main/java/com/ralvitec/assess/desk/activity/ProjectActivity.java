/*
 * Hosts the work-plan screen, where three radio buttons swap WriteJournalFragment,
 * ReadJournalFragment and ManageFragment into fl_content. Each fragment is created once in
 * initViews and reused. Each tab click replaces whatever currently fills the container.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

/**
*项目计划
*/
public class ProjectActivity extends Activity implements OnClickListener {
    /**
     * Single instances reused on every tab switch; replace removes the previous fragment from the
     * container, so its view is rebuilt when it is shown again.
     */
    WriteJournalFragment write;
    ReadJournalFragment read;
    ManageFragment manage;
    RadioButton w_journal;
    RadioButton r_journal;
    RadioButton rb_manage;
    TextView tvTitle;
    ImageView llBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        initViews();
    }

    private void initViews() {
        write = new WriteJournalFragment();
        read = new ReadJournalFragment();
        manage = new ManageFragment();

        w_journal = (RadioButton) findViewById(R.id.w_journal);
        r_journal = (RadioButton) findViewById(R.id.r_journal);
        rb_manage = (RadioButton) findViewById(R.id.manage);

        w_journal.setOnClickListener(this);
        r_journal.setOnClickListener(this);
        rb_manage.setOnClickListener(this);
        //标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("工作计划");
        llBack = (ImageView) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // The write fragment fills the container on entry.
        beginTransaction.replace(R.id.fl_content, write).commit();
    }

    /**
     * Every click opens and commits a transaction, so the back button, or any other id, commits
     * one with no operation.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        int id = v.getId();
        if (id == R.id.w_journal) {
            beginTransaction.replace(R.id.fl_content, write);
        } else if (id == R.id.r_journal) {
            beginTransaction.replace(R.id.fl_content, read);
        } else if (id == R.id.manage) {
            beginTransaction.replace(R.id.fl_content, manage);
        } else if (id == R.id.llBack) {//返回
            this.finish();
        }
        beginTransaction.commit();
    }

}
