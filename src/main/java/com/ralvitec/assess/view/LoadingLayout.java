/*
 * Shows a centered, fixed-size ImageView whose background is a frame animation, and ties that
 * animation to the layout's own visibility and window attachment. init builds the image once.
 * setVisibility starts or stops the frames. Attaching starts them only when this view is VISIBLE,
 * and detaching stops them whenever an animation exists.
 */
package com.ralvitec.assess.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.ResourceUtil;

/**
 * Description: <br>
 * 普通加载指示器<br>
 */

public class LoadingLayout extends RelativeLayout {
    private static final String TAG = LoadingLayout.class.getSimpleName();
    /**
     * Drawable name resolved through ResourceUtil in init.
     */
    private static final String FRAME_NAME = "loading_frame";

    private AnimationDrawable frameAnimation;
    private ImageView loadingImage;

    public LoadingLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        loadingImage = new ImageView(context);
        loadingImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        loadingImage.setBackgroundResource(ResourceUtil.getDrawableId(context, FRAME_NAME));
        // The cast needs the FRAME_NAME drawable to be an animation list, otherwise it throws
        // ClassCastException and construction fails.
        frameAnimation = (AnimationDrawable) loadingImage.getBackground();

        // Width and height both use load_dialog_width, so the image box is square.
        int loadingSize = context.getResources().getDimensionPixelSize(R.dimen.load_dialog_width);
        LayoutParams lp = new LayoutParams(loadingSize, loadingSize);
        lp.addRule(CENTER_IN_PARENT, TRUE);

        addView(loadingImage, lp);

    }

    @Override
    public void setVisibility(int visibility) {
        // frameAnimation stays null until init assigns it, so both branches check it in case this
        // runs before then.
        if (visibility == View.VISIBLE) {
            if (frameAnimation != null) {
                frameAnimation.start();
            }
        } else {
            if (frameAnimation != null) {
                frameAnimation.stop();
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //暂时只关心自己而不关心父容器的可见状况
        if (frameAnimation != null && getVisibility() == VISIBLE) {
            frameAnimation.start();
        }
    }

    /**
     * The frames stop before super detaches, so they do not keep running while the view is off the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        super.onDetachedFromWindow();
    }

}
