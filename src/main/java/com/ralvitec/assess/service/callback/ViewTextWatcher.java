/*
 * Base TextWatcher that holds the watched View and a free tag field, so a subclass's callbacks can
 * reach both. Subclasses must implement all three callbacks.
 */
package com.ralvitec.assess.service.callback;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public abstract class ViewTextWatcher implements TextWatcher{

	public Object tag;
	public View view;
	
	public ViewTextWatcher(View view){
		this.view = view;
	}
	
	public abstract void afterTextChanged(Editable s);
	
	public abstract void beforeTextChanged(CharSequence s, int start, int count, int after);

	public abstract void onTextChanged(CharSequence s, int start, int before, int count);
}
