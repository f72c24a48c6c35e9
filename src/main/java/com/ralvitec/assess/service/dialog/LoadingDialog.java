/*
 * Shows a frame animation while loading: the animation starts as soon as the dialog is built,
 * before it is shown, and a dismiss listener stops it.
 */
package com.ralvitec.assess.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.ralvitec.assess.common.util.ResourceUtil;

/**
 * Loading Dialog
 */
public class LoadingDialog extends Dialog {

    private Context context;
    private ImageView loadingView;
    private AnimationDrawable loadingAnimation;

    public LoadingDialog(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(ResourceUtil.getLayoutId(context, "load_dialog"));
        loadingView = findViewById(ResourceUtil.getId(context, "img_load"));
        loadingView.setBackgroundResource(ResourceUtil.getDrawableId(context, "loading_frame"));
        // The drawable named loading_frame must be an AnimationDrawable, or this cast throws
        // ClassCastException while the dialog is built.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        loadingAnimation.start();
        bindDismiss();
    }

    private void bindDismiss() {
        // dismissListener is a field initializer, which Java runs after super() and before the
        // constructor body, so it is already set here. A later setOnDismissListener call replaces
        // it, and the animation is then not stopped on dismiss.
        this.setOnDismissListener(dismissListener);
    }

    private  DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Any exception from stopping the animation is swallowed so the dismissal goes ahead.
            try {
                if (null != loadingAnimation) {
                    if (loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                    }
                }
            } catch (Exception e) {
            }
        }
    };


}
