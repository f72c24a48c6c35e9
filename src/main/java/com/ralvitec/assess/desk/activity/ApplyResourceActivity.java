/*
 * A form screen for requesting activity items whose working part is a photo grid: the user adds
 * images from the camera or a picker activity, views them as thumbnails, and opens or deletes
 * them, while the submit button only shows a toast and closes the screen. Tapping the trailing add
 * tile builds and shows a bottom popup whose buttons start the camera with a FileProvider output
 * URI or launch SuggestionSelectPictureActivity. onActivityResult compresses each returned image
 * through ImageUtils and appends the resulting path to selectedPaths, which PictureGridAdapter
 * renders and numberView counts. selectedPaths and currentPhotoPath are written to the instance
 * state, so a recreated activity keeps them.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ApplyResourceActivity extends Activity implements View.OnClickListener {

  ImageView backView;
  RelativeLayout useLayout;
  TextView useText, titleView;
  private TextView numberView;
  private PopupWindow popupWindow;
  private GridView gridView;
  /**
   * Paths of the compressed images in display order; the grid shows one tile per entry plus a
   * trailing add tile, and this list is passed to the picker and saved across recreation.
   */
  private ArrayList<String> selectedPaths = new ArrayList<String>();
  /**
   * Absolute path of the file the camera was told to write to; set by createImageUri before the
   * camera starts and read when its result arrives.
   */
  private String currentPhotoPath = null;
  /**
   * Raw paths returned by the picker in its last result, before compression.
   */
  private ArrayList<String> pickedPaths = new ArrayList<String>();
  private PictureGridAdapter gridAdapter;
  
  /**
   * Request codes that tell onActivityResult which flow a result belongs to.
   */
  private static final int REQUEST_TAKE_PHOTO = 520;
  private static final int REQUEST_PICK_PICTURE = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_apply_resource);
    // State is restored before initViews so the adapter created there already sees the restored
    // list.
    if (savedInstanceState != null) {
      currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
      ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedPaths");
      if (saved != null) {
        selectedPaths = saved;
      }
    }
    initViews();
    // Only a restored list updates the counter here; on a fresh start numberView keeps whatever
    // its layout sets.
    if (savedInstanceState != null) {
      numberView.setText(selectedPaths.size() + "");
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("currentPhotoPath", currentPhotoPath);
    outState.putStringArrayList("selectedPaths", selectedPaths);
  }

  private void initViews() {
    gridView = (GridView) findViewById(R.id.gv_uploadphoto_image);
    numberView = (TextView) findViewById(R.id.tv_number);

    titleView = (TextView) findViewById(R.id.tvTitle);
    titleView.setText("活动物品申请");

    useLayout = (RelativeLayout) findViewById(R.id.layout_res_use);
    useText = (TextView) useLayout.findViewById(R.id.tv_leaveReason);
    useText.setText("物品用途");

    RelativeLayout res_name = (RelativeLayout) findViewById(R.id.layout_res_name);
    TextView name = (TextView) res_name.findViewById(R.id.tv_leaveReason);
    name.setText("物品名称");

    RelativeLayout res_num = (RelativeLayout) findViewById(R.id.layout_num);
    TextView num = (TextView) res_num.findViewById(R.id.tv_leaveReason);
    num.setText("数量");

    RelativeLayout res_detail = (RelativeLayout) findViewById(R.id.layout_detail);
    TextView detail = (TextView) res_detail.findViewById(R.id.tv_leaveReason);
    detail.setText("领用详情");

    gridAdapter = new PictureGridAdapter();
    gridView.setAdapter(gridAdapter);
    backView = (ImageView) findViewById(R.id.llBack);
    backView.setOnClickListener(this);

    // Submitting reads none of the form fields; it only shows a success toast and finishes.
    RelativeLayout submitLayout = (RelativeLayout) findViewById(R.id.rl_submit);
    submitLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(ApplyResourceActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
        finish();
      }
    });
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {

      case R.id.llBack:
        finish();
        break;
    }
  }
  
  /**
   * Builds a new full-screen popup on every call but does not show it; the add tile's click
   * handler calls showAtLocation right after this.
   */
  private void showPickDialog() {
		LayoutInflater mInflater = getLayoutInflater();
		final View mcontent = mInflater.inflate(R.layout.alert_dialog, null, false);
		TextView textHandPhoto = (TextView) mcontent.findViewById(R.id.btn_take_photo);
		TextView textVideo = (TextView) mcontent.findViewById(R.id.btn_choose_photo);
		TextView tv_video  = (TextView) mcontent.findViewById(R.id.tv_video);
		TextView textCancel = (TextView) mcontent.findViewById(R.id.btn_cancel);
		tv_video.setVisibility(View.GONE);//移除视频
		textHandPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直接进入拍照界面

				try {
					// A non-zero result means CAMERA is not granted, so permission is requested
					// and the camera is not started; the user must tap again after granting.
					if (ContextCompat.checkSelfPermission(ApplyResourceActivity.this, android.Manifest.permission.CAMERA)!=0) {
						ActivityCompat.requestPermissions(ApplyResourceActivity.this,new String[]{android.Manifest.permission.CAMERA},1);
						return;
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// With EXTRA_OUTPUT the camera writes the full image to the file behind this
					// URI, so the result path is taken from currentPhotoPath rather than from the
					// returned intent.
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, createImageUri());


					startActivityForResult(intent, REQUEST_TAKE_PHOTO);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		textVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The popup is dismissed even when openPicker does not launch because four or
					// more images are already selected.
					openPicker();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (popupWindow != null)
					popupWindow.dismiss();
				WindowManager.LayoutParams lp2 = getWindow().getAttributes();
				if (lp2.alpha != 1) {

					lp2.alpha = 1f;
					getWindow().setAttributes(lp2);
				}
			}
		});
		textCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null)
					popupWindow.dismiss();
				WindowManager.LayoutParams lp2 = getWindow().getAttributes();
				if (lp2.alpha != 1) {
					lp2.alpha = 1f;
					getWindow().setAttributes(lp2);
				}
			}
		});

		popupWindow = new PopupWindow(mcontent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		// Translucent dark background drawn behind the popup content, which fills the whole
		// window.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// A touch that reaches the popup's root view dismisses it and clears the field, so the
		// next add tap builds a new popup; returning false leaves the event unconsumed.
		mcontent.setOnTouchListener(new View.OnTouchListener() {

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

	/**
	 * Creates a timestamped file path inside a "Night" folder under the public Pictures directory,
	 * records it in currentPhotoPath, and returns a content URI for it that the camera can write
	 * to.
	 */
	protected Uri createImageUri() {
		File image = null;
		{
			File mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							"Night");
			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				// If the folder cannot be created, both the stored path and the returned URI are
				// null.
				if (!mediaStorageDir.mkdirs()) {
					Log.d("MyCameraApp", "failed to create directory");
					currentPhotoPath = null;
					return null;
				}
			}
			// The file is named "IMG_" plus the capture time in yyyyMMdd_HHmmss form, plus ".jpg".
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
			.format(new Date());
			image = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
			currentPhotoPath = image.getAbsolutePath();
			// The authority string has to match a FileProvider declared in the app manifest, or
			// getUriForFile throws.
			return android.support.v4.content.FileProvider.getUriForFile(this, "com.ralvitec.assess.fileprovider", image);
		}
	}
	
	/**
	 * Launches the picker with the current selection when fewer than four paths are held; at four
	 * or more it does nothing.
	 */
	private void openPicker() {
		Intent intent = new Intent();
		intent.setClass(this, SuggestionSelectPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allSelectedPicture", selectedPaths);
		intent.putExtras(bundle);

		if (selectedPaths.size() < 4)
			startActivityForResult(intent, REQUEST_PICK_PICTURE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case REQUEST_PICK_PICTURE:
			if (resultCode == RESULT_OK) {
				// The picker returns its selection as a serializable ArrayList under
				// "intent_selected_picture".
				pickedPaths = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				for (String path : pickedPaths) {

					// Each picked image is compressed with arguments 240 and 240, and the path
					// ImageUtils returns is the one stored.
					String file = ImageUtils.compressImage(this, path, 240, 240, false);// 压缩

					// Duplicates are detected by the compressed path, so an image whose compressed
					// path is already in the list is skipped.
					if (!selectedPaths.contains(file)) {
						selectedPaths.add(file);
						gridAdapter.notifyDataSetChanged();
						gridView.setAdapter(gridAdapter);

						if (popupWindow != null) {
							popupWindow.dismiss();
							WindowManager.LayoutParams lp2v = getWindow()
									.getAttributes();
							if (lp2v.alpha != 1) {

								lp2v.alpha = 1f;
								getWindow().setAttributes(lp2v);
							}
						}
					}

				}
				// The counter is refreshed once after the whole batch, even when every image was a
				// duplicate.
				numberView.setText(selectedPaths.size()+"");
			}
			break;
		case REQUEST_TAKE_PHOTO:// 相机
			if (resultCode == RESULT_OK) {
				// A null path means createImageUri failed, so the result is ignored.
				if (currentPhotoPath != null) {

					String path = ImageUtils.compressImage(this,
							currentPhotoPath, 240, 240, false);
					// Camera results are appended without the duplicate check used for picked
					// images.
					selectedPaths.add(path);

					gridAdapter.notifyDataSetChanged();
					gridView.setAdapter(gridAdapter);
					numberView.setText(selectedPaths.size() + "");
					if (popupWindow != null) {
						popupWindow.dismiss();
						WindowManager.LayoutParams lp2 = getWindow()
								.getAttributes();
						if (lp2.alpha != 1) {

							lp2.alpha = 1f;
							getWindow().setAttributes(lp2);
						}
					}
				}
			}

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Holds a tile's child views so recycled tiles skip the findViewById lookups.
	 */
	public class PictureViewHolder {
		public ImageView imageView;
		public Button deleteButton;
		public ImageView playIcon;
	}
	
	/**
	 * Adapter over selectedPaths whose last position is always the add tile.
	 */
	class PictureGridAdapter extends BaseAdapter {
		public LayoutInflater inflater = LayoutInflater.from(ApplyResourceActivity.this);

		@Override
		public int getCount() {
			Log.d("devtag", "集合的个数=" + selectedPaths.size());
			// One extra slot for the add tile: with 2 paths the count is 3, positions 0 and 1 show
			// photos and position 2 is the add tile.
			return selectedPaths.size() + 1;

		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by position; the path is read from selectedPaths directly.
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			PictureViewHolder holder;

			if (convertView == null) {
				holder = new PictureViewHolder();
				convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.child_iv);
				holder.deleteButton = (Button) convertView
						.findViewById(R.id.child_delete);
				holder.playIcon = (ImageView) convertView
						.findViewById(R.id.iv_play);

				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (PictureViewHolder) convertView.getTag();
			}

			// The position equal to the list size is the add tile, which shows the add-picture
			// icon and no delete button.
			if (position == selectedPaths.size()) {

				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic));
				holder.deleteButton.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPickDialog();
						// The freshly built popup is anchored at the bottom centre of the ll_root
						// view.
						popupWindow.showAtLocation((View) findViewById(R.id.ll_root),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});

				// With four images the add tile sits at position 4 and its image is hidden, so no
				// further add taps are possible from the grid.
				if (position == 4) {
					holder.imageView.setVisibility(View.GONE);
				}

			} else {
				final String path = selectedPaths.get(position);
				holder.playIcon.setVisibility(View.GONE);
				// Visibility is reset here because a recycled view may have been an add tile whose
				// image was hidden.
				holder.imageView.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage("file://" + path, holder.imageView, ImageOptions.ROUNDED_20_OPTIONS);

				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The path is looked up again at click time using the position captured at
						// bind time.
						String filePath = selectedPaths.get(position);
						if (!TextUtils.isEmpty(filePath)) {
							Intent intent = new Intent(v.getContext(),
									ShowPictureActivity.class);
							intent.putExtra("path", filePath);
							startActivity(intent);
						}
					}
				});

				holder.deleteButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Removes by the bound position; notifying and resetting the adapter
							// then rebinds every tile so later tiles pick up their shifted
							// positions.
							selectedPaths.remove(position);
							numberView.setText(selectedPaths.size()+"");
						} catch (Exception e) {
							e.printStackTrace();
						}
						gridAdapter.notifyDataSetChanged();
						gridView.setAdapter(gridAdapter);
					}
				});

			}
			return convertView;
		}
	}
}
