/*
 * Shows a title, body text and one button that runs an optional listener and then cancels the
 * dialog. Its window is sized from the shorter screen side and dimension resources, once in
 * initViews for a one-line body and once more after the first layout that follows the first
 * setContent, when the wrapped line count is known.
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
 * Single-Button dialog
 */
public class SingleButtonDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private TextView contentView;
    private Button button;

    private OnViewClickListener okListener;
    private OnViewClickListener cancelListener;

    private boolean autoFit = true;
    private int lineCount = 1;


    public SingleButtonDialog(Context context) {
        super(context);
        initViews(context);
    }

    public SingleButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    protected SingleButtonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }


    private void initViews(Context context) {
        this.context = context;
        // Uses the same view id names as the two-button dialog, resolved within the
        // single_button_dialog layout.
        setContentView(ResourceUtil.getLayoutId(context, "single_button_dialog"));
        titleView = findViewById(ResourceUtil.getId(context, "tv_custom_dialog_title"));
        contentView = findViewById(ResourceUtil.getId(context, "tv_custom_dialog_content"));
        button = findViewById(ResourceUtil.getId(context, "btn_custom_dialog_ok"));

        bindClick();

        resizeWindow();
    }


    /**
     * The button calls okListener, if it is set, before cancel(), so the callback sees the
     * dialog still showing.
     */
    private void bindClick() {
        button.setOnClickListener(new View.OnClickListener() {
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
     * Null or empty clears the label; other text is trimmed before display.
     */
    public void setButtonText(String content) {
        if (TextUtils.isEmpty(content)) {
            button.setText("");
        } else {
            button.setText(content.trim());
        }
    }

    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            contentView.setText("");
        } else {
            contentView.setText(content.trim());
        }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself on its first call, so each setContent takes one
                // line count; autoFit lets only the first of them resize the window.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lineCount = contentView.getLayout().getLineCount();
                if (autoFit) {
                    autoFit = false;
                    resizeWindow();
                }
            }
        });
    }

    public void setOkListener(OnViewClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(OnViewClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }


    /**
     * Example with a shorter screen side of 1080, custom_dialog_width 600, custom_dialog_height
     * 400 and reference_screen_width 750: customWidth = 1080 * 600 / 750 = 864 and customHeight =
     * 864 * 400 / 600 = 576.
     */
    private void resizeWindow() {
        int mScreenWidth = ScreenUtils.getScreenWidth(this.context);
        int mScreenHeight = ScreenUtils.getScreenHeight(this.context);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int customWidth = Math.min(mScreenHeight, mScreenWidth) * (int) DensityUtil.getDimension(this.context, ResourceUtil.getDimenId(this.context, "custom_dialog_width")) / (int) DensityUtil.getDimension(this.context, ResourceUtil.getDimenId(this.context, "reference_screen_width"));
        int customHeight = customWidth * (int) DensityUtil.getDimension(this.context, ResourceUtil.getDimenId(this.context, "custom_dialog_height")) / (int) DensityUtil.getDimension(this.context, ResourceUtil.getDimenId(this.context, "custom_dialog_width"));
        lp.width = customWidth;
        lp.height = customHeight;
        int min_height = (int) (lineCount * context.getResources().getDimension(R.dimen.dialog_line_height));
        // The minimum content height is added on top of the base height rather than replacing it;
        // with three lines of 40 px the window in the example becomes 576 + 120 = 696. Before the
        // first layout getHeight returns 0, so this branch runs whenever the minimum is above
        // zero.
        if (contentView.getHeight() < min_height) {
            LinearLayout.LayoutParams contentViewLayout = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentViewLayout.height = min_height;
            lp.height = lp.height + contentViewLayout.height;
            contentView.setLayoutParams(contentViewLayout);
        }
        dialogWindow.setAttributes(lp);
    }
}
