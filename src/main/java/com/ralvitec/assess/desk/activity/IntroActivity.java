/*
 * Lets the user collect photos from a picker screen or the camera, show them in a grid, and
 * submit. selectedPaths is the one list shared by the grid adapter, the count label, the picker
 * request and both result branches. It and cameraImagePath are saved in onSaveInstanceState and
 * restored in onCreate. Tapping the trailing add tile builds and shows a bottom popup, whose
 * choices start the camera or the picker for a result. onActivityResult then compresses each
 * returned image, appends its path, refreshes the grid and dismisses the popup, and submit opens
 * WorkActivity with currIndex 5 and finishes this screen.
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

public class IntroActivity extends Activity {
    /**
     * Request codes that onActivityResult switches on; they must stay distinct so picker and
     * camera results are told apart.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_CAMERA = 520;
    ImageView backButton;
    private TextView titleView;
    private PictureAdapter adapter;     //圖片的适配器
    private GridView gridView;

    private PopupWindow popupWindow;
    private View rootView;
    private TextView numberView;

    /**
     * Image paths in grid order; the adapter draws one tile per entry plus a trailing add tile,
     * and delete buttons remove entries by index.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Target file of the current capture, set by createImageUri before the camera intent starts
     * and read when its result arrives; null means no usable target, and that result is ignored.
     */
    private String cameraImagePath = null;
    /**
     * Raw picker results before compression, replaced on each pick result.
     */
    private ArrayList<String> selectedPictures = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection is restored before inflating so the adapter created in initViews already
        // reads the saved list.
        if (savedInstanceState != null) {
            ArrayList<String> savedPaths = savedInstanceState.getStringArrayList("selectedPaths");
            if (savedPaths != null) {
                // Only replaced when present, so the field never becomes null.
                selectedPaths = savedPaths;
            }
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        rootView = getLayoutInflater().inflate(R.layout.activity_intro, null);
        setContentView(rootView);
        initViews();
        // The count label exists only after initViews, so its text is restored here rather than
        // together with the list.
        if (savedInstanceState != null) {
            numberView.setText("" + selectedPaths.size());
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate.
        outState.putStringArrayList("selectedPaths", selectedPaths);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    public void initViews(){
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("补充说明");
        backButton = (ImageView) findViewById(R.id.llBack);
        gridView = (GridView) findViewById(R.id.gv_uploadphoto_image);
        numberView = (TextView) findViewById(R.id.tv_number);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter reads selectedPaths directly, so every later change to the list must be
        // followed by notifyDataSetChanged.
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);

        RelativeLayout rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(IntroActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(IntroActivity.this, WorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currIndex", 5);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });



    }

    /**
     * Builds a fresh full-screen popup on each add-tile tap, but leaves showing it to the caller;
     * the video option is hidden, so only camera, gallery and cancel remain.
     */
    private void showPopupMenu() {        //添加图片的时候弹出对话框
        View view = getLayoutInflater().inflate(R.layout.alert_dialog, null, false);
        TextView takePhoto = (TextView) view.findViewById(R.id.btn_take_photo);
        TextView choosePhoto = (TextView) view.findViewById(R.id.btn_choose_photo);
        TextView choosVideo = (TextView) view.findViewById(R.id.tv_video);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);   //取消弹窗
        choosVideo.setVisibility(View.GONE);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without the camera permission this tap only requests it, and no capture
                    // starts; once permission is granted, a later tap opens the camera.
                    int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(IntroActivity.this, Manifest.permission.CAMERA);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        android.support.v4.app.ActivityCompat.requestPermissions(IntroActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);        //调取相机的程序
                        // createImageUri also records cameraImagePath for onActivityResult; if the
                        // folder cannot be created, it returns null and clears that path.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());           //设置路径
                        startActivityForResult(intent, REQUEST_CAMERA);        //开启活动"REQUEST_CAMERA"相机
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
                    openPicturePicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Window alpha is reset to 1 if it is lower, writing the attributes only when the
                // value differs.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                if (params.alpha != 1) {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                WindowManager.LayoutParams params = getWindow().getAttributes();
                if (params.alpha != 1) {
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // A touch that reaches the popup's root view dismisses it and clears the field; returning
        // false lets the event continue to be handled.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * Returns a FileProvider content Uri for a new timestamped JPEG in a Night folder under the
     * public Pictures directory, and stores its absolute path in cameraImagePath; the authority
     * string must match a provider declared for the app.
     */
    protected Uri createImageUri(){

        Uri imageUri = null;
        //存储路径
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Night");

        if (!path.exists()) {

            // If the folder cannot be made, the path is cleared and null is returned, so the
            // camera result branch skips this capture.
            if (!path.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                cameraImagePath = null;
                return imageUri;
            }
        }

        // The name has one-second resolution; a capture at 14:05:09 gets a name ending in
        // _140509.jpg, so two captures in the same second share a name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(path.getPath() + File.separator +"IMG_"+timeStamp+".jpg");

        cameraImagePath = file.getAbsolutePath();
        return android.support.v4.content.FileProvider.getUriForFile(this, "com.ralvitec.assess.fileprovider", file);
    }


    /**
     * Passes the current selection to the picker screen, but opens it only while fewer than four
     * paths are held; with four, the tap does nothing.
     */
    private void openPicturePicker() {  //选择图片点击选择图片跳转到这里

        Intent intent = new Intent();
        intent.setClass(IntroActivity.this, SuggestionSelectPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", selectedPaths);
        intent.putExtras(bundle);
        if (selectedPaths.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag so recycled cells skip
     * findViewById.
     */
    public class ViewHolder {
        public ImageView imageView;
        public Button deleteButton;
        public ImageView playIcon;
    }

    class  PictureAdapter extends BaseAdapter {
        public LayoutInflater inflater;


        public PictureAdapter() {
            inflater = LayoutInflater.from(IntroActivity.this);
        }

        @Override
        public int getCount() {
            Log.d("jdoe", "集合的个数=" + selectedPaths.size());
            //改变图片的显示个数
            return selectedPaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Tiles read their data from selectedPaths by index, so the item is just the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ac_suggestion_pic, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.child_iv);
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);
                viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The position equal to the list size is the add tile; it shows the add icon, hides
            // the delete button and opens the popup.
            if (position == selectedPaths.size()) {
                viewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic));
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenu();
                        // showPopupMenu must run first because it creates the popupWindow shown
                        // here, anchored at the bottom of ll_root.
                        popupWindow.showAtLocation((View) findViewById(R.id.ll_root),    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
                // With four images the add tile sits at position 4 and is hidden, capping the grid
                // at four visible photos.
                if (position == 4) {
                    viewHolder.imageView.setVisibility(View.GONE);
                }
            } else {

                final String path = selectedPaths.get(position);
                // A recycled cell may have been the add tile, so the image's visibility and the
                // delete button are set explicitly.
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://"+path, viewHolder.imageView,ImageOptions.ROUNDED_20_OPTIONS);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path is read again from the list at click time, using this cell's
                        // position.
                        String path = selectedPaths.get(position);
                        if (!TextUtils.isEmpty(path)) {
                            Intent intent = new Intent(view.getContext(), ShowPictureActivity.class);
                            intent.putExtra("path", path);
                            IntroActivity.this.startActivity(intent);
                        }
                    }
                });
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {                                                          //删除图片的方法
                            // Removes the entry by index; an out-of-range index is caught and
                            // logged, and resetting the adapter rebinds every tile with listeners
                            // for its new position.
                            selectedPaths.remove(position);
                            numberView.setText("" + selectedPaths.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                    }
                });

            }
            return convertView;
        }
    }

    /**
     **  下面的方法是用来添加应用中的图片 "选择图片" 以及"拍摄图片"
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // Each picked path is compressed through ImageUtils with 240 and 240, and only
                    // results not already in the list are appended, so duplicates are detected by
                    // the compressed path.
                    selectedPictures = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (String path : selectedPictures) {
                        String filePath = ImageUtils.compressImage(IntroActivity.this, path,240, 240, false);
                        if (!selectedPaths.contains(filePath)) {                        //图片不能重复添加就这样写的
                            selectedPaths.add(filePath);
                            adapter.notifyDataSetChanged();
                            gridView.setAdapter(adapter);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                if (params.alpha != 1) {
                                    params.alpha = 1f;
                                    getWindow().setAttributes(params);
                                }
                            }
                        }
                    }
                    // The count is updated once, after all picked images are processed.
                    numberView.setText("" + selectedPaths.size());          //显示选择的照片的个数
                }
                break;

            case REQUEST_CAMERA:
                //拍照的图片相关
                if (resultCode == Activity.RESULT_OK && cameraImagePath != null) {
                    String filePath = ImageUtils.compressImage(IntroActivity.this, cameraImagePath, 240, 240, false);
                    selectedPaths.add(filePath);
                    adapter.notifyDataSetChanged();
                    gridView.setAdapter(adapter);
                    numberView.setText("" + selectedPaths.size());        //将选中图片的张数显示出来
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        if (params.alpha != 1) {
                            params.alpha = 1f;
                            getWindow().setAttributes(params);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The result is forwarded to the superclass after this activity has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
