/*
 * A report form that labels several reused input rows and collects pictures, taken with the camera
 * or chosen on a separate picker screen, into a grid. The picture paths live in allSelectPictures,
 * which PhotoAdapter renders with one extra trailing add cell and which tv_number mirrors as a
 * count. Tapping the add cell builds a popup whose choices start the camera or the picker, and
 * onActivityResult compresses what comes back, appends the paths and refreshes the grid. The
 * pending camera path and the list are saved in onSaveInstanceState and restored in onCreate.
 * Submit only shows a toast and closes.
 */
package com.ralvitec.assess.desk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.util.ImageOptions;
import com.ralvitec.assess.desk.util.ImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScoreActivity extends Activity implements OnClickListener {
	TextView tvTitle;
	RelativeLayout layout_day_sell;
	TextView tv_leaveReason1;
	ImageView llBack;
	/**
	 * Request code for the picker; onActivityResult tells it apart from REQUEST_CAMERA.
	 */
	private static final int REQUEST_PICK = 0;
	
	private GridView gv_photo;
	private PopupWindow popupWindow;
	private TextView tv_number;
	/**
	 * Compressed picture paths in grid order; the adapter, the counter label and the saved state
	 * all read this one list.
	 */
	private ArrayList<String> allSelectPictures = new ArrayList<String>();
	private PhotoAdapter adapter;
	private static final int REQUEST_CAMERA = 520;
	/**
	 * File the camera was told to write into; set by createPhotoUri before capture and read back
	 * when the REQUEST_CAMERA result arrives.
	 */
	private String currentPhotoPath = null;
	/**
	 * Raw paths returned by the picker, each compressed before it can join allSelectPictures.
	 */
	private ArrayList<String> newSelectPictures = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		ViewUtils.inject(this); 
		// Android may destroy this activity while the camera app is in front, so the pending path
		// and list are restored here for the coming result.
		if (savedInstanceState != null) {
			currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
			ArrayList<String> saved = savedInstanceState.getStringArrayList("allSelectPictures");
			if (saved != null) {
				allSelectPictures = saved;
			}
		}
		initViews();
		// The counter is set only after initViews has looked up tv_number.
		if (savedInstanceState != null) {
			tv_number.setText(allSelectPictures.size() + "");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentPhotoPath", currentPhotoPath);
		outState.putStringArrayList("allSelectPictures", allSelectPictures);
	}

	private void initViews() {
		gv_photo = (GridView) findViewById(R.id.gv_uploadphoto_image);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("业绩日报");
		layout_day_sell = (RelativeLayout) findViewById(R.id.layout_day_sell);
		// Several included rows share the id tv_leaveReason, so each label is found through its
		// own parent layout rather than through the activity.
		tv_leaveReason1 = (TextView) layout_day_sell
				.findViewById(R.id.tv_leaveReason);
		tv_leaveReason1.setText("今日营业额");
		adapter = new PhotoAdapter();
		gv_photo.setAdapter(adapter);

		llBack = (ImageView) findViewById(R.id.llBack);
		llBack.setOnClickListener(this);
		((TextView) ((RelativeLayout) findViewById(R.id.layout_consumer))
				.findViewById(R.id.tv_leaveReason))
				.setText("今日客户数");
		((TextView) ((RelativeLayout) findViewById(R.id.layout_month_sell))
				.findViewById(R.id.tv_leaveReason))
				.setText("月累计营业额");
		((TextView) ((RelativeLayout) findViewById(R.id.layout_month_target))
				.findViewById(R.id.tv_leaveReason))
				.setText("月目标");
		((TextView) ((RelativeLayout) findViewById(R.id.layout_day_think))
				.findViewById(R.id.tv_leaveReason))
				.setText("今日反思");

		((RelativeLayout) findViewById(R.id.rl_submit)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Duration 0 is Toast.LENGTH_SHORT; the entered values and pictures are not read
				// before the screen closes.
				Toast.makeText(ScoreActivity.this, "提交成功", 0).show();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llBack) {
			finish();
		}
	}

	/**
	 * Grid adapter over allSelectPictures: positions 0 to size-1 show pictures and position size
	 * is the add button, e.g. with two pictures getCount is 3 and position 2 is the add cell.
	 */
	class PhotoAdapter extends BaseAdapter {  
		public LayoutInflater inflater;

		public PhotoAdapter() {
			inflater = LayoutInflater.from(ScoreActivity.this);
		}

		@Override
		public int getCount() {
			Log.d("devuser", "集合的个数=" + allSelectPictures.size());

			// the extra last item is the "add picture" button
			return allSelectPictures.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by position; getView reads the paths straight from
			// allSelectPictures.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ThumbnailHolder mThumbnailHolder = null;

			// Child views are looked up once per new cell and kept in a ThumbnailHolder tag, so a
			// recycled convertView reuses them.
			if (convertView == null) {

				mThumbnailHolder = new ThumbnailHolder();
				convertView = inflater.inflate(
						R.layout.ac_suggestion_pic, null);
				mThumbnailHolder.imageView = (ImageView) convertView
						.findViewById(R.id.child_iv);
				mThumbnailHolder.deleteButton = (Button) convertView
						.findViewById(R.id.child_delete);
				mThumbnailHolder.playView = (ImageView) convertView
						.findViewById(R.id.iv_play);
				mThumbnailHolder.imageView
						.setScaleType(ImageView.ScaleType.CENTER_CROP);

				convertView.setTag(mThumbnailHolder);
			} else {
				mThumbnailHolder = (ThumbnailHolder) convertView.getTag();
			}

			if (position == allSelectPictures.size()) {
				mThumbnailHolder.imageView.setImageBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.icon_addpic));
				mThumbnailHolder.deleteButton.setVisibility(View.GONE);
				mThumbnailHolder.imageView
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showPhotoPopup();
								// The popup is built afresh on each tap and shown at the bottom of
								// the root layout.
								popupWindow.showAtLocation(
										(View) findViewById(R.id.ll_root),
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}
						});

				// With four pictures the add cell lands on position 4 and its image is hidden, so
				// the grid offers no way to add a fifth.
				if (position == 4) {
					mThumbnailHolder.imageView.setVisibility(View.GONE);
				}

			} else {
				final String filepath = allSelectPictures.get(position);
				// A recycled view may come from the add cell, so picture cells set every
				// visibility explicitly.
				mThumbnailHolder.playView.setVisibility(View.GONE);
				mThumbnailHolder.imageView.setVisibility(View.VISIBLE);
				mThumbnailHolder.deleteButton.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + filepath,
						mThumbnailHolder.imageView, ImageOptions.ROUNDED_20_OPTIONS);

				mThumbnailHolder.imageView
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The path is read again at click time using the position captured
								// when the cell was bound.
								String filePath = allSelectPictures
										.get(position);
								if (!TextUtils.isEmpty(filePath)) {

									Intent iv = new Intent(v.getContext(),
											ShowPictureActivity.class);

									iv.putExtra("path", filePath);
									startActivity(iv);
								}
							}
						});

				mThumbnailHolder.deleteButton
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									// Removes by index; the following setAdapter rebinds every
									// cell, so later cells get listeners holding their shifted
									// positions.
									allSelectPictures.remove(position);
									tv_number.setText(allSelectPictures.size()
											+ "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								adapter.notifyDataSetChanged();
								gv_photo.setAdapter(adapter);

							}
						});

			}
			return convertView;
		}
	}

	/**
	 * Per-cell cache of child views so getView skips findViewById on reused cells.
	 */
	public class ThumbnailHolder {
		public ImageView imageView;
		public Button deleteButton;
		public ImageView playView;
	}

	/**
	 * Builds a full-screen popup with take-photo, choose-photo and cancel choices, hiding the
	 * video option; the caller shows it after this returns.
	 */
	private void showPhotoPopup() {
		View menuView = getLayoutInflater().inflate(
				R.layout.alert_dialog, null, false);
		TextView takePhoto = (TextView) menuView.findViewById(R.id.btn_take_photo);
		TextView choosePhoto = (TextView) menuView.findViewById(R.id.btn_choose_photo);
		TextView video = (TextView) menuView.findViewById(R.id.tv_video);
		TextView cancel = (TextView) menuView.findViewById(R.id.btn_cancel);
		video.setVisibility(View.GONE);

		takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 检查权限
					if (ContextCompat.checkSelfPermission(ScoreActivity.this,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
						ActivityCompat.requestPermissions(
								ScoreActivity.this,
								new String[] { Manifest.permission.CAMERA },
								1);
					else {
						Intent intent;
						intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						// createPhotoUri records the target in currentPhotoPath before the camera
						// starts, which the REQUEST_CAMERA branch depends on.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								createPhotoUri());
						startActivityForResult(intent, REQUEST_CAMERA);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		choosePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					openPictureSelector();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Resets the window to fully opaque if its alpha was lowered.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1) {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1) {
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			}
		});
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Translucent dark backdrop, filling the screen because the popup matches the parent in
		// both directions.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// A touch that reaches the menu's root view dismisses the popup and clears the field;
		// returning false leaves the event unconsumed.
		menuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	// 拍照后保存到本地sd的路径
	protected Uri createPhotoUri() {
		// Makes a folder named Night under the public Pictures directory if needed and names the
		// file IMG_ plus the current time to the second, in the form yyyyMMdd_HHmmss, and .jpg. It
		// stores the plain path in currentPhotoPath and returns a FileProvider content URI for the
		// camera; if mkdirs fails, both the path and the return value are null.
		Uri uri = null;
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				currentPhotoPath = null;
				return null;
			}
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		currentPhotoPath = mediaFile.getAbsolutePath();
		// getUriForFile throws if this authority has no matching provider declared in the
		// manifest.
		uri = android.support.v4.content.FileProvider.getUriForFile(this, "com.ralvitec.assess.fileprovider", mediaFile);
		return uri;
	}

	private void openPictureSelector() {
		// The current list is passed under the key allSelectedPicture, and the picker is launched
		// only while fewer than four pictures are held; otherwise the tap does nothing.
		Intent mIntent = new Intent().setClass(this,
				SuggestionSelectPictureActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putStringArrayList("allSelectedPicture", allSelectPictures);
		mIntent.putExtras(mBundle);
		if (allSelectPictures.size() < 4) {
			startActivityForResult(mIntent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAMERA:
			// A null path means createPhotoUri failed, so the result is ignored.
			if (resultCode == RESULT_OK && currentPhotoPath != null) {
				// The capture is passed to ImageUtils.compressImage with 240 and 240, and the path
				// it returns, not the original, is stored.
				String res = ImageUtils.compressImage(this,
						currentPhotoPath, 240, 240, false);

				allSelectPictures.add(res);

				adapter.notifyDataSetChanged();
				gv_photo.setAdapter(adapter);

				tv_number.setText(allSelectPictures.size() + "");
				if (popupWindow != null) {
					popupWindow.dismiss();
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					if (lp.alpha != 1) {
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				}
			}
			break;
		case REQUEST_PICK:
			if (resultCode == RESULT_OK) {
				// The picker returns its selection; a compressed path already in the list is
				// skipped, e.g. list [A] and selection A, B adds only B when A compresses to the
				// same path.
				newSelectPictures = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				for (String imgPath : newSelectPictures) {
					String res = ImageUtils.compressImage(this, imgPath, 240,
							240, false);

					if (!allSelectPictures.contains(res)) {
						allSelectPictures.add(res);

						adapter.notifyDataSetChanged();
						gv_photo.setAdapter(adapter);
						if (popupWindow != null) {
							popupWindow.dismiss();
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							if (lp.alpha != 1) {
								lp.alpha = 1f;
								getWindow().setAttributes(lp);
							}
						}

					}
				}
				// The counter is refreshed once after the whole selection is merged.
				tv_number.setText(allSelectPictures.size() + "");
			}
			break;

		default:
			break;
		}
		// Passes every result on to the base class after handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
