/*
 * Shows an icon above a title and body text, with the icon straddling the top edge of the content
 * panel. resizeWindow sizes the icon from dimension resources scaled to the screen width and
 * offsets the title and content panel by half the icon height. It runs once from initViews for a
 * one-line body and once more after the first layout that follows the first setContent, when the
 * wrapped line count is known.
 */
package com.ralvitec.assess.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.R;

public class IconDialog extends Dialog {


    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private View contentLayout;

    private boolean autoFit = true;
    private int lineCount = 1;
    private Context context;


    public IconDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public IconDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    protected IconDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }


    private void initViews() {
        setContentView(ResourceUtil.getLayoutId(context, "icon_dialog"));
        iconView = findViewById(ResourceUtil.getId(context, "img_icon_dialog_head_icon"));
        titleView = findViewById(ResourceUtil.getId(context, "tv_icon_dialog_title"));
        contentView = findViewById(ResourceUtil.getId(context, "tv_icon_dialog_content"));
        contentLayout = findViewById(ResourceUtil.getId(context, "layout_icon_dialog_content"));
        resizeWindow();
    }


    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title.trim());
        }
    }

    /**
     * Width scales with the full screen width, not the shorter side. Example: screen width 1080,
     * custom_icon_dialog_width 600, reference_screen_width 750 and icon height 200 give
     * customWidth = 1080 * 600 / 750 = 864 and customHeight = 200 * 864 / 600 = 288, so the
     * offsets are 144.
     */
    private synchronized void resizeWindow() {
        int mScreenWidth = ScreenUtils.getScreenWidth(this.context);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int customWidth = (int) DensityUtil.getDimension(this.context, ResourceUtil.getDimenId(this.context, "custom_icon_dialog_width"));
        int customHeight = (int) DensityUtil.getDimension(this.context, ResourceUtil.getDimenId(this.context, "custom_icon_dialog_icon_height"));
        customWidth = mScreenWidth * customWidth / (int) DensityUtil.getDimension(this.context, ResourceUtil.getDimenId(this.context, "reference_screen_width"));
        customHeight = customHeight * customWidth / (int) DensityUtil.getDimension(this.context, ResourceUtil.getDimenId(this.context, "custom_icon_dialog_width"));
        lp.width = customWidth;

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // Pushing the title and the content panel down by half the icon height leaves the icon's
        // upper half above the panel.
        titleParams.topMargin = customHeight / 2;

        int min_height = (int) (lineCount * context.getResources().getDimension(R.dimen.dialog_line_height));
        min_height += (int) context.getResources().getDimension(R.dimen.dialog_padding_bottom);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin = customHeight / 2;
        // Panel height is the text lines plus bottom padding, half the icon, the title's measured
        // height and a fixed 30 dp. titleView.getHeight returns 0 before the first layout, so the
        // initial sizing leaves out the title.
        layoutParams.height = min_height + customHeight / 2 + titleView.getHeight() + DensityUtil.dp2px(this.context, 30.0F);

        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        iconParams.height = customHeight;

        // The window adds back the half icon that sits above the panel, so the whole icon fits
        // inside it.
        lp.height = customHeight / 2 + layoutParams.height;
        dialogWindow.setAttributes(lp);
        titleView.setLayoutParams(titleParams);
        iconView.setLayoutParams(iconParams);
        contentLayout.setLayoutParams(layoutParams);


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
                // The listener removes itself on its first call, so each setContent measures the
                // line count once; only the first of those measurements resizes, because autoFit
                // is then cleared.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lineCount = contentView.getLayout().getLineCount();
                if (autoFit) {
                    autoFit = false;
                    resizeWindow();
                }
            }
        });
    }


    public void setIcon(@DrawableRes int iconId) {
        iconView.setImageResource(iconId);
    }
}
