/*
 * Adds a pull-up "load more" footer to a SwipeRefreshLayout whose child is a ListView, alongside
 * the usual pull-down refresh. addView captures the ListView and becomes its scroll listener,
 * forwarding scroll calls to an optional OnListScrollListener. onInterceptTouchEvent tracks the
 * finger: once the last row is visible and the finger has moved up by the touch slop, the footer
 * is attached, and on release a load is started through OnLoadListener. The caller ends the load
 * with setPushRefreshLoadingMore(false), which removes the footer and resets the tracked
 * positions.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.R;
import com.ralvitec.assess.service.callback.OnListScrollListener;

public class UpLoadSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * Raw screen y at ACTION_DOWN and at the latest ACTION_MOVE; their difference is positive when
     * the finger moves up.
     */
    private int downY;
    private int currentY;
    private int touchSlop;
    /**
     * True from the start of a load until setLoadingData(false); while set, lifting the finger
     * does not start another load.
     */
    private boolean loading = false;
    private boolean pushRefreshEnabled = true;
    private ListView listView;
    private OnListScrollListener scrollListener;
    private OnLoadListener loadListener;
    private LinearLayout loadingLayout;
    private LinearLayout notLoadingLayout;
    private TextView upRefreshText;
    private TextView stateInfoText;

    private View footView;

    public UpLoadSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public UpLoadSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The footer is inflated once here but attached to the list only by addFooter.
        footView = LayoutInflater.from(getContext()).inflate(R.layout.layout_up_load_view, null, false);
        upRefreshText = (TextView) footView.findViewById(ResourceUtil.getId(context,"tv_uprefresh_text"));
        loadingLayout = (LinearLayout) footView.findViewById(ResourceUtil.getId(context,"ll_loading"));
        notLoadingLayout = (LinearLayout) footView.findViewById(ResourceUtil.getId(context,"ll_notloading"));
        stateInfoText = (TextView) footView.findViewById(R.id.tv_state_info);
    }

    public void showLoadEnd(){
        String upLoadStateInfo = getContext().getResources().getString(R.string.load_end);
        stateInfoText.setText(upLoadStateInfo);
        setLLIsVisibility(false);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof ListView) {
            // Registering this layout replaces any scroll listener already on the list; scroll
            // calls are passed on to scrollListener instead.
            listView = ((ListView) child);
            listView.setOnScrollListener(this);
        }
    }

    public void setOnSwipeRefreshScrollListener(OnListScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * With push loading disabled, true only detaches the footer and resets positions, and false
     * does nothing; with it enabled, true switches the footer to its loading layout, and false
     * detaches it and clears footerAdded so the next pull can attach it again.
     */
    private void setLoadingData(boolean isLoading) {
        if (!pushRefreshEnabled) {
            if (isLoading) {
                listView.removeFooterView(footView);
                downY = 0;
                currentY = 0;
            } else {
                return;
            }
        } else {
            loading = isLoading;
            if (isLoading)
            {
                setLLIsVisibility(true);
            }
            else {
                listView.removeFooterView(footView);
                footerAdded = false;
                downY = 0;
                currentY = 0;
            }
        }

    }


    /**
     * Keeps the footer from being added more than once per pull; set by addFooter and cleared when
     * loading ends.
     */
    boolean footerAdded = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only observes the gesture; the return value still comes from SwipeRefreshLayout, so
        // pull-down refresh keeps working.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                currentY = downY;
                break;
            case MotionEvent.ACTION_UP:
                if (shouldTriggerLoad()) {
                    triggerLoad();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) ev.getRawY();
                // With a touch slop of 16 pixels, a finger put down at y 900 and moved to 880 has
                // pulled 20 pixels, enough to attach the footer.
                if (!footerAdded && isLastItemVisible() && isPullDistanceEnough()) {
                    if (pushRefreshEnabled) {
                        addFooter();
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void addFooter() {
        footerAdded = true;
        listView.addFooterView(footView);
        // The footer first shows its idle layout with the pull-up prompt text; triggerLoad later
        // switches it to the loading layout.
        setLLIsVisibility(false);
        String upLoadStateInfo = getContext().getResources().getString(R.string.up_loading_more);
        stateInfoText.setText(upLoadStateInfo);
    }

    private void triggerLoad() {
        if (loadListener == null) {
        }
        // With no listener set, lifting the finger starts nothing and loading stays false.
        if (loadListener != null) {
            setLoadingData(true);
            loadListener.onLoad();
        }
    }

    private boolean shouldTriggerLoad() {
        // All four conditions must hold when the finger lifts; a load already running blocks a
        // second one.
        return pushRefreshEnabled && isLastItemVisible() && isPullDistanceEnough() && !isLoading();
    }

    private boolean isLastItemVisible() {
        // Once a footer is attached the list wraps its adapter, so the count includes the footer
        // and the footer row itself must then be visible.
        return (listView != null
                && listView.getAdapter() != null
                && listView.getLastVisiblePosition()
                == (listView.getAdapter().getCount() - 1));
    }

    private boolean isPullDistanceEnough() {
        // touchSlop comes from ViewConfiguration, so the threshold scales with screen density.
        return (downY - currentY) >= touchSlop;
    }

    private boolean isLoading() {
        return loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setmOnLoadListener(OnLoadListener onLoadListener) {
        if (onLoadListener == null) {
            // Null is rejected with a NullPointerException rather than clearing the listener.
            throw new NullPointerException(" mOnLoadLister = null");
        }
        loadListener = onLoadListener;
    }

    /**
     * Replaces the footer view, swapping it on the list only if a footer is currently attached.
     */
    public void setFootView(int viewId) {
        if (footerAdded) {
            listView.removeFooterView(footView);
        }
        footView = LayoutInflater.from(getContext())
                .inflate(viewId, null, false);
        if (footerAdded) {
            listView.addFooterView(footView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // Disabling the layout turns off the pull-down refresh gesture, while the pull-up footer
        // is governed separately by pushRefreshEnabled.
        super.setEnabled(enabled);
    }

    public void setPushRefreshEnabled(boolean enabled) {
        this.pushRefreshEnabled = enabled;
    }

    public void setPushRefreshLoadingMore(boolean isLoading) {
        setLoadingData(isLoading);
    }

    public void setPullRefreshLoadingMore(boolean isRefreshing){
        setRefreshing(isRefreshing);
    }

    /**
     * Shows exactly one of the two footer layouts: the loading layout when true, the other one
     * otherwise.
     */
    public void setLLIsVisibility(boolean loading) {
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            notLoadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            notLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
