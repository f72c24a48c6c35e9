/*
 * Base activity that prepares the shared image loader, hands itself to its request dispatcher when
 * it implements ResponseListener, and builds its screen through three abstract hooks. onCreate
 * calls createContentView, installs the returned view, then passes that same view to bindViews and
 * then setupListeners, so subclasses find their child views before attaching handlers. The root
 * view is kept for getRootView, and onDestroy tells the dispatcher to finish before the activity
 * is torn down.
 */
package com.ralvitec.assess.framework.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.ralvitec.assess.common.BaseActivity;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.util.ActivityUiUtil;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.view2.VideoAwareBitmapDecoder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class AbsBaseActivity extends BaseActivity {

    private ImageLoader imageLoader;
    private View rootView;
    /**
     * Each activity instance gets its own dispatcher, created at construction so it exists before
     * onCreate registers with it and before onDestroy finishes it.
     */
    protected HttpDispatcher requestManager = new HttpDispatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUiUtil.setup(this);//此行代码添加在super方法之前
        super.onCreate(savedInstanceState);
        // The loader is configured before the content view is built, so createContentView and
        // bindViews can already use getImageLoader.
        initImageLoader();
        // Only subclasses implementing ResponseListener are passed to dispatchRequest, but
        // onDestroy calls dispatchFinish for every subclass.
        if (this instanceof ResponseListener) {
            requestManager.dispatchRequest((ResponseListener) this);
        }
        // The hook order matters: bindViews needs the view already installed, and setupListeners
        // runs after bindViews has found the children.
        rootView = createContentView();
        setContentView(rootView);
        bindViews(rootView);
        setupListeners(rootView);
        ActivityUiUtil.afterSetContentView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the shared loader so that loading paused while the activity was away restarts
        // when it returns to the foreground.
        ImageLoader.getInstance().resume();
    }


    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        // No fragment is supplied for any tag.
        return null;
    }

    private void initImageLoader() {


        // Default options for any display call without its own: one drawable while loading, for an
        // empty URI and on failure; caching in memory and on disk; rounded corners; RGB_565, which
        // uses two bytes per pixel and no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar_boy)
                .showImageForEmptyUri(R.drawable.default_avatar_boy)
                .showImageOnFail(R.drawable.default_avatar_boy)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .bitmapConfig(Bitmap.Config.RGB_565)//采用格式
                .build();


        imageLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .imageDecoder(new VideoAwareBitmapDecoder(false))
                .build();
        imageLoader.init(config);

    }

    /**
     * Each call resumes the loader, undoing any earlier pause, before returning it.
     */
    public ImageLoader getImageLoader() {
        imageLoader.resume();
        return imageLoader;
    }

    protected abstract View createContentView();

    protected abstract void bindViews(View rootView);

    protected abstract void setupListeners(View rootView);

    @Override
    protected void onDestroy() {
        requestManager.dispatchFinish();
        super.onDestroy();
    }

    /**
     * Null until onCreate has run createContentView.
     */
    public View getRootView() {
        return rootView;
    }

}
