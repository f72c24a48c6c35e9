/*
 * Builds a two-button confirmation dialog whose window size is computed from the screen and
 * dimension resources rather than taken from the layout. initViews binds the buttons and sizes the
 * window once for a one-line body; setContent then waits for the first layout pass to learn the
 * real line count and sizes it again. Each button runs its optional listener and then cancels the
 * dialog. The setters for button text and colour return the dialog so calls can be chained.
 */
package com.ralvitec.assess.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.R;
import com.ralvitec.assess.service.callback.OnViewClickListener;

/**
 * Custom dialog
 */
public class CustomDialog extends Dialog {

    private Context context;
    private OnViewClickListener cancelListener;
    private OnViewClickListener okListener;
    private TextView contentView;
    private TextView titleView;
    private LinearLayout buttonLayout;
    protected Button cancelButton;
    protected Button okButton;

    /**
     * autoFit allows one resize after content has been laid out; lineCount starts at 1 so the
     * first sizing from initViews reserves one line of text.
     */
    private boolean autoFit = true;
    private int lineCount = 1;
    /**
     * Kept so that setContent can unregister the previous listener before adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public CustomDialog(Context context) {
        super(context);
        initViews(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    protected CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }


    private void initViews(Context context) {
        this.context = context;
        setContentView(ResourceUtil.getLayoutId(context, "custom_dialog"));
        titleView = findViewById(ResourceUtil.getId(context, "tv_custom_dialog_title"));
        buttonLayout = findViewById(ResourceUtil.getId(context, "custom_dialog_btn_layout"));
        contentView = findViewById(ResourceUtil.getId(context, "tv_custom_dialog_content"));
        cancelButton = findViewById(ResourceUtil.getId(context, "btn_custom_dialog_cancel"));
        okButton = findViewById(ResourceUtil.getId(context, "btn_custom_dialog_ok"));
        bindClicks();
        resizeWindow();
    }

    /**
     * contentView is assigned in initViews, so the null check only matters if the layout lacks
     * that id.
     */
    public void setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
    }


    /**
     * Both buttons call their listener first and then cancel(), so the callback runs while the
     * dialog is still showing and any cancel listener on the dialog fires after it.
     */
    private void bindClicks() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                cancel();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }
                cancel();
            }
        });
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title.trim());
        }
    }

    /**
     * Each call replaces the previous global layout listener with a new one. lineCount updates
     * on every layout pass, but the window resizes only once, when autoFit first flips to false.
     */
    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            contentView.setText("");
        } else {
            contentView.setText(content.trim());
        }
        // Removing the old listener keeps repeated setContent calls from stacking listeners.
        // Because autoFit is already false after the first resize, content set later does not
        // resize the window.
        if (layoutListener != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getLayout is read inside a layout callback, after the text has been laid out, so
                // the count reflects the wrapped lines of the new content.
                lineCount = contentView.getLayout().getLineCount();
                if (autoFit) {
                    autoFit = false;
                    resizeWindow();
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    public void setCancelListener(OnViewClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(OnViewClickListener okListener) {
        this.okListener = okListener;
    }

    /**
     * setConfirmListener and setOnPositiveClickListener both store into okListener, and
     * setOnNegativeClickListener into cancelListener; whichever setter is called last wins.
     */
    public void setConfirmListener(OnViewClickListener okListener) {
        setOkListener(okListener);
    }

    public void setOnPositiveClickListener(OnViewClickListener okListener) {
        setOkListener(okListener);
    }

    public void setOnNegativeClickListener(OnViewClickListener cancelListener) {
        setCancelListener(cancelListener);
    }


    /**
     * Scales every part by the ratio of the shorter screen side to the reference width. Example
     * with a 1080 by 1920 screen, custom_dialog_width 600 and reference_screen_width 750:
     * customWidth = 1080 * 600 / 750 = 864. Multiplying before dividing keeps integer precision;
     * dividing first would truncate 600 / 750 to 0.
     */
    private void resizeWindow() {
        int mScreenWidth = ScreenUtils.getScreenWidth(context);
        int mScreenHeight = ScreenUtils.getScreenHeight(context);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int customWidth = Math.min(mScreenHeight, mScreenWidth) * (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "custom_dialog_width")) / (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "reference_screen_width"));
        // This height goes into lp but is replaced by the sum of the parts before setAttributes,
        // so only the width survives from these two lines.
        int customHeight = customWidth * (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "custom_dialog_height")) / (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "custom_dialog_width"));
        lp.width = customWidth;
        lp.height = customHeight;
        //set :titleView height
        LinearLayout.LayoutParams titleLayout = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleLayout.height = customWidth * (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "dialog_title_height")) / (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "reference_screen_width"));
        titleView.setLayoutParams(titleLayout);

        // On the call from initViews the view has not been laid out, so getHeight returns 0 and
        // the minimum is applied whenever it is above zero; after setContent the measured height
        // is compared instead. With three lines and a 40 px line height the minimum is 120 px.
        int min_height = (int) (lineCount * context.getResources().getDimension(R.dimen.dialog_line_height));
        int contentHeight = contentView.getHeight();
        LinearLayout.LayoutParams contentViewLayout = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // set:contentView height && bottom margin
        if (contentHeight < min_height) {
            contentViewLayout.height = min_height;
            contentViewLayout.bottomMargin = customWidth * (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "dialog_title_bottom_margin")) / (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "reference_screen_width"));
            contentView.setLayoutParams(contentViewLayout);
        }
        // set buttonLayout height
        LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        buttonLayoutParams.height = customWidth * (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "dialog_button_layout_height")) / (int) DensityUtil.getDimension(context, ResourceUtil.getDimenId(context, "reference_screen_width"));
        buttonLayout.setLayoutParams(buttonLayoutParams);


        // The window height is the title, the content, its bottom margin and the button bar added
        // together, so it grows with the line count instead of following custom_dialog_height.
        lp.height = titleLayout.height + contentViewLayout.height + buttonLayoutParams.height + contentViewLayout.bottomMargin;
        dialogWindow.setAttributes(lp);

    }


    /**
     * Hides the cancel button, leaving a single action; setCancelText or setCancelTextAndColor
     * makes it visible again.
     */
    public void setOkButton(int color, String title) {
        cancelButton.setVisibility(View.GONE);
        okButton.setTextColor(color);
        okButton.setText(title);
    }


    /**
     * Each of these setters forces its button visible, undoing a hide from setOkButton, and
     * returns this for chaining.
     */
    public CustomDialog setOkText(String content) {
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(content);
        return this;
    }

    public CustomDialog setOkTextAndColor(String content, int color) {
        okButton.setVisibility(View.VISIBLE);
        okButton.setTextColor(color);
        okButton.setText(content);
        return this;
    }

    public CustomDialog setCancelText(String content) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(content);
        return this;
    }

    public CustomDialog setCancelTextAndColor(String content, int color) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTextColor(color);
        cancelButton.setText(content);
        return this;
    }


}
