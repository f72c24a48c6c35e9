/*
 * A span that sends its stored tag string to an optional listener on click, and draws with the
 * link colour but without the underline ClickableSpan adds by default.
 */
package com.ralvitec.assess.framework.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text: a click reports the link's target (its tag) to the listener.
 */
public class ClickableTextSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onSpanClick(View view, String tag);
    }

    private final String tag;
    private final OnSpanClickListener listener;

    public ClickableTextSpan(String tag, OnSpanClickListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener, a click does nothing.
        if (listener != null) {
            listener.onSpanClick(widget, tag);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super has already applied the link colour and underline; only the underline is turned
        // off.
        ds.setUnderlineText(false);
    }
}
