/*
 * Shows a dialog-style screen announcing a count passed in by the caller, and closes it with the
 * theme's activity-close animations. onCreate records the instance in a static field and fills the
 * title and text. It then reads the close animation resources from the theme's window animation
 * style and routes the close icon through onBackPressed. getHomeDialogActivity lets other code
 * reach the live instance until onDestroy clears it.
 */
package com.ralvitec.assess.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.R;

public class EarlyHomeDialogActivity extends Activity{
    public static final String COUNT_EXTRA = "count";
    private ImageView finishButton;
    /**
     * Set on every onCreate and cleared in onDestroy.
     */
    private static EarlyHomeDialogActivity homeDialogInstance;
    private int enterAnimRes;
    private int exitAnimRes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_early_image_dialog);
        homeDialogInstance = this;
        populateContent();
        // get enter and exit animations
        TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        // The second lookup resolves attributes inside the window animation style found above; an
        // absent attribute gives an id of 0.
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
        enterAnimRes = a.getResourceId(0, 0);
        exitAnimRes = a.getResourceId(1, 0);
        a.recycle();

        finishButton = (ImageView) findViewById(R.id.iv_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     *     填充对话框内容
     */
    private void populateContent(){
        Intent intent =getIntent();
        // A missing count extra shows as 0. The number is wrapped in a font tag, so Html.fromHtml
        // renders it in the highlight colour between the two string resources.
        int count = intent.getIntExtra(COUNT_EXTRA,0);
        TextView contentText = (TextView) findViewById(R.id.tv_icon_dialog_content);
        TextView titleText = (TextView) findViewById(R.id.tv_dialog_title);
        titleText.setText(getString(R.string.early_dialog_title));
        String copytext = getString(R.string.dialog_count_first) + "<font color='#fdbf30'>"+count+"</font>"+getString(R.string.m_dialog_count);
        contentText.setText(Html.fromHtml(copytext));
    }

    /**
     * 获得当前的 EarlyHomeDialogActivity 实例
     */
    public static EarlyHomeDialogActivity getHomeDialogActivity(){
        return homeDialogInstance;
    }
    @Override
    protected void onDestroy() {
        // The static reference is cleared only while it still points at this instance, so a newer
        // instance created in the meantime stays reachable.
        if (homeDialogInstance == this) {
            homeDialogInstance = null;
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        // Applied after finish so the theme's close animations replace the default transition; an
        // id of 0 leaves that side unanimated.
        overridePendingTransition(enterAnimRes,exitAnimRes);
    }
}
