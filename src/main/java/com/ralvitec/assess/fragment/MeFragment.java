/*
 * Shows the "Me" tab and routes its menu rows to other screens or actions. On each resume it fills
 * in the cache size of the app root directory, the signed-in user's display name and avatar, and
 * whether the role-switch row is visible. onClick matches the tapped view against the stored row
 * views and opens an activity, switches to the roles fragment, clears caches, or logs out. A
 * separate avatar chain runs from an action sheet through camera capture or gallery pick, then
 * into a square crop; each step goes through onActivityResult. The fields captureUri and
 * avatarFile carry state between those steps.
 */
package com.ralvitec.assess.fragment;

import ralvitec.evaluation.question.activity.activity.QuestionActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvitec.assess.LoginActivity;
import com.ralvitec.assess.R;
import com.ralvitec.assess.activity.FindPasswActivity;
import com.ralvitec.assess.activity.QRCodeActivity;
import com.ralvitec.assess.activity.SettingActivity;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.Roles;
import com.ralvitec.assess.bean.servicebean.UserGender;
import com.ralvitec.assess.babypad.support2.ImageCacheUtils;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.util.FileUtils;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.common.util.UriUtil;
import com.ralvitec.assess.desk.activity.WorkActivity;
import com.ralvitec.assess.framework.image.ImageOptions;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.util.StorageUtils;
import com.ralvitec.assess.util.UserSessionUtils;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.view.OptionsPopupWindow;
import com.valnofen.landscapevideocapture.CameraActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description:tab-我 界面
 */
public class MeFragment extends RalvitecFragment implements View.OnClickListener, OptionsPopupWindow.ItemSelectListener {

    /**
     * Simple class name, used elsewhere in this package as the key passed to switchFragment or to
     * SettingActivity to pick a screen.
     */
    public static final String TAG = MeFragment.class.getSimpleName();

    /**
     * Request codes tell onActivityResult which launched activity a result belongs to, so the four
     * values (1, 3, 2, 701) must stay distinct.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAPTURE_IMAGE = 3;
    private static final int REQUEST_CROP_IMAGE = 2;
    private static final int REQUEST_PICK_CODE = 701;

    /**
     * Fixed name, so each successful crop overwrites the previous avatar file in the same
     * directory.
     */
    private static final String AVATAR_FILE_NAME = "avatar.jpg";

    private ImageView avatarView;
    private TextView usernameView;

    private View feedbackView;
    private DisplayImageOptions avatarOptions;

    private View aboutView;
    private View classCodeView;
    private View sellView;
    private View logoutView;
    private View switchRoleView;  //角色切换
    private View alertPasswView;   //密码修改
    private View cacheView;  //缓存清除
    private View questionView; //答疑界面
    private View deskView;  //工作台

    private TextView clearDataText;

    private OptionsPopupWindow actionSheet;
    private List<ActionSheetTextItem> actionSheetItems;

    /**
     * Set by startImageCapture and read when the capture result arrives; onActivityResult treats a
     * null value as a failed capture.
     */
    private Uri captureUri;
    /**
     * Set by cropImage just before the crop activity starts and read on the crop result; a null
     * value there is reported as a crop failure.
     */
    private File avatarFile;

    public MeFragment() {
    }

    /**
     * Factory with no arguments; the fragment needs no bundle.
     */
    public static MeFragment onJump() {
        return new MeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because bindClickListeners sets listeners on the fields it
        // assigns.
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        classCodeView = findView(R.id.piv_class_code);
        sellView = findView(R.id.piv_sell);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        usernameView = (TextView) findView(R.id.tv_username);
        feedbackView = findView(R.id.piv_feedback);

        aboutView = findView(R.id.piv_about);
        logoutView = findView(R.id.rl_logout);
        switchRoleView = findView(R.id.piv_switch_role);
        alertPasswView = findView(R.id.piv_alert_passw);  //修改密码
        cacheView = findView(R.id.piv_cache); //清除缓存
        clearDataText = (TextView) findView(R.id.tv_clear_data);

        questionView = findView(R.id.question_QA);
        deskView = findView(R.id.piv_desk);
        // Male placeholder as a starting value; onFragmentResume replaces it according to the
        // session's gender.
        avatarOptions = ImageOptions.createOptions(R.mipmap.default_avatar_male);
    }


    private void bindClickListeners() {
        classCodeView.setOnClickListener(this);
        sellView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);

        aboutView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        switchRoleView.setOnClickListener(this);
        alertPasswView.setOnClickListener(this);
        cacheView.setOnClickListener(this);
        questionView.setOnClickListener(this);
        deskView.setOnClickListener(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Recomputed on every resume, so the label reflects a clear done on this screen or
        // elsewhere; the result is shown with an "M" suffix.
        double cacheSize = FileUtils.getSize(AppConfig.ROOT_DIR,3);
        clearDataText.setText(String.valueOf(cacheSize)+"M");
        ImageLoader.getInstance().resume();

        // Without an OAuth session these stay empty, and avatarOptions keeps whatever value it had
        // before.
        String userName = "";
        String avatarUrl = "";
        OAuthBean oauthBean = UserSession.getOAuth(getActivityContext());
        if (oauthBean != null) {
            userName = oauthBean.getUserNickName();
            // A blank nickname, or the literal text "null" in any case (e.g. "NULL"), falls back
            // to the mobile number.
            if (TextUtils.isEmpty(userName) || "null".equalsIgnoreCase(userName)) {
                userName = oauthBean.getUserMobile();
            }
            avatarUrl = oauthBean.getUserAvatar();
            // Only the FEMALE gender code gets the female placeholder; every other value,
            // including an unset one, gets the male placeholder.
            if (oauthBean.getUserGender() == UserGender.FEMALE.getGender()) {
                avatarOptions = ImageOptions.createOptions(R.mipmap.default_avatar_female);
            } else {
                avatarOptions = ImageOptions.createOptions(R.mipmap.default_avatar_male);
            }
        }
        ImageLoader.getInstance().displayImage(avatarUrl, avatarView, avatarOptions);
        usernameView.setText(userName);
        switchRoleView.setVisibility(View.GONE);
        Roles roles = UserSession.getRoles(getActivityContext());
        // The switch-role row is shown only when the session holds a non-null, non-empty roles
        // list; otherwise it stays hidden from the line above.
        if (roles != null && roles.roles != null && roles.roles.size() > 0) {
            switchRoleView.setVisibility(View.VISIBLE);
        } else {
            switchRoleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFragmentReshow() {
        super.onFragmentReshow();

        this.onResume();

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the fields filled in initViews; the class-code
        // and sell rows both open QRCodeActivity.
        if (v == classCodeView) {

            startActivity(new Intent(getActivityContext(), QRCodeActivity.class));
        } else if (v == sellView) {
            startActivity(new Intent(getActivityContext(), QRCodeActivity.class));
        } else if (v == avatarView) {
        } else if (v == feedbackView) {

            Intent intent = new Intent();
            intent.setClass(getActivityContext(), SettingActivity.class);
            // SettingActivity receives the TAG of the fragment to show under this key; the About
            // row below uses the same key with AboutFragment.TAG.
            intent.putExtra("extra-args-switch-fragment", FeedbackFragment.TAG);
            startActivity(intent);

        } else if (v == aboutView) {
            Intent intent = new Intent();
            intent.setClass(getActivityContext(), SettingActivity.class);
            intent.putExtra("extra-args-switch-fragment", AboutFragment.TAG);
            startActivity(intent);
        } else if (v == logoutView) {
            // Order matters: the stop broadcast goes out and the stored user data is wiped before
            // logout() leaves for the login screen and finishes the host.
            getApplicationContext().sendBroadcast(new Intent().setAction("com.ralvitec.assess.intent.action.STOP"));
            UserSessionUtils.clearUserData(getApplicationContext());
            logout();
        } else if (v == switchRoleView) {
            switchFragment(MyRolesFragment.TAG);
        } else if (v == alertPasswView) {
            Intent intent = new Intent();
            // FindPasswActivity is reused for changing the password, with a title taken from the
            // trimmed alert_passw string.
            intent.putExtra("title", getString(R.string.alert_passw).trim());
            intent.setClass(getActivityContext(), FindPasswActivity.class);
            startActivity(intent);

        } else if (v == cacheView) {
            // Clears the image cache, and clears the video cache directory only when one is
            // configured. The label is then set to "0.0M" directly rather than measured; the next
            // resume recomputes it from ROOT_DIR.
            ImageCacheUtils.clearCache(getApplicationContext());
            if(AppConfig.videoCacheDir != null){
                LocalVideoStore.clearDir(AppConfig.videoCacheDir);
            }
            clearDataText.setText("0.0M");
            ToastUtil.show(getActivity(), getString(R.string.clear_cache_success));
        }else if(v == questionView){
            startActivity(new Intent(getActivityContext(), QuestionActivity.class));
        }else if(v == deskView){

            startActivity(new Intent(getActivityContext(), WorkActivity.class));
        }

    }


    private void pickImage() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 19) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent = Intent.createChooser(intent, getString(R.string.tip_select_image));
        }

        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void startImageCapture() {
        String state = Environment.getExternalStorageState();
        // Capture needs mounted external storage; otherwise only an error toast is shown and
        // captureUri keeps its old value.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File capturedImagePath = StorageUtils.getTmpDir();
            // Second-precision timestamp gives names such as IMG followed by 14 digits and .jpg;
            // two captures in the same second get the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File file = new File(capturedImagePath, "IMG" + timeStamp + ".jpg");
            // Kept in a field because the camera writes to this URI, and the capture result branch
            // crops from it.
            captureUri = UriUtil.getUri(getActivityContext(), file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

            // Every activity that can handle the capture intent is granted read and write access
            // to the URI, so whichever camera app runs can write the photo.
            List<ResolveInfo> resInfoList = getActivityContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getActivityContext().grantUriPermission(packageName, captureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            startActivityForResult(intent, MeFragment.REQUEST_CAPTURE_IMAGE);
        } else {
            Toast.makeText(getActivityContext(), R.string.error_picture_capture, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri 执行裁剪图片功能时的图片uri
     */
    private void cropImage(Uri uri) {
        // Crops into a per-user subdirectory named by the stored user_id, or into the tmp
        // directory itself when no user_id is stored. If the directory cannot be made or storage
        // is not mounted, it falls through to the error toast at the end.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File tmpDir = StorageUtils.getTmpDir();

            String rootPath = SpUtils.getString(getApplicationContext(), "user_id", "");
            if (!TextUtils.isEmpty(rootPath)) {
                tmpDir = new File(tmpDir, rootPath);
            }

            boolean hasRootCacheDir = true;
            if (!tmpDir.exists() && !tmpDir.isFile()) {
                // Records whether mkdirs succeeded, so a failed directory creation ends in the
                // crop error toast instead of a crop attempt.
                hasRootCacheDir = tmpDir.mkdirs();
            }
            if (hasRootCacheDir) {
                avatarFile = new File(tmpDir, AVATAR_FILE_NAME);
                Uri outputUri = UriUtil.getUri(getActivityContext(), avatarFile);
                // Crop request for a 1:1, 240x240 JPEG written to avatarFile's URI; the same
                // permission grants as for capture let the crop app write there.
                Intent intent = new Intent("com.android.camera.action.CROP");

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                // 设置宽高比
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // 设置剪裁图片宽高
                intent.putExtra("outputX", 240);
                intent.putExtra("outputY", 240);
                intent.putExtra("return-data", true);
                // 裁剪后输出图片的格式
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                List<ResolveInfo> resInfoList = getActivityContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivityContext().grantUriPermission(packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(intent, MeFragment.REQUEST_CROP_IMAGE);
                // Return skips the failure toast that every other path through this method
                // reaches.
                return;
            }
        }
        Toast.makeText(getActivityContext(), R.string.error_picture_crop, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a gallery pick the decision rests on whether data carries a URI rather than on
        // resultCode; a missing URI shows a selection error.
        if (requestCode == MeFragment.REQUEST_PICK_IMAGE) {
            if (data != null && data.getData() != null) {
                cropImage(data.getData());
            } else {
                Toast.makeText(getActivityContext(), R.string.error_photo_selection, Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == MeFragment.REQUEST_CAPTURE_IMAGE) {

            // A capture is cropped only when the camera reports RESULT_OK and startImageCapture
            // has set captureUri.
            if (resultCode == Activity.RESULT_OK && captureUri != null) { // 拍照成功并且有uri时裁剪图
                cropImage(captureUri);
            } else {
                Toast.makeText(getActivityContext(), R.string.error_picture_capture, Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == MeFragment.REQUEST_CROP_IMAGE) {

            // The cropped file's path, converted by StorageUtils.toUriString, is saved under
            // user_icon and shown at once with the current avatar options.
            if (resultCode == Activity.RESULT_OK && avatarFile != null) {
                // 剪裁成功，并且获取相应的文件
                String filePath = avatarFile.getAbsolutePath();

                SpUtils.putString(getApplicationContext(), "user_icon", StorageUtils.toUriString(filePath));
                ImageLoader.getInstance().displayImage(StorageUtils.toUriString(filePath), avatarView, avatarOptions);
            } else {
                Toast.makeText(getActivityContext(), R.string.error_picture_crop, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PICK_CODE) {
            if (resultCode != Activity.RESULT_CANCELED) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String fileSrc = data.getStringExtra("extra-args-output-file");
                    boolean isImage = data.getBooleanExtra("extra-args-output-type", false);
                } else if (data != null) {
                    String error = data.getStringExtra("extra-args-error-message");
                }
            }
        }
    }

    /**
     * Tapping while the sheet is visible closes it; otherwise a new popup is created each time,
     * but the two items are built only once. Item order is significant: onItemSelected treats
     * position 0 as the camera and any other position as the album.
     */
    private void showActionSheet() {
        if (actionSheet != null && actionSheet.isShowing()) {
            actionSheet.dismiss();
        } else {
            if (actionSheetItems == null) {
                actionSheetItems = new ArrayList<>();
                actionSheetItems.add(new ActionSheetTextItem(getString(R.string.action_take_photo)));
                actionSheetItems.add(new ActionSheetTextItem(getString(R.string.action_album)));
            }
            actionSheet = OptionsPopupWindow.create(getActivityContext()).setItems(actionSheetItems).setListener(this);
            actionSheet.showAt(getView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onItemSelected(int position, OptionsPopupWindow.OptionItem item) {
        // Position 0 is the take-photo item added first in showActionSheet; every other position
        // opens the gallery.
        if (position == 0) {
            startImageCapture();
        } else {
            pickImage();
        }
    }

    /**
     * Opens the login screen, finishes the host activity, then clears the video cache directory if
     * one is configured.
     */
    protected void logout() {
        Intent intent = new Intent();
        intent.setClass(getActivityContext(), LoginActivity.class);
        startActivity(intent);
        getBaseActivity().finish();
        if(AppConfig.videoCacheDir != null){
            LocalVideoStore.clearDir(AppConfig.videoCacheDir);
        }
    }


    /**
     * 启动视频录制
     */
    private void startVideoCapture() {
        CameraActivity.startForResult(getBaseActivity(),REQUEST_PICK_CODE);
    }

    /**
     * Option item with a fixed label; it always reports itself as unselected and ignores
     * setSelected. As an inner class it holds a reference to the fragment.
     */
    public class ActionSheetTextItem implements OptionsPopupWindow.OptionItem {

        private String title;

        public ActionSheetTextItem(String title) {
            this.title = title;
        }

        @Override
        public String getLabel() {
            return title;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setSelected(boolean selected) {

        }
    }

}
