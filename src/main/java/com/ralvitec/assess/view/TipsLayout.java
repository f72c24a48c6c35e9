/*
 * Shows a full-height tip page made of an icon, a message and a tappable retry link. The three
 * values come from XML attributes and can be changed later through setters. init reads the
 * attributes, inflates view_tips into this scroll view and pushes the values into the child views.
 * A tap on the link reaches onSpanClick, which calls the RetryCallback and then the stored click
 * listener.
 */
package com.ralvitec.assess.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.framework.view.ClickableTextSpan;
import com.ralvitec.assess.framework.view.SuperLinkTextView;

/**
 * Description: <br>
 * 错误提示信息及操作指示页面<br>
 */

public class TipsLayout extends NestedScrollView implements ClickableTextSpan.OnSpanClickListener {
    private static final String TAG = TipsLayout.class.getSimpleName();

    public interface RetryCallback {
        void onRetry();

    }

    private Drawable icon;
    private String tip;
    private String retryText;
    private ImageView iconView;
    private TextView tipView;
    private SuperLinkTextView retryView;

    private RetryCallback callback;
    private OnClickListener clickListener;


    public TipsLayout(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public TipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Stretches the inflated child to the viewport height when its content is shorter, so the
        // tip fills the page.
        setFillViewport(true);

        // Without XML attributes arr stays null, and the loaders fall back to null for the icon
        // and to the default for the strings.
        TypedArray arr = null;
        if (attrs != null) {
            arr = getContext().obtainStyledAttributes(attrs, R.styleable.TipsLayout, defStyleAttr, defStyleRes);
        }

        // Indices 0, 1 and 2 must follow the attribute order in R.styleable.TipsLayout.
        icon = loadDrawable(arr, 0);
        // TypedArray.getString returns null for an attribute not set in XML, so the default
        // applies only when arr is null. setStrTip treats that null like empty text.
        tip = loadString(arr, 1, "");
        retryText = loadString(arr, 2, "");
        // Recycled once all three values are read, so arr must not be used after this.
        if (arr != null) {
            arr.recycle();
        }

        // Inflated without attaching, so addView can give it explicit MATCH_PARENT params.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.view_tips, this, false);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        iconView = (ImageView) container.findViewById(R.id.iv_empty_icon);
        tipView = (TextView) container.findViewById(R.id.tv_empty_tip);
        retryView = (SuperLinkTextView) container.findViewById(R.id.tv_reload);

        retryView.setSuperLinkClickListener(this);

        setIcon(icon);
        setStrTip(tip);
        setStrRetry(retryText);

    }

    private Drawable loadDrawable(TypedArray arr, int index) {

        if (null != arr) {
            try {
                return arr.getDrawable(index);
            } catch (UnsupportedOperationException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    private String loadString(TypedArray arr, int index, String defaultValue) {

        String result = defaultValue;

        if (null != arr) {
            try {
                result = arr.getString(index);
            } catch (UnsupportedOperationException e){
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * A null drawable is stored, but the image view keeps showing what it had.
     */
    public void setIcon(Drawable drawable) {
        this.icon = drawable;
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }

    /**
     * An empty or null tip is stored, but the old text stays on screen. setStrRetry handles its
     * text the same way.
     */
    public void setStrTip(String strTip) {
        tip = strTip;
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
    }

    public void setStrRetry(String retry) {
        this.retryText = retry;
        if (!TextUtils.isEmpty(retryText)) {
            retryView.setText(retryText);
        }
    }

    /**
     * Keeps the listener instead of passing it to View, so it fires only from a span click on the
     * retry link, with this layout as the view.
     */
    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onSpanClick(View view, String tag) {
        if (null != callback) {
            callback.onRetry();
        }
        if (null != clickListener){
            clickListener.onClick(this);
        }
    }

    public void setCallback(TipsLayout.RetryCallback callback) {
        this.callback = callback;
    }
}
