/*
 * Runs a daily-report screen with three labelled work fields, a submit that opens WorkActivity and
 * closes, and a grid of attached photos. The photo flow keeps all its state in selectedPaths and
 * currentPhotoPath. The bottom popup starts either the camera, writing to a file named by
 * createImageUri, or a picker activity returning paths. onActivityResult compresses each result
 * and appends it to selectedPaths, which PhotoAdapter draws with a trailing add cell. Both fields
 * are saved in onSaveInstanceState and read back in onCreate so a camera result survives
 * recreation.
 */
package com.ralvitec.assess.desk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

/**
 * 日报
 *
 */
public class DayActivity extends Activity implements OnClickListener {
	/**
	 * Row containers; each row holds the same inner label id, so labels are found through their
	 * row.
	 */
	RelativeLayout finishedWorkLayout;
	RelativeLayout unfinishedWorkLayout;

	TextView finishedText;
	TextView unfinishedText;

	RelativeLayout coordWorkLayout;
	TextView coordWorkText;

	ImageView backView;
	TextView titleText;

	/**
	 * 显示已选图片的网格
	 */
	private GridView photoGrid;
	/**
	 * Built in onCreate after any restore and reused by the delete listeners to redraw.
	 */
	private PhotoAdapter photoAdapter;

	/**
	 * A new popup is made on each showPhotoDialog call and the backdrop touch sets this to null,
	 * hence the null checks at later uses.
	 */
	private PopupWindow popupWindow;

	/**
	 * 存放的是照片的路径
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * Text equal to selectedPaths.size(), reassigned after every add or remove.
	 */
	private TextView countText;
	private String currentPhotoPath = null;// 拍照保存的文件路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_day);

		finishedWorkLayout = findViewById(R.id.ll_finishedWork);
		unfinishedWorkLayout = findViewById(R.id.ll_unFinishedWork);

		finishedText = finishedWorkLayout.findViewById(R.id.tv_leaveReason);
		unfinishedText = unfinishedWorkLayout.findViewById(R.id.tv_leaveReason);
		coordWorkLayout = findViewById(R.id.ll_coordWork);
		coordWorkText = coordWorkLayout.findViewById(R.id.tv_leaveReason);
		photoGrid =  findViewById(R.id.gv_uploadphoto_image);
		countText = (TextView) findViewById(R.id.tv_number);

		finishedText.setText("今日完成工作");
		unfinishedText.setText("未完成工作");
		coordWorkText.setText("需协调工作");
		titleText = findViewById(R.id.tvTitle);
		titleText.setText("日报");
		// Restoring happens after countText is found and before the adapter is created, so the
		// grid and count start from the saved list.
		if (savedInstanceState != null) {
			currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
			ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedPaths");
			// A missing key yields null, leaving the empty list from the initializer.
			if (saved != null) {
				selectedPaths = saved;
			}
			countText.setText(selectedPaths.size() + "");
		}
		photoAdapter = new PhotoAdapter();
		photoGrid.setAdapter(photoAdapter);

		backView = findViewById(R.id.llBack);
		backView.setOnClickListener(this);

		RelativeLayout rl_submit = findViewById(R.id.rl_submit);

		rl_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(DayActivity.this, "提交成功",Toast.LENGTH_SHORT).show();
				// The bundle passes currIndex 5 to WorkActivity; finish then removes this screen
				// from the back stack.
				Intent intent = new Intent(DayActivity.this,WorkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currIndex", 5);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentPhotoPath", currentPhotoPath);
		outState.putStringArrayList("selectedPaths", selectedPaths);
	}

	@Override
	public void onClick(View view) {
		// Only the back icon uses this listener; other ids match no case.
		switch (view.getId()) {
		// A case label needs R.id.llBack to be a compile-time constant.
		case R.id.llBack:
			finish();
			break;
		}
	}

	/**
	 * 网格中每一项的控件
	 * 
	 */
	public class ViewHolder {
		/**
		 * Cached per inflated cell through setTag so recycled cells skip findViewById.
		 */
		public ImageView imageView;
		public Button deleteButton;
		public ImageView playIcon;
	}

	/**
	 * 照片显示器的适配器
	 */
	class PhotoAdapter extends BaseAdapter {

		public LayoutInflater inflater = LayoutInflater.from(DayActivity.this);

		/**
		 * Always one more than the photo count for the add tile: 3 photos give 4 cells, the last
		 * at position 3.
		 */
		@Override
		public int getCount() {
			Log.d("devtester", "集合的个数=" + selectedPaths.size());
			return selectedPaths.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder = null;
			// A null convertView means a new cell to inflate; otherwise its holder comes back from
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
				holder.imageView = convertView.findViewById(R.id.child_iv);
				holder.deleteButton = convertView
						.findViewById(R.id.child_delete);
				holder.playIcon = convertView.findViewById(R.id.iv_play);
				holder.imageView.setScaleType(ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 最后一张显示默认+号
			if (position == selectedPaths.size()) {
				// Add tile, always at position equal to the list size.
				holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic));
				holder.deleteButton.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// popupWindow is assigned inside showPhotoDialog, so this order is
						// required before showAtLocation.
						showPhotoDialog();
						popupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				// At four photos the add tile sits at position 4 and is hidden, matching the size
				// < 4 check in openPictureSelector.
				if (position == 4) {
					holder.imageView.setVisibility(View.GONE);
				}
			} else {
				final String path = (String) selectedPaths.get(position);
				// These resets undo whatever a recycled cell last showed, including an add tile
				// with a hidden image.
				holder.playIcon.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + path,
						holder.imageView,
						ImageOptions.ROUNDED_20_OPTIONS);
				holder.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Looks the path up again at click time by the bound position and opens it
						// only when it is non-empty.
						String photoPath = (String) selectedPaths.get(position);
						if (!TextUtils.isEmpty(photoPath)) {
							Intent intent = new Intent(v.getContext(),
									ShowPictureActivity.class);
							intent.putExtra("path", photoPath);
							startActivity(intent);
						}
					}
				});
				holder.deleteButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						{
							try {
								// Removes by the position captured at bind; a failure is printed
								// and the grid is still redrawn, so every cell's index gets
								// refreshed.
								selectedPaths.remove(position);
								countText.setText(selectedPaths.size() + "");
							} catch (Exception e) {
								e.printStackTrace();
							}
							photoAdapter.notifyDataSetChanged();
							photoGrid.setAdapter(photoAdapter);
						}
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Inflates the chooser layout, hides its video option, wires the three actions and stores a
	 * new PopupWindow without showing it.
	 */
	private void showPhotoDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.alert_dialog, null, false);

		TextView btn_take_photo = (TextView) layout
				.findViewById(R.id.btn_take_photo);
		TextView btn_choose_photo = (TextView) layout
				.findViewById(R.id.btn_choose_photo);
		TextView tv_video = (TextView) layout.findViewById(R.id.tv_video);
		TextView btn_cancel = (TextView) layout.findViewById(R.id.btn_cancel);

		// 拍视频按钮
		tv_video.setVisibility(View.GONE);

		// 拍照界面
		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Without the camera permission the tap only requests it under code 1; the
					// capture intent is sent only when the permission is already held.
					if (android.support.v4.content.ContextCompat.checkSelfPermission(DayActivity.this,
							android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						android.support.v4.app.ActivityCompat.requestPermissions(
								DayActivity.this,
								new String[] { android.Manifest.permission.CAMERA }, 1);
					} else {
						// createImageUri sets currentPhotoPath as a side effect and returns null
						// if the folder cannot be made, in which case EXTRA_OUTPUT is null.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								createImageUri());
						startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

		// 打开手机相册
		btn_choose_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Even if starting the picker throws, the popup is still dismissed and opacity
					// reset below.
					openPictureSelector();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Writes the window attributes only when opacity differs from 1.0f.
				if (lp.alpha != 1.0f) {
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			}
		});

		// 取消界面
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				if (lp.alpha != 1.0f) {
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			}
		});

		// Full-screen and focusable, so the chooser covers the activity and takes input.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		// Touching the backdrop dismisses and discards the popup; false leaves the event
		// unconsumed.
		layout.setOnTouchListener(new OnTouchListener() {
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
	 * Request codes separating picker results from camera results.
	 */
	private static final int REQUEST_SELECT_PICTURE = 0x00;// 相册选取
	private static final int REQUEST_IMAGE_CAPTURE = 520;// 照相
	/**
	 * 该集合用来存放相册选择的时候,当前手动选择的集合
	 */
	private ArrayList<String> selectedPictures = new ArrayList<String>();

	/**
	 * Ensures the Night folder under public Pictures exists, names a timestamped JPEG in it,
	 * records its absolute path and returns a FileProvider content URI.
	 */
	protected Uri createImageUri() {
		Uri imageUri = null;
		File file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Night");
		// 文件夹不存在且创建失败时返回null
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				currentPhotoPath = null;
				return null;
			}
		}
		// Seconds are the finest unit, so captures within one second share a file name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File imageFile = new File(file.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
		currentPhotoPath = imageFile.getAbsolutePath();
		// getUriForFile throws IllegalArgumentException if the file is outside the paths
		// configured for this authority; the take-photo listener's catch prints it.
		imageUri = android.support.v4.content.FileProvider.getUriForFile(this, "com.ralvitec.assess.fileprovider", imageFile);
		return imageUri;
	}

	/*
	 * 打开图片的选择器
	 */
	private void openPictureSelector() {
		Intent intent = new Intent();
		intent.setClass(DayActivity.this,
				SuggestionSelectPictureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("allSelectedPicture", selectedPaths);// 把已有的集合传过去，以方便取值
		intent.putExtras(bundle);
		// With four or more photos the picker is not started.
		if (selectedPaths.size() < 4)
			startActivityForResult(intent, REQUEST_SELECT_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_SELECT_PICTURE:
			if (resultCode == RESULT_OK) {
				@SuppressWarnings("unchecked")
				ArrayList<String> picList = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
				// Holds only the latest picker result, iterated just below.
				selectedPictures = picList;
				for (String path : selectedPictures) {
					// The compressed file's path is stored and compared, not the original.
					String file_path = ImageUtils.compressImage(
							DayActivity.this, path, 240, 240, false);
					/**
					 * 添加图片到GRIDVIEW
					 */
					if (!selectedPaths.contains(file_path)) {
						// Paths already present are skipped, so re-picking an image does not add
						// it twice.
						selectedPaths.add(file_path);
						photoAdapter.notifyDataSetChanged();
						photoGrid.setAdapter(photoAdapter);
						if (popupWindow != null) {
							popupWindow.dismiss();
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							if (lp.alpha != 1.0f) {
								lp.alpha = 1.0f;
								getWindow().setAttributes(lp);
							}
						}
					}
				}
				countText.setText(selectedPaths.size() + "");
			}
			break;
		case REQUEST_IMAGE_CAPTURE:
			if (resultCode == RESULT_OK) {
				// currentPhotoPath is null when createImageUri created no capture path.
				if (currentPhotoPath != null) {
					// Added without a duplicate check, since each capture has its own timestamped
					// file.
					String file_path = ImageUtils.compressImage(
							DayActivity.this, currentPhotoPath, 240, 240,
							false);
					selectedPaths.add(file_path);
					photoAdapter.notifyDataSetChanged();
					photoGrid.setAdapter(photoAdapter);
					countText.setText(selectedPaths.size() + "");

					if (popupWindow != null) {
						popupWindow.dismiss();
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						if (lp.alpha != 1.0f) {
							lp.alpha = 1.0f;
							getWindow().setAttributes(lp);
						}
					}
				}
			}
			break;
		}
		// Called for every request code after the switch.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
