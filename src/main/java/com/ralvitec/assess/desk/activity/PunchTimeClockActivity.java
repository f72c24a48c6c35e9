/*
 * Hosts the attendance screen with two tabs, punching and statistics, each a support-library
 * fragment in the container bt. switchFragment adds a fragment the first time it is shown and
 * afterwards only shows and hides it, so both fragments keep their views and state between
 * switches. The selected tab is white and the other is #00b9fc. The right-hand title view is made
 * visible with a help label.
 */
package com.ralvitec.assess.desk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.fragment.PunchTimeClockFragment;
import com.ralvitec.assess.desk.fragment.StatisticsFragment;

public class PunchTimeClockActivity extends FragmentActivity  implements OnClickListener {
    private RadioGroup tab_group;
    private PunchTimeClockFragment punchTimeClockFragment;
    private StatisticsFragment statisticsFragment;

    private TextView tvTitle,tab_punch_time_clock,tab_statistics,right_name;
    ImageView llBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_time_clock);
        initViews();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("考勤打卡");
        tab_punch_time_clock = (TextView) findViewById(R.id.tab_punch_time_clock);
        tab_statistics = (TextView) findViewById(R.id.tab_statistics);
        tab_punch_time_clock.setOnClickListener(this);
        tab_statistics.setOnClickListener(this);
        right_name = (TextView) findViewById(R.id.right_name);
        right_name.setVisibility(View.VISIBLE);
        right_name.setText("帮助");
        llBack = (ImageView) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);

        // Both fragments are created once. This first switch adds the punch fragment, and its hide
        // step does nothing because statistics has not been added yet.
        punchTimeClockFragment = new PunchTimeClockFragment();
        statisticsFragment = new StatisticsFragment();
        switchFragment(punchTimeClockFragment,statisticsFragment);
        tab_punch_time_clock.setSelected(true);
        tab_statistics.setSelected(false);
        tab_punch_time_clock.setTextColor(Color.WHITE);
        tab_statistics.setTextColor(Color.parseColor("#00b9fc"));
    }

    /**
     * Shows fragment_show and hides fragment_hide in one transaction. For example, the first tap
     * on statistics adds it, since it was never added, and hides the visible punch fragment;
     * tapping punch afterwards only shows punch and hides statistics. Calling it for the tab that
     * is already visible commits an empty transaction.
     */
    public void switchFragment(Fragment fragment_show,Fragment fragment_hide) {
        android.support.v4.app.FragmentManager  supportFragmentManager =getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction =
                supportFragmentManager.beginTransaction();
        if (!fragment_show.isAdded()) {
            fragmentTransaction.add(R.id.bt, fragment_show);
        } else if (fragment_show.isHidden()) {
            fragmentTransaction.show(fragment_show);
        }

        if (fragment_hide.isAdded() && !fragment_hide.isHidden()) {
            fragmentTransaction.hide(fragment_hide);
        }
        fragmentTransaction.commit();
    }

    /**
     * Tab clicks switch the fragments and then restyle both tabs; the back arrow closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_punch_time_clock) {
            switchFragment(punchTimeClockFragment,statisticsFragment);
            tab_punch_time_clock.setSelected(true);
            tab_statistics.setSelected(false);
            tab_punch_time_clock.setTextColor(Color.WHITE);
            tab_statistics.setTextColor(Color.parseColor("#00b9fc"));
        } else if (id == R.id.tab_statistics) {
            switchFragment(statisticsFragment,punchTimeClockFragment);
            tab_punch_time_clock.setSelected(false);
            tab_statistics.setSelected(true);
            tab_punch_time_clock.setTextColor(Color.parseColor("#00b9fc"));
            tab_statistics.setTextColor(Color.WHITE);
        } else if (id != R.id.tab_statistics && id == R.id.llBack) {
            this.finish();
        }
    }
}
