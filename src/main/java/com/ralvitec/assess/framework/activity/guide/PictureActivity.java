/*
 * Shows one picture full screen from the "path" intent extra and lets the user close it or
 * download it. onCreate builds the layout, initViews loads the image and reads the theme's close
 * animations, and setListeners wires the taps. Tapping the picture closes the screen through
 * onBackPressed. Tapping the download icon shows a loading dialog and hands the same path to
 * PictureDownloader.
 */
package com.ralvitec.assess.framework.activity.guide;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.util.PictureDownloader;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureActivity extends Activity{

	private ImageView imageView;

	private ImageView downloadView;
	

	/**
	 * 图片的下载地址
	 */
	private String picturePath;

	/**
	 * 入场动画
	 */
	private int closeEnterAnim;

	/**
	 * 退场动画
	 */
	private int closeExitAnim;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_metral_picture);
		initViews();
		setListeners();
	}

	private void initViews() {
		imageView = (ImageView) findViewById(R.id.iv);
		downloadView = (ImageView) findViewById(R.id.iv_download);
		picturePath = getIntent().getStringExtra("path");
		ImageLoader.getInstance().displayImage(picturePath,imageView);
		// The close animations are found in two steps: first the resource id of the theme's window
		// animation style, then the activity close enter and exit animations inside that style. A
		// missing attribute yields 0.
		TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
		int resourceId = a.getResourceId(0, 0);
		a.recycle();
		a = getTheme().obtainStyledAttributes(resourceId, new int[]{
				android.R.attr.activityCloseEnterAnimation,
				android.R.attr.activityCloseExitAnimation});
		closeEnterAnim = a.getResourceId(0, 0);
		closeExitAnim = a.getResourceId(1, 0);
		a.recycle();
	}

	private void setListeners() {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		downloadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoadingDialogHelper.show(PictureActivity.this);
				PictureDownloader.download(PictureActivity.this, picturePath);
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
		// This runs after finish so that the closing transition uses the animations read from the
		// theme instead of the default ones.
		overridePendingTransition(closeEnterAnim, closeExitAnim);
	}
}
