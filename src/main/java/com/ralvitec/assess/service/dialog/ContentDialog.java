/*
 * Shows a title and a body of text in a dialog whose window is stretched to the full screen size,
 * with a close view that dismisses it. The layout and its views are looked up by resource name
 * while the dialog is built, so they exist before setTitle or setContent is called.
 */
package com.ralvitec.assess.service.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.common.util.ScreenUtils;

public class ContentDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private View closeView;

    public ContentDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ContentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    protected ContentDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }


    /**
     * Resolves the layout and view ids by name through ResourceUtil. setContentView must come
     * first, since findViewById searches the layout it installs, and the window is resized last.
     */
    private void initViews(Context context) {
        setContentView(ResourceUtil.getLayoutId(context, "content_dialog"));
        titleView = findViewById(ResourceUtil.getId(context, "content_dialog_title"));
        contentView = findViewById(ResourceUtil.getId(context, "content_dialog_content"));
        closeView = findViewById(ResourceUtil.getId(context, "content_dialog_close"));
        closeView.setOnClickListener(this);
        applyWindowSize(context);
    }

    /**
     * Null or empty clears the title; other text is trimmed, so "  Hi " shows "Hi". This overload
     * takes a String, so a call made with a CharSequence goes to Dialog's own setTitle instead.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title.trim());
        }
    }

    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            contentView.setText("");
        } else {
            contentView.setText(content.trim());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener, so any click that reaches here
        // dismisses the dialog.
        dismiss();
    }

    /**
     * Sets the window width and height to the full screen size reported by ScreenUtils, so the
     * dialog covers the screen whatever size the theme would give it.
     */
    private void applyWindowSize(Context context) {
        int mScreenWidth = ScreenUtils.getScreenWidth(context);
        int mScreenHeight = ScreenUtils.getScreenHeight(context);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int customWidth = mScreenWidth;
        int customHeight = mScreenHeight;
        lp.width = customWidth;
        lp.height = customHeight;
        dialogWindow.setAttributes(lp);
    }

}
