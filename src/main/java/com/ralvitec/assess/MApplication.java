package com.ralvitec.assess;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvitec.assess.common.BaseApplication;
import com.ralvitec.assess.service.config.ApiUrls;

/**
 * The app's Application: points the API roots at the build's servers and sets up the image
 * loader before any screen runs.
 */
public class MApplication extends BaseApplication {

    public static MApplication getInstance() {
        return (MApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApiUrls.configure(BuildConfig.DEBUG, BuildConfig.API_SERVER_URL, BuildConfig.STATIC_SERVER_URL);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
