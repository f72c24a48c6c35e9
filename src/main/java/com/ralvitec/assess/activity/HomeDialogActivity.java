/*
 * Shows a dialog-style screen with a fixed title and a count passed in by the caller, and closes
 * it with the theme's activity-close animations. onCreate stores the instance in a static field
 * for getHomeDialogActivity and fills the text. It then reads the close animation ids from the
 * theme's window animation style and routes the close icon through onBackPressed.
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

public class HomeDialogActivity extends Activity{
    public static final String COUNT_EXTRA = "count";
    private ImageView finishButton;
    /**
     * Overwritten on every onCreate and cleared in onDestroy while it still refers to that instance.
     */
    private static HomeDialogActivity homeDialogInstance;
    private int enterAnimRes;
    private int exitAnimRes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_image_dialog);
        homeDialogInstance = this;
        populateContent();
        // get enter and exit animations
        TypedArray a = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[] { android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
        // Indexes 0 and 1 follow the order of the attribute array above; a missing attribute
        // yields 0.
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
        // A missing count extra shows as 0. The number sits inside a font tag, so Html.fromHtml
        // draws it in the highlight colour between the two string resources.
        int count = intent.getIntExtra(COUNT_EXTRA,0);
        TextView contentText = (TextView) findViewById(R.id.tv_icon_dialog_content);
        TextView titleText = (TextView) findViewById(R.id.tv_dialog_title);
        titleText.setText("幼教综合测评");
        String copytext = getString(R.string.dialog_count_first) + "<font color='#fdbf30'>"+count+"</big></big></font>"+getString(R.string.dialog_count);
        contentText.setText(Html.fromHtml(copytext));
    }

    /**
     * 获得当前的 HomeDialogActivity 实例
     */
    public static HomeDialogActivity getHomeDialogActivity(){
        return homeDialogInstance;
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        // Runs after finish so the close animations read in onCreate replace the default
        // transition; a resource id of 0 leaves that side unanimated.
        overridePendingTransition(enterAnimRes,exitAnimRes);
    }

    @Override
    protected void onDestroy() {
        if (homeDialogInstance == this) {
            homeDialogInstance = null;
        }
        super.onDestroy();
    }
}
