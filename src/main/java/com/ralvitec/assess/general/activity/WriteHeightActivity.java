/*
 * Lists the babies to weigh, and the start button sends that list to WeightActivity for a result.
 * The returned back-stack count decides what happens next: if it is above zero, this activity
 * lowers it by one and finishes, passing the same intent on to its own caller. At zero, it reloads
 * the list from the returned bundle. updateBabies is called from outside to enable or grey out the
 * start button.
 */
package com.ralvitec.assess.general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.framework.activity.AbsBaseActivity;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.writeheight.WriteHeightAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WriteHeightActivity extends AbsBaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ListView babyListView;
    private WriteHeightAdapter adapter;
    private ArrayList<MyBabyBean> babies;

    private Button startButton;
    private int requestCode = 0;
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // Reads the launching intent through the same path as later intents. adapter must already
        // exist here, since onNewIntent calls setData on it and it is created in setupListeners.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        Serializable v = intent.getSerializableExtra("baby");
        // Any other extra type, or no extra, leaves the current list and adapter unchanged.
        if (v instanceof List) {
            babies = (ArrayList<MyBabyBean>)v;
            adapter.setData(babies);
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.writeheight_activity, null);
    }

    @Override
    protected void bindViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.tv_base_title);
        babyListView = (ListView) contentView.findViewById(R.id.myListView);
        startButton = (Button) contentView.findViewById(R.id.startPingLiang);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.img_base_title_back);
        imageView.setOnClickListener(this);
    }

    @Override
    protected void setupListeners(View contentView) {
        startButton.setOnClickListener(this);
        // Despite its name, this only adds the blank footer and must run before setAdapter on the
        // list.
        initImageLoader();
        titleView.setText(getString(R.string.writeheight));
        adapter = new WriteHeightAdapter(this);
        babyListView.setAdapter(adapter);
    }

    /**
     * Only an enabled update replaces the stored list. A disabled one greys the button and keeps
     * the earlier list, which the button would still send if it were clicked.
     */
    public void updateBabies(ArrayList<MyBabyBean> babies,boolean enable,String tip){
        if(enable){
            int color = getResources().getColor(R.color.blue3);
            this.babies = babies;
            updateStartButton(enable,color,tip);
        }else{
            int color = getResources().getColor(R.color.color_service_gray);
            updateStartButton(enable,color,tip);
        }
    }

    /** Adds a blank footer view below the list. */
    private void initImageLoader() {
        View footerView = new View(this);
        int height = DensityUtil
                .dip2px(WriteHeightActivity.this, 57.0F);
        footerView.setMinimumHeight(height);
        babyListView.addFooterView(footerView);
    }

    private void updateStartButton(boolean enable,int color,String text){
        startButton.setClickable(enable);
        startButton.setBackgroundColor(color);
        // 229 of 255 gives the button background about 90% opacity; it is set after the colour
        // because setBackgroundColor replaces the background.
        startButton.getBackground().setAlpha(229);
        startButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        if(v==startButton){
            Intent intent = new Intent(WriteHeightActivity.this,WeightActivity.class);
            // babies may still be null here, and WeightActivity then starts no fragment.
            intent.putExtra("baby", babies);
            startActivityForResult(intent,requestCode);
        }else if(v.getId()==R.id.img_base_title_back){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stored for every request code, so finish() passes on whatever result arrived last.
        resultIntent = data;
        if (requestCode == this.requestCode && resultIntent != null) {
            int backstack = resultIntent.getIntExtra("extra-args-activity-backstack", 0);
            // Example: WeightActivity returns 1, so this sets 0 and finishes, and its caller sees
            // 0 and stays open.
            if (backstack > 0) {
                resultIntent.putExtra("extra-args-activity-backstack", backstack - 1);
                finish();
            } else {
                // At zero, the list is refreshed from the "baby" entry of the returned bundle when
                // it holds an ArrayList.
                Bundle bundle = resultIntent.getBundleExtra("extra-args-activity-backbundle");
                if (bundle != null) {
                    Serializable v = bundle.getSerializable("baby");
                    if (v instanceof ArrayList<?>) {
                        babies = (ArrayList<MyBabyBean>) v;
                        adapter.setData(babies);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Without any returned result, no result is set and the caller gets the default.
        if (resultIntent != null) {
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }
}
