/*
 * Builds a monthly-report form with a photo grid of up to four report photos, taken with the
 * camera or chosen in a picture picker, and a submit row that returns to WorkActivity. The grid is
 * driven by photoPaths through PhotoAdapter, which appends one extra "add" tile; tapping that tile
 * calls showPhotoDialog to build mPopupWindow and then shows it. The dialog either starts the
 * camera, after createImageUri has recorded mImagePath, or calls openPictureSelector.
 * onActivityResult then compresses each returned image, appends the result to photoPaths, rebinds
 * the grid and updates tv_number. photoPaths and mImagePath are saved in onSaveInstanceState, so a
 * recreated activity keeps both the list and the pending camera file.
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

public class MonthActivity extends Activity implements OnClickListener {
    /**
     * Request codes that onActivityResult switches on, so the two values must stay distinct.
     */
    private static final int REQUEST_PICK = 0;// 相册
    private static final int REQUEST_CAMERA = 520;// 拍照
    TextView tvTitle;
    /**
     * Ordered paths of the compressed images shown in the grid. The adapter reads this list live,
     * so every change here is followed by a rebind of the grid and a tv_number update.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private GridView gridView;

    private PhotoAdapter mAdapter;
    /**
     * Replaced by a new window on every showPhotoDialog call and set to null when the dialog's
     * root view is touched, so each use checks it for null first.
     */
    private PopupWindow mPopupWindow;

    // 本月完成工作
    RelativeLayout rl_weekFinishedWork;
    // 本月工作总结
    RelativeLayout rl_zongJieWork;
    // 下月工作计划
    RelativeLayout rl_nextWeekPlan;
    // 需协调与帮助
    RelativeLayout rl_help;
    /**
     * Label views, one found inside each of the four rows above; initViews explains why they all
     * share one id.
     */
    TextView tv_leaveReason;
    TextView tv_weekWorkSummary;
    TextView tv_nextWeekPlan;
    TextView tv_help;
    ImageView llBack;

    // 上传照片
    private String mImagePath = null;
    /**
     * Shows the number of entries in photoPaths as a decimal string.
     */
    private TextView tv_number;

    /**
     * Holds the last list returned by the picture picker; each pick result replaces it rather than
     * adding to it.
     */
    private ArrayList<String> mSelectedPicture = new ArrayList<String>();

    /**
     * Restores the saved path list and the pending camera path before initViews, so the adapter
     * created there binds to the restored list. tv_number is set only afterwards because initViews
     * is what looks it up. A missing saved list leaves the empty list from the field initializer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week);
        if (savedInstanceState != null) {
            mImagePath = savedInstanceState.getString("mImagePath");
            ArrayList<String> saved = savedInstanceState.getStringArrayList("photoPaths");
            if (saved != null) {
                photoPaths = saved;
            }
        }
        initViews();
        if (savedInstanceState != null) {
            tv_number.setText(photoPaths.size() + "");
        }
    }

    /**
     * Saves what onCreate restores. mImagePath has to survive because the camera result can arrive
     * after the activity has been recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mImagePath", mImagePath);
        outState.putStringArrayList("photoPaths", photoPaths);
    }

    /**
     * Looks up the views, labels the four text rows, attaches the adapter and wires the back and
     * submit actions. It must run after setContentView because every lookup depends on the
     * inflated layout.
     */
    private void initViews() {
        rl_weekFinishedWork = (RelativeLayout) findViewById(R.id.rl_weekFinishedWork);
        rl_zongJieWork = (RelativeLayout) findViewById(R.id.rl_weekZongJieWork);
        rl_nextWeekPlan = (RelativeLayout) findViewById(R.id.rl_nextWeekPlan);
        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        // Each row holds its own view with the id tv_leaveReason, so the lookup is scoped to the
        // row; findViewById on the activity would return the same first match for all four.
        tv_leaveReason = (TextView) rl_weekFinishedWork.findViewById(R.id.tv_leaveReason);
        tv_weekWorkSummary = (TextView) rl_zongJieWork.findViewById(R.id.tv_leaveReason);
        tv_nextWeekPlan = (TextView) rl_nextWeekPlan.findViewById(R.id.tv_leaveReason);
        tv_help = (TextView) rl_help.findViewById(R.id.tv_leaveReason);
        gridView = (GridView) findViewById(R.id.gv_uploadphoto_image);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_leaveReason.setText("本月完成工作");
        tv_weekWorkSummary.setText("本月工作总结");
        tv_nextWeekPlan.setText("下月工作计划");
        tv_help.setText("需协调与帮助");
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("月报");
        mAdapter = new PhotoAdapter();
        gridView.setAdapter(mAdapter);

        llBack = (ImageView) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);

        RelativeLayout rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        // Submit shows a toast, opens WorkActivity with currIndex 5 in its extras and finishes
        // this screen, so going back does not return to the form.
        rl_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MonthActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(MonthActivity.this, WorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currIndex",5);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     * Only the back arrow is registered with this listener, and it closes the screen.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.llBack) {
            finish();

        }
    }

    /**
     * Inflates the photo-source dialog and wraps it in a full-screen, focusable PopupWindow, but
     * does not show it. The caller shows it straight afterwards, so this must run before any
     * showAtLocation. The video option is hidden here.
     */
    private void showPhotoDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_dialog, null, false);
        TextView btn_take_photo = (TextView) view
                .findViewById(R.id.btn_take_photo);
        TextView btn_choose_photo = (TextView) view
                .findViewById(R.id.btn_choose_photo);
        TextView tv_video = (TextView) view
                .findViewById(R.id.tv_video);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        tv_video.setVisibility(View.GONE);
        btn_take_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 如果没有拍照权限就去申请
                    if (ContextCompat.checkSelfPermission(MonthActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing, this tap only requests it, with request
                        // code 1. The capture intent is started only in the branch where the
                        // permission is already granted.
                        ActivityCompat.requestPermissions(MonthActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // createImageUri also records mImagePath. It returns null when the folder
                        // can't be created, and mImagePath is then cleared to null.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
                        // The result arrives in onActivityResult under REQUEST_CAMERA, which reads
                        // the file from mImagePath rather than from the returned intent.
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                } catch (Exception e) {
                    // Any failure while building or starting the intent is only logged.
                    e.printStackTrace();
                }
            }
        });
        btn_choose_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // openPictureSelector starts the picker only when there are fewer than four
                    // photos, and the popup is dismissed in either case.
                    openPictureSelector();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                // Restores the window to full opacity if it was dimmed. The same restore follows
                // every dismiss in this class.
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                if (layoutParams.alpha != 1.0) {
                    layoutParams.alpha = 1f;
                    getWindow().setAttributes(layoutParams);
                }
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                if (layoutParams.alpha != 1.0) {
                    layoutParams.alpha = 1f;
                    getWindow().setAttributes(layoutParams);
                }
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The background is a semi-transparent black that darkens the screen behind the dialog.
        ColorDrawable drawable = new ColorDrawable(0xB0000000);
        mPopupWindow.setBackgroundDrawable(drawable);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Touches that reach the root view, outside the clickable buttons, dismiss the popup and
        // clear mPopupWindow. Returning false leaves the event unconsumed.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Caches a cell's child views in the cell's tag, so recycled cells skip the findViewById
     * calls.
     */
    public class ViewHolder {
        public ImageView imageView, playIcon;
        public Button deleteButton;
    }

    /**
     * Maps positions 0 to size-1 to entries of photoPaths and maps one extra trailing position to
     * the add tile.
     */
    class PhotoAdapter extends BaseAdapter {

        public LayoutInflater inflater = LayoutInflater.from(MonthActivity.this);

        /**
         * Always one more than the photo count, for the add tile. With 2 photos, positions 0 and 1
         * are photos and position 2 is the add tile.
         */
        @Override
        public int getCount() {
            Log.d("quguangle", "集合的个数=" + photoPaths.size());
            return photoPaths.size() + 1;
        }

        /**
         * Items are identified only by their position.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The cell view may be recycled from any earlier position, so each branch sets the image,
         * visibilities and click listener it needs.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.child_iv);
                holder.deleteButton = (Button) convertView
                        .findViewById(R.id.child_delete);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
                holder.imageView.setScaleType(ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A position equal to the list size is the trailing add tile.
            if (position == photoPaths.size()) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic));
                holder.deleteButton.setVisibility(View.GONE);
                // showPhotoDialog builds a fresh mPopupWindow, which is then shown at the bottom
                // of the root layout.
                holder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoDialog();
                        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
                // With four photos the add tile sits at position 4 and is hidden, which caps what
                // this tile can add at four photos.
                if (position == 4) {
                    holder.imageView.setVisibility(View.GONE);
                }

            } else {

                final String path = photoPaths.get(position);
                //设置播放图标不可见
                holder.playIcon.setVisibility(View.GONE);
                // Visibilities are reset because this cell may be a recycled add tile.
                holder.imageView.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        "file://" + path, holder.imageView,ImageOptions.ROUNDED_20_OPTIONS);

                holder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the path again at click time, and an empty path opens nothing.
                        String path = photoPaths.get(position);

                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent(v.getContext(),
                                    ShowPictureActivity.class);
                            intent.putExtra("path", path);
                            startActivity(intent);
                        }
                    }
                });
                // Removes the entry at the position captured when this cell was bound. An
                // out-of-range index is caught and only logged, leaving the list unchanged.
                holder.deleteButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            photoPaths.remove(position);   //删除图片的地址信息
                            tv_number.setText(photoPaths.size() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Refreshes and reattaches the adapter, so every cell is rebound with
                        // positions that match the shortened list.
                        mAdapter.notifyDataSetChanged();
                        gridView.setAdapter(mAdapter);

                    }
                });
            }
            return convertView;
        }

    }


    /**
     * Returns the content URI the camera writes to, for a file in a Night folder under the public
     * Pictures directory, and creates that folder when it is missing.
     */
    protected Uri createImageUri() { // create a URI from the picture to be taken
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");
        Uri contentUri = null;
        if (!photo.exists() && !photo.mkdirs()) { // create the storage directory if it does not exist
            Log.d("MyCameraApp", "failed to create directory");
            mImagePath = null;
        } else {
            // The name carries a timestamp to the second, so two captures within one second
            // resolve to the same file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); // confirm time of pic taken
            File Pic = new File(photo.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            mImagePath = Pic.getAbsolutePath();
            // The camera app gets this FileProvider content URI, while mImagePath keeps the
            // absolute path that onActivityResult compresses.
            contentUri = android.support.v4.content.FileProvider.getUriForFile(this, "com.ralvitec.assess.fileprovider", Pic);
        }
        return contentUri; // return the picture's URI
    }

    // 选择图片
    private void openPictureSelector() {
        // Passes the current photoPaths to the picker under allSelectedPicture.
        Intent intent = new Intent();
        intent.setClass(MonthActivity.this, SuggestionSelectPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", photoPaths);
        intent.putExtras(bundle);

        // With four or more photos nothing is started and no result comes back.
        if (photoPaths.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /**
     * In both branches the stored path is the one returned by ImageUtils.compressImage, not the
     * source path. A result other than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the picker's intent_selected_picture extra must be present,
                    // because the loop iterates it directly.
                    mSelectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (String selectedPicture : mSelectedPicture) {
                        //压缩图片
                        String compressImage = ImageUtils.compressImage(MonthActivity.this, selectedPicture, 240, 240, false);

                        // The compressed copy's path is both what gets matched and what gets stored.
                        if (!photoPaths.contains(compressImage)) {
                            photoPaths.add(compressImage);

                            // Rebinding happens once per newly added image. For example, picking 3
                            // images of which 1 is already stored adds 2 and rebinds twice, and
                            // the duplicate also skips the popup dismissal.
                            mAdapter.notifyDataSetChanged();
                            gridView.setAdapter(mAdapter);
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                                WindowManager.LayoutParams layoutParams = getWindow()
                                        .getAttributes();
                                if (layoutParams.alpha != 1.0) {
                                    layoutParams.alpha = 1f;
                                    getWindow().setAttributes(layoutParams);
                                }
                            }
                        }
                    }
                    // Updated once after the loop, even when nothing was added.
                    tv_number.setText(photoPaths.size() + "");
                }

                break;

            case REQUEST_CAMERA:
                // A null mImagePath means createImageUri could not create the folder, and the
                // result is then ignored.
                if (resultCode == RESULT_OK && mImagePath != null) {
                    String compressImage = ImageUtils.compressImage(MonthActivity.this, mImagePath, 240, 240, false);
                    // Unlike the picker branch, this one appends without checking for duplicates.
                    photoPaths.add(compressImage);
                    mAdapter.notifyDataSetChanged();
                    gridView.setAdapter(mAdapter);
                    tv_number.setText(photoPaths.size() + "");
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                        WindowManager.LayoutParams layoutParams = getWindow()
                                .getAttributes();
                        if (layoutParams.alpha != 1.0) {
                            layoutParams.alpha = 1f;
                            getWindow().setAttributes(layoutParams);
                        }
                    }
                }
                break;

            default:
                break;
        }
        // super runs after the handling above for every request code, including those this class
        // ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
