/*
 * Drives capture and selection for subclasses: startCapture checks for external storage, stores
 * the output folder and launches the landscape camera screen. Its result comes back through
 * onActivityResult as a MediaInfo, which is scanned into the media store and then passed to the
 * subclass's onPhotoSelected. Subclasses hand their final list back to the caller with
 * finishWithResult, or cancel through the host back press. Permission requests and folder loading
 * go through the same class, and onPermissionGranted, onPermissionDenied, onLoadStart and
 * onFoldersLoaded are empty defaults for subclasses to override.
 */
package cn.finalteam.galleryfinal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.MediaFolderLoader;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.compress.CompressConfig;
import cn.finalteam.galleryfinal.compress.ImageCompressor;
import cn.finalteam.galleryfinal.compress.MediaCompressCallback;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.utils.MediaScanner;
import cn.finalteam.galleryfinal.utils.ScreenUtils;

import com.ralvitec.assess.common.BaseActivity;
import com.ralvitec.assess.common.util.ActivityUiUtil;
import com.valnofen.landscapevideocapture.CameraActivity;
import com.valnofen.landscapevideocapture.configuration.CaptureConfiguration;
import com.valnofen.landscapevideocapture.configuration.PredefinedCaptureConfigurations;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for media screens. It handles the capture result, media-store scanning and permission
 * callbacks, and forwards lifecycle calls to the core config's image loader when both are non-null.
 */
public abstract class BasePhotoActivity extends BaseActivity implements MediaFolderLoader.OnFolderLoadListener {

    private static final String TAG = BasePhotoActivity.class.getSimpleName();

    /**
     * Request code that marks the camera screen's result; any other request code is passed on to
     * super.onActivityResult.
     */
    private static final int REQUEST_CAMERA = 701;

    /**
     * Created in onCreate and released in onDestroy; scanMedia skips scanning while it is null.
     */
    private MediaScanner mediaHelper;//媒体库辅助类

    /**
     * Set by startCapture and read by startVideoCapture as the output folder for both video and
     * pictures, so startCapture has to run first.
     */
    private String outputPath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The no-title feature and the translucent navigation flag are applied before super.onCreate,
     * because requestWindowFeature must come before setContentView, which subclasses call after
     * super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUiUtil.setup(this);
        //透明导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        super.onCreate(savedInstanceState);

        mediaHelper = new MediaScanner(this);
    }

    public void showToast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    protected void startCapture(String outputPath) {

        // Without an SD card only a toast is shown and no camera opens; otherwise the path is
        // stored before launching so that startVideoCapture can read it.
        if(!ScreenUtils.hasSdcard()){
            showToast(getString(R.string.empty_sdcard));
            return;
        }
        this.outputPath = outputPath;
        startVideoCapture();
    }

    /**
     * For REQUEST_CAMERA, result code 0 (cancelled) is ignored, and -1 (OK) with data builds a
     * MediaInfo from the returned file path; any other code with data shows the failure toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CAMERA){
            if (resultCode != 0) {
                if (resultCode == -1 && data != null) {
                    String outputPath = data.getStringExtra(
                            "extra-args-output-file");
                    // The output-type flag picks the scan MIME type: true scans as an image (type
                    // 1), false as a video (type 2).
                    boolean isImage = data.getBooleanExtra("extra-args-output-type", false);

                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setPhotoPath(outputPath);
                    // The scan is requested before onPhotoSelected, so the subclass handles a file
                    // that has already been handed to the media scanner.
                    scanMedia(mediaInfo,isImage?1:2);
                    onPhotoSelected(mediaInfo);


                } else if (data != null) {
                    data.getStringExtra(
                            "extra-args-error-message");
                    onTakePhotoFail();
                }
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void onTakePhotoFail() {
        showToast(getString(R.string.take_photo_fail));
    }

    /**
     * 手动刷新系统媒体库
     * @param mediaInfo
     * @param type 1 为图片，2 为视频
     */
    private void scanMedia(MediaInfo mediaInfo,int type) {
        // A null helper, or a type other than 1 or 2, scans nothing.
        if (mediaHelper != null) {
            if(type == 1){
                mediaHelper.scanFile(mediaInfo.getPhotoPath(), "image/*");
            }else if(type == 2){
                mediaHelper.scanFile(mediaInfo.getPhotoPath(), "video/*");
            }
        }
    }

    /**
     * Receives each item that a successful capture produces.
     */
    protected abstract void onPhotoSelected(MediaInfo imageInfo);

    /**
     * Returns the list under "extra-args-selected-photos" with RESULT_OK and then finishes; an
     * empty list is still returned as OK.
     */
    protected void finishWithResult(ArrayList<MediaInfo> selectedPhotos) {
        Intent intent = new Intent();
        intent.putExtra("extra-args-selected-photos", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);
        releaseAndFinish();
    }

    private void releaseAndFinish() {
        System.gc();
        finish();
    }



    /**
     * Resumes the image loader before super.onResume, while onPause pauses it only after
     * super.onPause.
     */
    @Override
    protected void onResume() {
        if(GalleryFinal.getCoreConfig() != null && GalleryFinal.getCoreConfig().getImageLoader() != null){
            GalleryFinal.getCoreConfig().getImageLoader().resume();
        }
        super.onResume();
    }

    /**
     * Clears the loader's memory cache at every trim level, not only at low-memory levels.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if(GalleryFinal.getCoreConfig() != null && GalleryFinal.getCoreConfig().getImageLoader() != null){
            GalleryFinal.getCoreConfig().getImageLoader().clearMemoryCache();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(GalleryFinal.getCoreConfig() != null && GalleryFinal.getCoreConfig().getImageLoader() != null){
            GalleryFinal.getCoreConfig().getImageLoader().pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaHelper != null) {
            mediaHelper.release();
        }
        System.gc();
    }


    /**
     * Calls onPermissionGranted at once when the permission is already held. If it is missing, API
     * 23 and up show the system request, whose answer comes to onRequestPermissionsResult, while
     * older versions report it as denied right away without asking.
     */
    protected void requestPermission(String permission, int code) {
        if (ActivityCompat.checkSelfPermission(this,
                permission) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{permission}, code);
            } else {
                onPermissionDenied(code,new String[]{permission});
            }
        } else {
            onPermissionGranted(code,new String[]{permission});
        }
    }

    /**
     * Only the first grant result is checked, which matches the single-permission array that
     * requestPermission sends; an empty result array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode,permissions);
        } else {
            onPermissionDenied(requestCode,permissions);
        }

    }
    /**
     * 授权回调
     */
    public void onPermissionGranted(int requestCode, String[] permissions ) {
    }

    /**
     * 授权拒绝回调
     */
    public void onPermissionDenied( int requestCode, String[] permissions) {
    }

    /**
     * Builds a 720p low-quality capture with max duration 10 and frame rate 30. Photo capture is
     * turned off only when the function type is 2, so every other type also allows pictures.
     */
    private void startVideoCapture() {
        CaptureConfiguration.Builder configuration = new CaptureConfiguration.Builder(
                PredefinedCaptureConfigurations.CaptureResolution.RES_720P,
                PredefinedCaptureConfigurations.CaptureQuality.LOW);
        configuration.setMaxDuration(10);
        configuration.setFrameRate(30);
        if(GalleryFinal.getFunctionConfig().getFunctionType() == 2){
            configuration.setPhotoCapture(false);
        }else {
            configuration.setPhotoCapture(true);
        }
        configuration.setPictureSize(-1, -1, 75);

        // Video and picture share one outputPath, so whichever kind is captured lands in the
        // folder given to startCapture.
        configuration.setVideoOutput(outputPath, "");
        configuration.setPictureOutput(outputPath, "");
        CameraActivity.startForResult(this, configuration.build(), REQUEST_CAMERA);
    }
    //选择media
    public void openGallery(int mediaType,boolean isSupportGif,long maxTotalSize) {
        // Runs the onLoadStart hook first, then loads folders filtered by media type, GIF support
        // and total size, with this activity as listener so the folders arrive in onFoldersLoaded.
        onLoadStart();
            MediaFolderLoader mediaFolderLoader = new MediaFolderLoader(this,mediaType,isSupportGif,maxTotalSize);
            mediaFolderLoader.loadFolders(this);
    }

    public void onLoadStart(){

    }

    /**
     * Empty here, so subclasses must override it to use the loaded folders.
     */
    @Override
    public void onFoldersLoaded(ArrayList<MediaFolderInfo> mediaFolders) {

    }

    /**
     * 压缩图片
     *
     * @param photos
     */
    public void compressPhotos(List<MediaInfo> photos){
        // Starts from the default config, enables pixel and quality compression, and sets the size
        // limit to 100 * 1024 = 102400.
        CompressConfig compressConfig = CompressConfig.ofDefaultConfig();
        compressConfig.enablePixelCompress(true);
        compressConfig.enableQualityCompress(true);
        compressConfig.setMaxSize(100 * 1024);

        ImageCompressor.create(this, compressConfig, photos, new MediaCompressCallback.ListCompressCallback(){
            @Override
            public void onSuccess(List<MediaInfo> data) {
            }

            @Override
            public void onFailure(List<MediaInfo> data, String error) {

            }

        }).compress();
    }

    /**
     * Marks the result as cancelled before the base back handling runs.
     */
    @Override
    public void onHostBackPressed() {
        setResult(RESULT_CANCELED);
        super.onHostBackPressed();
    }
}
