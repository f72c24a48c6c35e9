/*
 * Abstract TextWatcher that keeps the view it watches and a free tag for subclasses. All three
 * callbacks stay abstract, so each subclass must implement them.
 */
package com.ralvitec.assess.framework.question.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 文本监听器基类
 */
public abstract class BaseTextWatcher implements TextWatcher {
    public View targetView;
    /**
     * Not set in this class, so it stays null until someone assigns it.
     */
    public Object tag;

    public BaseTextWatcher(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public abstract void beforeTextChanged(CharSequence s, int start, int count, int after);

    @Override
    public abstract void onTextChanged(CharSequence s, int start, int before, int count);

    @Override
    public abstract void afterTextChanged(Editable s);
}
