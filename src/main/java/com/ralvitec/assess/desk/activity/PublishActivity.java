/*
 * Shows the publish-notice screen opened from NoticeActivity's right-hand button; it only sets its
 * title and closes on the back arrow.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.desk.R;

/**
 * 公告--发布界面
 */
public class PublishActivity extends Activity implements OnClickListener {
    TextView tvTitle;
    ImageView llBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        initViews();
    }

    private void initViews() {
        //标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("发公告");
        llBack = (ImageView) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);

    }

    /**
     * The back arrow is the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBack) {//返回
            this.finish();
        }
    }

}
