/*
 * Builds its whole screen in code: one PhotoView with a black background shows the decoded file,
 * and tapping the image finishes the activity.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the photo at the String extra "path" full screen, zoomable; a tap closes it.
 */
public class ShowPictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoView photoView = new PhotoView(this);
        photoView.setBackgroundColor(Color.BLACK);
        // When the file can't be decoded, decodeFile returns null and only the black background
        // shows.
        photoView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        setContentView(photoView);
    }
}
