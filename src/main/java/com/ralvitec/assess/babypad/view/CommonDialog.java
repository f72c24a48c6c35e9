/*
 * Wraps an AlertDialog that shows itself as soon as it is built. The constructor picks one of two
 * layouts. The one-argument form gives a content text with OK and cancel buttons, and the form
 * that takes a string gives a single sure button. Each setter works only with the layout that
 * found its view: under the other layout that view field stays null.
 */
package com.ralvitec.assess.babypad.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;

/**
 *@desc:自定义封装的提示框
 */
public class CommonDialog {
	public LinearLayout topLayout;
	public LinearLayout bottomLayout;
	public TextView sureButton;
	private AlertDialog dialog;
	private TextView contentText;
	private TextView okButton;
	private TextView cancelButton;

	public CommonDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		initWelcomeViews();
	}
	public CommonDialog(Context context,String str) {
		dialog = new AlertDialog.Builder(context).create();
		initNoNetViews();
	}
	
	private void initWelcomeViews() {
		// The dialog is shown before setContentView because AlertDialog installs its own layout
		// while it is being shown, which would replace content set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.item_welcomeactivity_dialog);
		contentText = (TextView) window.findViewById(R.id.tv_dialog_content);
		okButton = (TextView) window.findViewById(R.id.tv_dialog_ok);
		cancelButton = (TextView) window.findViewById(R.id.tv_dialog_cancel);
	}
	private void initNoNetViews() {
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.item_nonet_dialog);
		// Only sureButton is found here, so setOkListener, setCancelListener and setContent need
		// the one-argument constructor.
		sureButton = (TextView) window.findViewById(R.id.tv_dialog_sure);
	}

	// 为确认按钮设置点击监听事件
	public void setOkListener(View.OnClickListener s){
		okButton.setOnClickListener(s);
	}
	
	// 为取消按钮设置点击监听事件
	public void setCancelListener(View.OnClickListener s){
		cancelButton.setOnClickListener(s);
	}
	
	// 设置提示内容
	public void setContent(String string){
		contentText.setText(string);
	}

	public void setCancelable(boolean expression) {
		dialog.setCancelable(expression);
	}

	public void dismiss() {
		dialog.dismiss();
	}
	public void setSureListener(View.OnClickListener s) {
		sureButton.setOnClickListener(s);
	}

}
