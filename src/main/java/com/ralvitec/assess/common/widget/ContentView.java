package com.ralvitec.assess.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvitec.assess.common.R;

/**
 * A frame around a screen's content (its children in the layout) that shows one of four states:
 * the content, a loading spinner, an "empty" text (the child view_empty where there is one) or an
 * error text. Tapping the error text calls
 * the ContentListener's onRetry.
 */
public class ContentView extends FrameLayout {

    public interface ContentListener {
        void onRetry(View view);
    }

    private View loadingView;
    private View emptyView;
    private TextView errorView;
    private ContentListener contentListener;

    public ContentView(Context context) {
        super(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // a screen's own notice (id view_empty) stands for the empty state where it has one
        emptyView = findViewById(R.id.view_empty);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public void setContentListener(ContentListener listener) {
        this.contentListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = addState(new ProgressBar(getContext()));
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = addState(createText(R.string.common_content_empty));
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = (TextView) addState(createText(R.string.common_content_error));
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentListener != null) {
                        contentListener.onRetry(v);
                    }
                }
            });
        }
        show(errorView);
    }

    private TextView createText(int textId) {
        TextView text = new TextView(getContext());
        text.setText(textId);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private View addState(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    private boolean isState(View child) {
        return child == loadingView || child == emptyView || child == errorView;
    }

    /**
     * Shows the given state view alone, or the content children when state is null.
     */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = isState(child) ? child == state : state == null;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
