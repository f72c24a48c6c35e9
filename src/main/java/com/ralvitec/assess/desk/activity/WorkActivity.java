/*
 * Shows the tool names in a single-choice grid and starts the matching screen on a tap; the two
 * arrays are paired by position, so TOOL_NAMES and TOOL_SCREENS must keep the same order and
 * length.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

/**
 * 工作台: one cell per desk tool, each opening its screen. The forms come back here with the Bundle
 * int "currIndex", the cell the grid marks as current.
 */
public class WorkActivity extends Activity implements OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The names are the grid's labels; entry i opens TOOL_SCREENS[i], so the fourth label opens
     * VisitActivity.
     */
    private static final String[] TOOL_NAMES = {"日报", "月报", "业绩日报", "拜访记录", "报销", "物品申请",
            "请假出差", "公告", "工作计划", "考勤打卡", "课程表", "使用帮助"};
    private static final Class<?>[] TOOL_SCREENS = {DayActivity.class, MonthActivity.class,
            ScoreActivity.class, VisitActivity.class, BaoXiaoActivity.class, ApplyResourceActivity.class,
            LeaveActivity.class, NoticeActivity.class, ProjectActivity.class, PunchTimeClockActivity.class,
            ScheduleActivity.class, HelpActivity.class};

    TextView tvTitle;
    ImageView llBack;
    GridView toolGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("工作台");
        llBack = (ImageView) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);
        toolGrid = (GridView) findViewById(R.id.gv_work);
        // The activated list item layout lets the single checked cell show as highlighted.
        toolGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, TOOL_NAMES));
        toolGrid.setOnItemClickListener(this);
        toolGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        // A missing extra gives -1, so no cell is marked.
        int currIndex = getIntent().getIntExtra("currIndex", -1);
        if (currIndex >= 0) {
            // setItemChecked only takes effect because the choice mode was set to single just
            // before.
            toolGrid.setItemChecked(currIndex, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes TOOL_SCREENS directly; the adapter's order matches it, so cell 0
        // opens DayActivity.
        startActivity(new Intent(this, TOOL_SCREENS[position]));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBack) {
            finish();
        }
    }
}
