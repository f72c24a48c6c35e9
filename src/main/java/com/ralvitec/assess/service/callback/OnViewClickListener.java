/*
 * One-method callback that receives a View, declared as onClick.
 */
package com.ralvitec.assess.service.callback;

import android.view.View;

public interface OnViewClickListener {

	public void onClick(View v);
}
