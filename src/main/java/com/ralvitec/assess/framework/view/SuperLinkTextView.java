/*
 * Turns an HTML string into styled text and replaces each URLSpan with a ClickableTextSpan over
 * the same range that carries the href. It then installs LinkMovementMethod so taps reach those
 * spans. Each span forwards to the listener field as it is at click time, so
 * setSuperLinkClickListener may be called before or after setText.
 */
package com.ralvitec.assess.framework.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text view for text with links (&lt;a href="..."&gt;): a tapped link is reported to the
 * listener with its href instead of being opened.
 */
public class SuperLinkTextView extends TextView {

    private ClickableTextSpan.OnSpanClickListener listener;

    public SuperLinkTextView(Context context) {
        super(context);
    }

    public SuperLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSuperLinkClickListener(ClickableTextSpan.OnSpanClickListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        // A null text is shown as empty text instead of being parsed.
        Spanned html = Html.fromHtml(text == null ? "" : text);
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            // The range is read before the span is removed, because a removed span no longer has a
            // start or end.
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            final String url = span.getURL();
            // The wrapper reads the field on each click rather than capturing the current
            // listener, so a later call to setSuperLinkClickListener still takes effect.
            builder.setSpan(new ClickableTextSpan(url, new ClickableTextSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(View view, String tag) {
                    if (listener != null) {
                        listener.onSpanClick(view, tag);
                    }
                }
            }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod, touches on the text never reach the spans' onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        super.setText(builder);
    }
}
