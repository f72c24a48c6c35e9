/*
 * A vertical LinearLayout that puts a hidden hint line above and below its single content child
 * and turns a vertical drag on the content into a refresh or a load. onInterceptTouchEvent takes
 * over a move only once it passes the touch slop and the content cannot scroll further that way;
 * onTouchEvent then decides on release. The refreshing and loading flags block new pulls until the
 * screen clears them through setRefreshing or setLoading. The delayed hide is skipped if the flag
 * was set again in the meantime.
 */
package com.ralvitec.assess.service.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling content view (declared inside it in the layout). Pulling down while the content
 * is at its top starts a refresh, pulling up while it is at its end loads more; a hint line above
 * (refresh) and below (load) the content shows the state, and the screen ends each with
 * setRefreshing(false, delay) / setLoading(false, delay).
 */
public class PullRefreshLayout extends LinearLayout {

    /** onRefresh runs when a pull down is let go; canRefresh can refuse it. */
    public abstract static class RefreshListener {
        public abstract void onRefresh();

        /**
         * Checked on release before the refresh line is shown; returning false leaves the pull
         * with no effect.
         */
        public boolean canRefresh() {
            return true;
        }
    }

    public abstract static class OnRefreshListener extends RefreshListener {
    }

    /** onLoad (also named onLoadMore) runs when a pull up is let go and canLoadMore (or hasMore) says so. */
    public abstract static class LoadListener {
        /**
         * The default defers to hasMore, so a subclass may override either one; both default to
         * allowing the load.
         */
        public boolean canLoadMore() {
            return hasMore();
        }

        public boolean hasMore() {
            return true;
        }

        /**
         * The layout calls onLoad; its default forwards to onLoadMore, so a subclass overrides one
         * of the two.
         */
        public void onLoad() {
            onLoadMore();
        }

        public void onLoadMore() {
        }
    }

    public abstract static class OnLoadListener extends LoadListener {
    }

    private final TextView refreshHint;
    private final TextView loadHint;
    private final int touchSlop;
    private RefreshListener refreshListener;
    private LoadListener loadListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The drag distance in pixels below which a gesture still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHint = hintView(context);
        loadHint = hintView(context);
    }

    private TextView hintView(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        hint.setPadding(padding, padding, padding, padding);
        hint.setVisibility(GONE);
        return hint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The hints are added after inflation so the declared child stays between them: index 0
        // puts the refresh line first, and the plain add puts the load line last.
        addView(refreshHint, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(loadHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View content = getContent();
        if (content != null) {
            // The content takes the room the hint lines leave.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
            // Replaces the content's declared layout params, so any height or margins set in the
            // layout give way to weight 1.
            content.setLayoutParams(params);
        }
    }

    /**
     * The first child that is not a hint line; with several content children, only the first one
     * gets the weight and the pull checks.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshHint && child != loadHint) {
                return child;
            }
        }
        return null;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // downY is recorded here and again in onTouchEvent, because a DOWN reaches onTouchEvent
        // only when no child consumes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Once this returns true the child gets a CANCEL and the rest of the gesture comes to
            // onTouchEvent; e.g. with a slop of 24, a 30 px drag down while the content is at its
            // top is taken.
            return Math.abs(ev.getY() - downY) > touchSlop && canPull(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Returning true for DOWN keeps the later MOVE and UP events coming to this view.
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            // Only UP acts, and the direction comes from the total offset: a drag down 100 and
            // back up 150 gives dy = -50 and ends as a load.
            if (Math.abs(dy) > touchSlop && canPull(dy)) {
                if (dy > 0) {
                    startRefresh();
                } else {
                    startLoad();
                }
            }
        }
        return true;
    }

    /** Down at the content's top, or up at its end. */
    private boolean canPull(float dy) {
        View content = getContent();
        if (content == null || refreshing || loading) {
            return false;
        }
        // canScrollVertically(-1) is false at the top and (1) is false at the end; content that
        // cannot scroll at all passes both tests.
        return dy > 0 ? !content.canScrollVertically(-1) : !content.canScrollVertically(1);
    }

    private void startRefresh() {
        if (refreshListener != null && refreshListener.canRefresh()) {
            setRefreshing(true);
            refreshListener.onRefresh();
        }
    }

    private void startLoad() {
        // When the load is refused, the load line is shown only if a hint text has been set; it
        // stays until setLoading(false, ...) hides it.
        if (loadListener != null && loadListener.canLoadMore()) {
            setLoading(true, 0);
            loadListener.onLoad();
        } else if (loadHint.getText().length() > 0) {
            loadHint.setVisibility(VISIBLE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public PullRefreshLayout setRefreshing(boolean refreshing) {
        return setRefreshing(refreshing, 0);
    }

    /** Shows or hides the refresh line; hiding waits delayMillis so a result hint stays readable. */
    public PullRefreshLayout setRefreshing(final boolean refreshing, long delayMillis) {
        // The flag changes at once, so new pulls are allowed again even while the hint is still
        // waiting to hide.
        this.refreshing = refreshing;
        if (refreshing) {
            refreshHint.setVisibility(VISIBLE);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecks the field rather than the argument, so a refresh started before the
                    // delay ends keeps its line visible.
                    if (!PullRefreshLayout.this.refreshing) {
                        refreshHint.setVisibility(GONE);
                    }
                }
            }, delayMillis);
        }
        return this;
    }

    public PullRefreshLayout setLoading(final boolean loading, long delayMillis) {
        this.loading = loading;
        if (loading) {
            loadHint.setVisibility(VISIBLE);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same recheck as for refreshing: a load restarted within the delay keeps its
                    // line.
                    if (!PullRefreshLayout.this.loading) {
                        loadHint.setVisibility(GONE);
                    }
                }
            }, delayMillis);
        }
        return this;
    }

    /** The refresh line's icon (0 for none) and text. */
    public PullRefreshLayout setRefreshHint(int iconRes, String text) {
        refreshHint.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        refreshHint.setText(text);
        return this;
    }

    public PullRefreshLayout setRefreshResult(int iconRes, String text) {
        // Alias of setRefreshHint: a result text replaces the pull text on the same line.
        return setRefreshHint(iconRes, text);
    }

    public PullRefreshLayout showStatus(int iconRes, String text) {
        return setRefreshHint(iconRes, text);
    }

    /** The load line's icon (0 for none) and text. */
    public PullRefreshLayout setLoadHint(int iconRes, String text) {
        loadHint.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        loadHint.setText(text);
        return this;
    }

    public PullRefreshLayout setLoadResult(int iconRes, String text) {
        return setLoadHint(iconRes, text);
    }
}
