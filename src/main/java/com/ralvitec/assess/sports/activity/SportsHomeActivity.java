/*
 * Sports home screen: three tiles open the physiology, standard test and profession test screens,
 * and the title bar's back image closes this screen. All clicks go through one onClick that
 * dispatches on the view id, and the title bar's function text is hidden.
 */
package com.ralvitec.assess.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.sports.R;

public class SportsHomeActivity extends Activity implements View.OnClickListener{

    private TextView tvTitle, tvTitleFunction;
    private ImageView imgBack;
    private FrameLayout flStandard, flProfession, flPhysiology;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_home);

        initViews();
        initListeners();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_base_title);
        tvTitleFunction = (TextView) findViewById(R.id.tv_base_title_function);
        imgBack = (ImageView) findViewById(R.id.img_base_title_back);

        flStandard = (FrameLayout) findViewById(R.id.fl_standard);
        // The layout id is spelled fl_profssion, and onClick matches the same id.
        flProfession = (FrameLayout) findViewById(R.id.fl_profssion);
        flPhysiology = (FrameLayout) findViewById(R.id.fl_physiology);

        tvTitle.setText(getString(R.string.title_test_sports));
        // INVISIBLE hides the view but keeps its space in the layout.
        tvTitleFunction.setVisibility(View.INVISIBLE);
    }

    private void initListeners() {
        imgBack.setOnClickListener(this);

        flPhysiology.setOnClickListener(this);
        flProfession.setOnClickListener(this);
        flStandard.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        // Ids that match none of the branches are ignored; each tile starts its screen on top of
        // this one, which stays in the back stack.
        int i = view.getId();
        if (i == R.id.img_base_title_back) {// 返回
            finish();
        } else if (i == R.id.fl_physiology) {// 生理评估
            startActivity(new Intent(this, PhysiologicalActivity.class));

        } else if (i == R.id.fl_standard) {
            startActivity(new Intent(this, StandardTestActivity.class));

        } else if (i == R.id.fl_profssion) {

            startActivity(new Intent(this, ProfessionTestActivity.class));
        }
    }
}
