/*
 * Runs a leave request form where the user picks a leave type from a list dialog, sets a start and
 * finish date-time in two steps each, types a reason and attaches photos. Photos come from a
 * picker activity or the camera and go through ImageUtils.compressImage with 240 and 240. The
 * resulting paths are kept in selectedPicPaths, which the inner PictureAdapter shows as a grid
 * ending in an add tile. The add tile opens a bottom popup whose choices start activities; their
 * results come back through onActivityResult. cameraImagePath and selectedPicPaths are saved
 * across recreation so that a camera result can still be matched to its file.
 */
package com.ralvitec.assess.desk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.activity.ActivityUtils;
import com.ralvitec.assess.desk.activity.ShowPictureActivity;
import com.ralvitec.assess.desk.activity.SuggestionSelectPictureActivity;
import com.ralvitec.assess.desk.activity.WorkActivity;
import com.ralvitec.assess.desk.util.DateTimePicker;
import com.ralvitec.assess.desk.util.ImageOptions;
import com.ralvitec.assess.desk.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 请假
 */
public class LeaveFragment extends LeaveBaseFragment {
    /**
     * Row that opens the leave type dialog; initViews registers this fragment as its click
     * listener.
     */
    RelativeLayout leaveTypeLayout;
    private TextView titleText;
    private ImageView imageView;
    private EditText reasonEdit3;
    private DateTimePicker timePicker;
    private GridView typeGridView;
    /**
     * Adapter for pictureGrid. It reads selectedPicPaths on every call, so each change to that
     * list has to be followed by notifyDataSetChanged.
     */
    private LeaveFragment.PictureAdapter pictureAdapter;
    private GridView pictureGrid;
    private TextView countText;

    private PopupWindow popupWindow;
    private LinearLayout dialogPopup;
    private int[] sampleImages = {R.mipmap.sample0, R.mipmap.sample1, R.mipmap.sample2};
    private PopupWindow dialogPopup2 = null;
    private ArrayList<String> leaveTypes = new ArrayList<String>();
    /**
     * Compressed paths of the attached photos, in display order. The grid, the count label, the
     * picker request and the saved state all read this list.
     */
    private ArrayList<String> selectedPicPaths = new ArrayList<String>();
    public static Bitmap addIcon;
    /**
     * Request codes that onActivityResult uses to tell a picker result from a camera result; the
     * two values must stay different.
     */
    private static final int PICK_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 520;
    /**
     * Absolute path of the file the camera was asked to write. createImageUri sets it and the
     * camera result branch reads it; it stays null if the directory could not be made.
     */
    private String cameraImagePath= null;
    /**
     * Raw paths from the latest picker result, before compression.
     */
    private ArrayList<String> selectedPictures = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        ActivityUtils.init(getActivity());

        addIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.add);
        //获取布局
        rootView = inflater.inflate(R.layout.fragment_leave, container, false);
        // Restoring before initViews means the grid's first layout already shows the restored
        // photos, because the adapter reads the field directly.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
            ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedPicPaths");
            if (saved != null) {
                selectedPicPaths = saved;
            }
        }
        initViews();
        // countText is only looked up inside initViews, so the restored count can be written only
        // after that call.
        if (savedInstanceState != null) {
            countText.setText(selectedPicPaths.size() + "");
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes its file while another activity is in front. Saving the path lets
        // onActivityResult find the file if this fragment is recreated in the meantime.
        outState.putString("cameraImagePath", cameraImagePath);
        outState.putStringArrayList("selectedPicPaths", selectedPicPaths);
    }

    private void initViews() {
        initView();
        countText = (TextView) rootView.findViewById(R.id.tv_number);
        pictureGrid = (GridView) rootView.findViewById(R.id.gv_uploadphoto_image);
        pictureAdapter = new LeaveFragment.PictureAdapter();
        pictureGrid.setAdapter(pictureAdapter);
        timePicker = new DateTimePicker();
        // These four entries are the list that showOptionDialog shows when rl_leaveType is tapped.
        leaveTypes.add("病假");
        leaveTypes.add("调休");
        leaveTypes.add("年假");
        leaveTypes.add("事假");
        EditText et_leaveReason = (EditText) rootView.findViewById(R.id.et_leaveReason);
        et_leaveReason.setFocusable(true);
        et_leaveReason.setFocusableInTouchMode(true);
        et_leaveReason.requestFocus();
        leaveTypeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_leaveType);
        leaveTypeLayout.setOnClickListener(this);
        RelativeLayout submit = (RelativeLayout) rootView.findViewById(R.id.rl_submit);
        // The submit row gets its own listener here rather than this fragment. It checks the
        // reason, then shows the toast and opens WorkActivity with currIndex 5.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString().trim();
                // Text that is empty after trimming, such as only spaces, counts as missing: only
                // the toast is shown and nothing is started.
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(getActivity(), "请假事由不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), WorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currIndex", 5);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. Each time row starts a two-step date-then-time
        // selection whose steps arrive in handler as messages 1 to 4.
        int i = v.getId();
        if (i == R.id.rl_submit) {
            String string = reasonEdit.getText().toString().trim();
            if (TextUtils.isEmpty(string)) {
                Toast.makeText(context, "请假事由不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
            }

        } else if (i == R.id.rl_start_time) {
            // Message 1 goes to the picker; handler reads its obj as the chosen date text and then
            // asks for a time with message 2.
            timePicker.showDateWithWeekday(context, handler.obtainMessage(1));

        } else if (i == R.id.rl_finish_time) {
            // Same chain for the finish time, using messages 3 and 4.
            timePicker.showDateWithWeekday(context, handler.obtainMessage(3));

        } else if (i == R.id.llBack) {
            getActivity().finish();

        } else if (i == R.id.rl_leaveType) {
            // Shows leaveTypes in the inherited option dialog, using custom_alert_title as the
            // layout.
            this.showOptionDialog(leaveTypes, R.layout.custom_alert_title);

        }
    }

    /**
     * Builds a new full-screen popup with take photo, choose photo and cancel choices and stores
     * it in popupWindow, but does not show it; the caller has to call showAtLocation afterwards.
     */
    private void showPhotoPopup() {
        View contentView = getActivity().getLayoutInflater().inflate(
                R.layout.alert_dialog, null, false);
        TextView takePhoto = (TextView) contentView
                .findViewById(R.id.btn_take_photo);
        TextView choosePhoto = (TextView) contentView
                .findViewById(R.id.btn_choose_photo);
        TextView recordVideo = (TextView) contentView
                .findViewById(R.id.tv_video);
        TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
        // The video choice in the alert_dialog layout is hidden here.
        recordVideo.setVisibility(View.GONE);

        takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Without camera permission, only the request with code 1 is made, so the user
                    // must tap again after granting. With permission, the capture intent gets
                    // createImageUri's Uri as its output, and the popup stays open until the
                    // camera result branch dismisses it.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                android.Manifest.permission.CAMERA}, 1);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
                        startActivityForResult(intent, CAMERA_REQUEST_CODE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure to open the picker is only printed; the popup is dismissed either
                    // way.
                    openPictureSelector();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Sets the window alpha back to 1 whenever it differs, undoing any dimming behind
                // the popup.
                WindowManager.LayoutParams wl = getActivity().getWindow()
                        .getAttributes();
                if (wl.alpha != 1) {
                    wl.alpha = 1f;
                    getActivity().getWindow().setAttributes(wl);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                WindowManager.LayoutParams wl = getActivity().getWindow()
                        .getAttributes();
                if (wl.alpha != 1) {
                    wl.alpha = 1f;
                    getActivity().getWindow().setAttributes(wl);
                }
            }
        });
        // The popup is full-screen and focusable, so it takes touches and the back key while
        // shown. Its 0xb0000000 background is black at about 69 percent opacity.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Touches that no choice consumes, such as those on the dimmed area, dismiss the popup and
        // set the field to null. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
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
     * 打开相册选择图片
     */
    private void openPictureSelector() {
        Intent intcreat = new Intent();
        intcreat.setClass(getActivity(), SuggestionSelectPictureActivity.class);

        Bundle bundle = new Bundle();
        // The current paths are passed to the picker as allSelectedPicture.
        bundle.putStringArrayList("allSelectedPicture", selectedPicPaths);
        intcreat.putExtras(bundle);
        // The picker starts only while fewer than four photos are attached; with four, the tap
        // does nothing.
        if (selectedPicPaths.size() < 4) {
            startActivityForResult(intcreat, PICK_REQUEST_CODE);
        }
    }

    /**
     * 生成拍照保存图片的Uri
     */
    protected Uri createImageUri() {
        Uri capturedImageUri = null;
        // Clearing the path first means a failed directory creation leaves it null, so the camera
        // result branch ignores that shot.
        cameraImagePath = null;
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Night");
        // 如果存储目录不存在，则先创建目录
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return capturedImageUri;
            }
        }

        // The file name is IMG_ followed by eight date digits, an underscore and six time digits,
        // then .jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        cameraImagePath = mediaFile.getAbsolutePath();

        // FileProvider wraps the file in a content Uri, because Android 7 and later do not allow a
        // plain file Uri to be handed to the camera app. The authority string has to match the
        // provider declared for the app.
        capturedImageUri = android.support.v4.content.FileProvider.getUriForFile(getActivity(), "com.ralvitec.assess.fileprovider", mediaFile);
        return capturedImageUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its selection as a serializable ArrayList under
                    // intent_selected_picture.
                    selectedPictures = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    Iterator<String> it = selectedPictures.iterator();
                    while (it.hasNext()) {
                        String path = it.next();
                        // Each pick is compressed first, and duplicates are judged by the
                        // compressed path rather than the raw one.
                        String cropImgPath_big = ImageUtils.compressImage(getActivity(), path, 240, 240, false);
                        if (!selectedPicPaths.contains(cropImgPath_big)) {
                            selectedPicPaths.add(cropImgPath_big);
                            // The adapter refresh and popup dismissal run once for each new path;
                            // the count label is updated once, after the loop.
                            pictureAdapter.notifyDataSetChanged();
                            pictureGrid.setAdapter(pictureAdapter);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
                                if (wl.alpha != 1) {
                                    wl.alpha = 1f;
                                    getActivity().getWindow().setAttributes(wl);
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                    countText.setText(selectedPicPaths.size() + "");
                }

                break;
            case CAMERA_REQUEST_CODE:
                // The path prepared by createImageUri must be present. A camera shot is added
                // without the duplicate check used for picked photos.
                if (resultCode == Activity.RESULT_OK && cameraImagePath != null) {
                    String cropImgPath_big = ImageUtils.compressImage(getActivity(), cameraImagePath, 240, 240, false);
                    selectedPicPaths.add(cropImgPath_big);
                    pictureAdapter.notifyDataSetChanged();
                    pictureGrid.setAdapter(pictureAdapter);
                    countText.setText(selectedPicPaths.size() + "");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
                        if (wl.alpha != 1) {
                            wl.alpha = 1f;
                            getActivity().getWindow().setAttributes(wl);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Caches the child views of one grid cell so that recycled cells skip findViewById.
     */
    public class ViewHolder {
        public ImageView image;
        public Button deleteButton;
        public ImageView playIcon;
    }

    /**
     * Renders selectedPicPaths followed by one add tile; getItem and getItemId both return the
     * position itself.
     */
    class PictureAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public PictureAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            Log.d("devuser", "集合的个数=" + selectedPicPaths.size());
            // One extra slot is kept for the add tile: with 2 photos the count is 3, and position
            // 2 is the add tile.
            return selectedPicPaths.size() + 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final LeaveFragment.ViewHolder holder;
            // A new cell is inflated once and its holder stored as the view tag; a recycled cell
            // reuses that holder.
            if (convertView == null) {
                holder = new LeaveFragment.ViewHolder();
                convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
                holder.image = (ImageView) convertView.findViewById(R.id.child_iv);
                holder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (LeaveFragment.ViewHolder) convertView.getTag();
            }
            // The position equal to the list size is the add tile.
            if (position == selectedPicPaths.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic));
                holder.deleteButton.setVisibility(View.GONE);
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // showPhotoPopup must run first, because it creates the popupWindow that
                        // is then shown at the bottom of the activity's ll_root view.
                        showPhotoPopup();
                        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.ll_root),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                });
                // With four photos the add tile sits at position 4 and is hidden, which matches
                // the limit in openPictureSelector.
                if (position == 4) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {

                String path = selectedPicPaths.get(position);
                holder.playIcon.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + path, holder.image, ImageOptions.ROUNDED_20_OPTIONS);
                holder.image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens ShowPictureActivity with the path, skipping the open if the path
                        // is empty.
                        String path = selectedPicPaths.get(position);
                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent(v.getContext(), ShowPictureActivity.class);
                            intent.putExtra("path", path);
                            startActivity(intent);
                        }
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Removes the item at the position captured when the cell was bound.
                            // Setting the adapter again afterwards rebinds every cell, so later
                            // deletes use fresh positions.
                            selectedPicPaths.remove(position);
                            countText.setText(selectedPicPaths.size() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pictureAdapter.notifyDataSetChanged();
                        pictureGrid.setAdapter(pictureAdapter);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Chains the date and time steps. Messages 1 and 3 store the date and ask for a time; messages
     * 2 and 4 append the time after a space and show the result. For example, date text D then
     * time text T makes startTimeValue read "D T". msg.obj must not be null.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    startTimeValue = msg.obj.toString().trim();
                    timePicker.showTimePicker(context, handler.obtainMessage(2));
                    break;

                case 2:
                    startTimeValue += (" " + msg.obj.toString().trim());
                    startTimeText.setText(startTimeValue.trim());
                    break;
                case 3:
                    finishTimeValue = msg.obj.toString().trim();
                    timePicker.showTimePicker(context, handler.obtainMessage(4));
                    break;

                case 4:
                    finishTimeValue += (" " + msg.obj.toString().trim());
                    finishTimeText.setText(finishTimeValue.trim());
                    break;

            }

        }

    };

}
