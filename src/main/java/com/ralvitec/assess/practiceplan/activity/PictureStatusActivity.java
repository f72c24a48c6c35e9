/*
 * Displays the single image at the "path" extra through ImageLoader and closes when the user taps
 * it or presses back. Closing returns RESULT_CANCELED. It applies the theme's own close
 * animations, which loadImage reads once from the window animation style.
 */
package com.ralvitec.assess.practiceplan.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralvitec.assess.practiceplan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片查看
 *
 */
public class PictureStatusActivity extends Activity {

    private String imagePath;
    private ImageView imageView;
    private ImageView backView;
    private int enterAnimRes;
    private int exitAnimRes;

    @Override
    protected void onStart() {
        super.onStart();
        // The shared ImageLoader is resumed on every start, not only on first creation.
        ImageLoader.getInstance().resume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picture_status);
        loadImage();
        setListeners();
    }

    private void loadImage() {
        imageView = (ImageView) findViewById(R.id.iv);
        imagePath = getIntent().getStringExtra("path");
        ImageLoader.getInstance().displayImage(imagePath, imageView);
        // Reads the theme's windowAnimationStyle and then reads that style's close enter and close
        // exit animations. Any missing attribute gives 0. Each TypedArray is recycled before the
        // next one is obtained.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation
        });
        enterAnimRes = a.getResourceId(0, 0);
        exitAnimRes = a.getResourceId(1, 0);
        a.recycle();
    }

    private void setListeners() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Tapping the image also ends up here, so both ways of closing return RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
        // Called after finish() so that the close animations read in loadImage are used for this
        // transition.
        overridePendingTransition(enterAnimRes, exitAnimRes);
    }
}
