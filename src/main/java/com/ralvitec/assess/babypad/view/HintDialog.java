/*
 * A Dialog without a title, whose layout and view ids are looked up by name through ResourceUtil.
 * Its OK button cancels the dialog. Every call to show first recomputes the window size from the
 * screen. setCustomView swaps the whole content, after which the OK listener stays on the old
 * button.
 */
package com.ralvitec.assess.babypad.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.common.util.ScreenUtils;

/** 提示信息的自定义对话框 */
public class HintDialog extends Dialog {
	private Context context;
	private View customView = null;
	private TextView titleText;
	private TextView contentText;
	private Button okButton;
	public HintDialog(Context context)// 调用父类的构造函数
	{
		super(context);
		initView(context);
	}

	public HintDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	protected HintDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, or the platform throws. The layout
		// must be set before the findViewById calls below can find anything.
		setContentView(ResourceUtil.getLayoutId(context, "hintdialog"));

		okButton = (Button) findViewById(ResourceUtil.getId(context,
				"sureOk"));
		titleText = (TextView) findViewById(ResourceUtil.getId(
				context, "showDialogTitle"));
		contentText = (TextView) findViewById(ResourceUtil.getId(context,
				"showContent"));

		bindListeners();
	}
	
	//自定义内容
	public void setCustomView(View layout){
		// Replaces the whole content, so the title, content text and OK button found in initView
		// are no longer shown.
		this.setContentView(layout);
		customView = layout;
	}
	//获取自定义View
	public View getCustomView(){
		if(customView != null){
			return customView;
		}else {
			return null;
		}
		
	}

	// 数据绑定
	private void bindListeners() {
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// cancel runs any cancel listener and then dismisses the dialog.
				HintDialog.this.cancel();
			}
		});
	}

	/** 开启界面 */
	@Override
	public void show() {
		adjustWidth();
		super.show();
	}

	private void adjustWidth() {
		int screenWidth = ScreenUtils.getScreenWidth(context);
		int screenHeight = ScreenUtils.getScreenHeight(context);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int cdWidth = (int) DensityUtil.toPixels(context,
				ResourceUtil.getDimen(context, "custom_dialog_width"));
		int cdHeight = (int) DensityUtil.toPixels(context,
				ResourceUtil.getDimen(context, "custom_dialog_height"));
		int rsWidth = (int) DensityUtil.toPixels(context,
				ResourceUtil.getDimen(context, "reference_screen_width"));
		
		// Scales the short screen side by the ratio of design width to reference width, then keeps
		// the design aspect ratio. For example, a 1200-pixel short side with a design width of 600
		// and a reference width of 1000 gives 720 wide, and a design height of 400 gives 480 high.
		// Multiplying before dividing keeps integer precision.
		params.width = (int) (Math.min(screenHeight, screenWidth) * cdWidth / rsWidth);
		params.height = (int) (params.width * cdHeight/cdWidth);		
		
		window.setAttributes(params);
	}
}
