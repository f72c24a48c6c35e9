/*
 * A FrameLayout subclass with no behaviour of its own; each constructor forwards to the matching
 * superclass one. It gives the popup layout's root a distinct type that XPopupWindow casts to,
 * pads and uses as its dismiss click target.
 */
package com.ralvitec.assess.framework.xpopuwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XRootView extends FrameLayout {
    public XRootView(@NonNull Context context) {
        super(context);
    }

    public XRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
