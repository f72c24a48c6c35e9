/*
 * Sets up the process once, after the base class's own onCreate. The API roots are configured
 * first. The HTTP client is initialised before its common headers and params are added. Universal
 * Image Loader is initialised before GalleryFinal is given a scroll listener bound to the same
 * singleton.
 */
package com.ralvitec.assess;

import android.os.Environment;

import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ralvitec.assess.common.BaseApplication;
import com.ralvitec.assess.helper.UILImageLoader;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.error.ToastErrorHandler;
import com.ralvitec.assess.util.UserSessionUtils;

import java.io.File;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * The app's Application: points the API roots at the build's servers, sets up the HTTP client
 * with the saved session's headers and params, the image loader and the photo picker.
 */
public class MApplication extends BaseApplication {

    public static MApplication getInstance() {
        return (MApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApiUrls.configure(BuildConfig.DEBUG, BuildConfig.API_SERVER_URL, BuildConfig.STATIC_SERVER_URL);
        OkHttpUtils.init(this);
        // Headers and params are read from the saved session once, here, so the values present at
        // startup are attached to every request.
        OkHttpUtils.getInstance().addCommonHeaders(UserSessionUtils.getHeaders(this));
        OkHttpUtils.getInstance().addCommonParams(UserSessionUtils.getParams(this));
        ToastErrorHandler.getInstance().init(this, MainActivity.class);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // New camera shots default to the public DCIM/Camera folder. The scroll listener pauses
        // image loading during flings but not during ordinary scrolling.
        GalleryFinal.init(new CoreConfig(new UILImageLoader(),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                new PauseOnScrollListener(ImageLoader.getInstance(), false, true)));
    }
}
