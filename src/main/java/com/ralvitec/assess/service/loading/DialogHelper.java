/*
 * Lazily created singleton that builds the app's dialogs, each themed with the style that
 * ResourceUtil finds under the name CustomIconDialogStyle. The show methods build, fill and
 * display a dialog in one call and return nothing. The create methods return a filled dialog that
 * has not been shown, leaving any further setup and the show call to the caller.
 */
package com.ralvitec.assess.service.loading;

import android.content.Context;
import android.view.Gravity;

import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.service.dialog.ContentDialog;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.dialog.IconDialog;
import com.ralvitec.assess.service.dialog.SingleButtonDialog;

public class DialogHelper {

	private static DialogHelper instance = null;

	private DialogHelper() {
	}

	public static DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	/**
	 * 构建和显示带图标的对话框
	 * 
	 * @param context
	 * @param title
	 * @param content
	 */
	public void showIconDialog(Context context, String title, String content,int iconResId) {
		// iconResId is passed unchanged to setIcon before the dialog is shown.
		IconDialog dialog = new IconDialog(context,
				ResourceUtil.getStyle(context, "CustomIconDialogStyle"));
		dialog.setTitle(title);
		dialog.setContent(content);
		dialog.setIcon(iconResId);
		dialog.show();
	}

	/**
	 * 构建消息提示对话框
	 * 
	 * @param context
	 * @param title
	 * @param content
	 */
	public CustomDialog createMessageDialog(Context context, String title,
			String content) {
		CustomDialog dialog = new CustomDialog(context,
				ResourceUtil.getStyle(context, "CustomIconDialogStyle"));
		dialog.setTitle(title);
		dialog.setContent(content);
		return dialog;
	}

	/**
	 * 构建消息提示对话框(文本居左显示)
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @return
	 */
	public CustomDialog createTypedMessageDialog(Context context, String title,
			String content) {
		CustomDialog dialog = new CustomDialog(context,
				ResourceUtil.getStyle(context, "CustomIconDialogStyle"));
		dialog.setTitle(title);
		dialog.setContent(content);
		// This left alignment of the content is the only difference from createMessageDialog.
		dialog.setContentGravity(Gravity.LEFT);
		return dialog;
	}

	/**
	 * 构建输入框提示对话框
	 * 
	 * @param context
	 * @param title
	 * @param inputHint
	 * @param buttonText
	 */
	public SingleButtonDialog createInputDialog(Context context, String title,
			String inputHint, String buttonText) {
		// inputHint reaches the dialog through setContent, the same setter the message dialogs use
		// for their body text.
		SingleButtonDialog dialog = new SingleButtonDialog(context,
				ResourceUtil.getStyle(context, "CustomIconDialogStyle"));
		dialog.setTitle(title);
		dialog.setContent(inputHint);
		dialog.setButtonText(buttonText);
		return dialog;
	}

	/**
     * 显示确认对话框
     * 
     * @param context
     * @param title
     * @param content
     */
    public void showConfirmDialog(Context context, String title,
            String content) {
        ContentDialog confirmDialog = new ContentDialog(context,ResourceUtil.getStyle(context, "CustomIconDialogStyle"));
		confirmDialog.setTitle(title);
		confirmDialog.setContent(content);
		confirmDialog.show();
    }

}
