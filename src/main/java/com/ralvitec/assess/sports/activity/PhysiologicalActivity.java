/*
 * Menu of five body measurements shown as a grid; picking one opens the child selection screen
 * with that item's name as its title. The name and icon arrays are parallel by index. The clicked
 * grid position is both the index into the names and the adapterFlag extra sent on, so reordering
 * one array without the other changes what the next screen receives. Setup runs in the order
 * views, listeners, data, and the back arrow only finishes the screen.
 */
package com.ralvitec.assess.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.adapter.ProfessionTestAdapter;

/**
 * 生理运动界面
 */
public class PhysiologicalActivity extends Activity implements
        AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView titleFunctionView;
    private ImageView backButton;
    private GridView professionGrid;
    private ProfessionTestAdapter adapter;

    private int[] itemIcons;
    private String[] itemNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_test);

        initViews();
        initListeners();
        initData();
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.tv_base_title);
        titleFunctionView = (TextView) findViewById(R.id.tv_base_title_function);
        backButton = (ImageView) findViewById(R.id.img_base_title_back);

        professionGrid = (GridView) findViewById(R.id.gv_profession);

        titleView.setText(getString(R.string.title_physiological_sports));
        // The right-hand title action is not used here; INVISIBLE hides it while keeping its space
        // in the title bar.
        titleFunctionView.setVisibility(View.INVISIBLE);

    }

    private void initListeners() {
        professionGrid.setOnItemClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // The order here fixes the grid position of each measurement and must match itemIcons.
        itemNames = new String[]{
                getResources().getString(R.string.height_sports),
                getResources().getString(R.string.sit_height_sports),
                getResources().getString(R.string.blood_pressure_sports),
                getResources().getString(R.string.heart_rate_sports),
                getResources().getString(R.string.vital_sports),
        };

        itemIcons = new int[]{R.drawable.ic_height_sports,
                R.drawable.ic_sit_height_sports,
                R.drawable.ic_blood_pressure_sports,
                R.drawable.ic_heart_rate_sports,
                R.drawable.ic_vital_sports};

        adapter = new ProfessionTestAdapter(this,
                itemNames, itemIcons);
        professionGrid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position indexes itemNames directly, which matches because the adapter is built from the
        // same array.
        String title = itemNames[position];
        // 打开选择宝宝的界面
        Intent intent = new Intent(this, SelecetorBabyActivity.class);
        // children and status are passed as fixed values, and adapterFlag as the clicked position.
        intent.putExtra("children", 2);
        intent.putExtra("status", 5);
        intent.putExtra("adapterFlag", position);
        // 添加title数据
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
