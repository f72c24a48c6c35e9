/*
 * Hosts a row of five tab labels above fragments that MainTabs swaps. Each tap passes a key such
 * as leave or waichu to MainTabs.showFragment, marks only the tapped label as selected with white
 * text, and colors the other four #00b9fc. The leave tab is shown first, and a result with request
 * code 1 and result code 2 switches the content back to it.
 */
package com.ralvitec.assess.desk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.tab.MainTabs;

public class LeaveActivity extends FragmentActivity implements View.OnClickListener{
    ImageView backButton;
    TextView titleView;

    /**
     * Tab labels whose selected state and text color are set by hand in onClick, so adding a tab
     * means updating every branch.
     */
    private TextView leaveTab;
    private TextView outTab;
    private TextView businessTab;
    private TextView jiabanTab;
    private TextView mineTab;

    /**
     * Does the fragment switching; it is created in initViews with this activity, so it is null
     * until onCreate has run.
     */
    private MainTabs recordManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        initViews();
    }

    private void initViews(){

        leaveTab=(TextView)findViewById(R.id.tab_qingjia);
        outTab=(TextView)findViewById(R.id.tab_waichu);
        businessTab=(TextView)findViewById(R.id.tab_chuchai);
        jiabanTab=(TextView)findViewById(R.id.tab_jiaban);
        mineTab=(TextView)findViewById(R.id.tab_mine);

        // The activity itself handles all five tab clicks, dispatching on the view id in onClick.
        leaveTab.setOnClickListener(this);
        outTab.setOnClickListener(this);
        businessTab.setOnClickListener(this);
        jiabanTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);


        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("请假出差");
        backButton = (ImageView) findViewById(R.id.llBack);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts on the leave tab; only the leave label is restyled here, and the others keep
        // their inflated look until a tab is tapped.
        recordManager =new MainTabs(this);
        recordManager.showFragment("leave");
        leaveTab.setSelected(true);
        leaveTab.setTextColor(Color.WHITE);
    }
    @Override
    public void onClick(View v) {
        // Each branch shows its fragment key, then selects its label and whitens its text while
        // resetting the other four, so exactly one tab is marked after any tap.
        int id = v.getId();
        if (id == R.id.tab_qingjia) {
            recordManager.showFragment("leave");
            leaveTab.setSelected(true);
            outTab.setSelected(false);
            businessTab.setSelected(false);
            jiabanTab.setSelected(false);
            mineTab.setSelected(false);
            leaveTab.setTextColor(Color.WHITE);
            outTab.setTextColor(Color.parseColor("#00b9fc"));
            businessTab.setTextColor(Color.parseColor("#00b9fc"));
            jiabanTab.setTextColor(Color.parseColor("#00b9fc"));
            mineTab.setTextColor(Color.parseColor("#00b9fc"));
        } else if (id == R.id.tab_waichu) {
            recordManager.showFragment("waichu");
            leaveTab.setSelected(false);
            outTab.setSelected(true);
            businessTab.setSelected(false);
            jiabanTab.setSelected(false);
            mineTab.setSelected(false);
            leaveTab.setTextColor(Color.parseColor("#00b9fc"));
            outTab.setTextColor(Color.WHITE);
            businessTab.setTextColor(Color.parseColor("#00b9fc"));
            jiabanTab.setTextColor(Color.parseColor("#00b9fc"));
            mineTab.setTextColor(Color.parseColor("#00b9fc"));
        } else if (id == R.id.tab_chuchai) {
            recordManager.showFragment("business_travel");
            leaveTab.setSelected(false);
            outTab.setSelected(false);
            businessTab.setSelected(true);
            jiabanTab.setSelected(false);
            mineTab.setSelected(false);
            leaveTab.setTextColor(Color.parseColor("#00b9fc"));
            outTab.setTextColor(Color.parseColor("#00b9fc"));
            businessTab.setTextColor(Color.WHITE);
            jiabanTab.setTextColor(Color.parseColor("#00b9fc"));
            mineTab.setTextColor(Color.parseColor("#00b9fc"));
        } else if (id == R.id.tab_jiaban) {
            recordManager.showFragment("jiaban");
            leaveTab.setSelected(false);
            outTab.setSelected(false);
            businessTab.setSelected(false);
            jiabanTab.setSelected(true);
            mineTab.setSelected(false);
            leaveTab.setTextColor(Color.parseColor("#00b9fc"));
            outTab.setTextColor(Color.parseColor("#00b9fc"));
            businessTab.setTextColor(Color.parseColor("#00b9fc"));
            jiabanTab.setTextColor(Color.WHITE);
            mineTab.setTextColor(Color.parseColor("#00b9fc"));
        } else if (id == R.id.tab_mine) {
            recordManager.showFragment("mine");
            leaveTab.setSelected(false);
            outTab.setSelected(false);
            businessTab.setSelected(false);
            jiabanTab.setSelected(false);
            mineTab.setSelected(true);
            leaveTab.setTextColor(Color.parseColor("#00b9fc"));
            outTab.setTextColor(Color.parseColor("#00b9fc"));
            businessTab.setTextColor(Color.parseColor("#00b9fc"));
            jiabanTab.setTextColor(Color.parseColor("#00b9fc"));
            mineTab.setTextColor(Color.WHITE);
        }
    }
    //用于跳转到请假申请
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 2 brings back the leave fragment; the tab labels'
        // selection and colors are left as they were.
        if(requestCode==1 && resultCode==2){
            Log.d("rsmith","进入leaveActivity");
            recordManager.showFragment("leave");
        }
    }
}
