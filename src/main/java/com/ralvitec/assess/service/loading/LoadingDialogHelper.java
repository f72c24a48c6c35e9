/*
 * Keeps at most one loading dialog in a static field. show dismisses any existing dialog before
 * creating a new one that ignores outside touches, and dismiss closes the dialog and forgets it.
 */
package com.ralvitec.assess.service.loading;

import android.content.Context;

import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.service.dialog.LoadingDialog;

public class LoadingDialogHelper {

	private static LoadingDialog dialog;

	/**
	 * 创建自定义的加载对话框
	 * 
	 * @param context
	 */
	public static void show(Context context) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new LoadingDialog(context,
				ResourceUtil.getStyle(context, "load_dialog"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 销毁自定义的加载对话框
	 */
	public static void dismiss() {
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
}
