/*
 * Builds the popup's view once in the constructor, filling in the version text, and reuses that
 * PopupWindow for every show and dismiss.
 */
package com.ralvitec.assess.babypad.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.support2.DeviceUtils;

/**
 * The welcome screen's debug settings: a small popup under the setting button that shows the
 * app's version.
 */
public class SettingsPopup {

	private final PopupWindow popup;

	public SettingsPopup(Activity activity) {
		View content = View.inflate(activity, R.layout.settings_popup, null);
		((TextView) content.findViewById(R.id.tv_version)).setText(
				activity.getString(R.string.settings_version, DeviceUtils.getVersionName(activity)));
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void showBelow(View anchor) {
		// The popup opens just below the anchor, lined up with its left edge.
		popup.showAsDropDown(anchor);
	}

	public void hidePopup() {
		popup.dismiss();
	}
}
