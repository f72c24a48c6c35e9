/*
 * Shows a full-screen popup under an anchor view with a grid of PopupItem entries, and animates
 * the grid in and out. A caller builds it with create, chains setItems and setListener, then calls
 * show. Tapping an item marks it checked in the shared list, stores its index and starts the exit
 * animation. Tapping the background starts the exit animation too. The window is removed only when
 * the newest exit animation ends, and the listener then gets the stored index.
 */
package com.ralvitec.assess.framework.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvitec.assess.bean.servicebean.PopupItem;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.adapter.PopupItemAdapter;

import java.lang.reflect.Method;
import java.util.List;

public class GridPopupWindow extends PopupWindow
    implements OnItemClickListener {

    /**
     * The same list is handed to the adapter, so checked flags set here appear in the grid.
     */
    private List<? extends PopupItem> items;

    /**
     * Stays -1 until setItems runs with a non-negative index and a non-empty list.
     */
    private int selectedIndex = -1;//默认不指定选中项

    private Context context;

    private LinearLayout contentView;

    private GridView gridView;

    private PopupItemAdapter adapter;

    private WindowManager windowManager;

    private View anchor;

    private GridPopupListener listener;

    /**
     * Newest exit animation, kept so a later dismiss call can detach its listener.
     */
    private Animation exitAnimation;

    public interface GridPopupListener {
        void onShown();
        void onItemSelected(int index);
    }

    /**
     * setupViews reads context, so both fields must be assigned before it runs.
     */
    private GridPopupWindow(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        setupViews();
    }

    public static GridPopupWindow create(Context context, View anchor) {
        return new GridPopupWindow(context, anchor);
    }

    private void setupViews() {
        windowManager = (WindowManager) context.getSystemService(Context
            .WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = (LinearLayout) inflater.inflate(R.layout.view_grid_popup, null);
        setContentView(contentView);
        // Both sizes are MATCH_PARENT, so the popup covers the window and its root can take taps
        // outside the grid.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // A focusable PopupWindow handles the back key through dismiss(), which is overridden
        // here, so back also plays the exit animation.
        setFocusable(true);
        // Taps that reach the root view rather than a grid cell close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gridView = (GridView) contentView.findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context,
            R.anim.layout_controller_scale);
        gridView.setLayoutAnimation(controller);
        setAnimationStyle(R.style.style_popup_anim);

        adapter = new PopupItemAdapter(context);
        gridView.setAdapter(adapter);
    }

    public GridPopupWindow setItems(List<? extends PopupItem> items, int selectedIndex) {
        if (items != null) {
            this.items = items;
            // Clamps the index into range. Example with 5 items: 9 gives 4 and -1 stays -1. An
            // empty list also gives -1, with no item checked.
            this.selectedIndex = selectedIndex < 0 ? -1 : Math.min(selectedIndex, items.size() - 1);
            // Flags are set before the adapter receives the list, so its first draw already shows
            // the checked item.
            updateCheckedItem(this.selectedIndex);
            adapter.setItems(this.items);
        }
        return this;
    }

    /**
     * Walks every item and checks only the one at index; for -1 or an index past the end, all
     * items are unchecked and null is returned.
     */
    private PopupItem updateCheckedItem(int index) {
        PopupItem checkedItem = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {//找出当前处于激活状态的item
                PopupItem item = items.get(i);
                if (i == index) {
                    item.setItemChecked(true);
                    checkedItem = item;
                } else {
                    item.setItemChecked(false);
                }
            }
        }
        return checkedItem;
    }

    public GridPopupWindow setListener(GridPopupListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        // Each call loads a new exit animation; repeated calls restart the fade-out rather than
        // queueing dismissals.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_hidden);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissAfterAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (exitAnimation != null) {
            // The old listener is cleared before clearAnimation below, so cancelling the old
            // animation cannot also run dismissAfterAnimation.
            exitAnimation.setAnimationListener(null);
        }
        exitAnimation = animation;
        gridView.clearAnimation();
        gridView.startAnimation(animation);
    }

    private void dismissAfterAnimation() {
        // Posted so the window is removed after the animation-end callback returns, not inside it.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // The PopupWindow removal itself; calling this.dismiss() would start another exit
                // animation.
                GridPopupWindow.super.dismiss();
                // Fires on every dismissal, including an outside tap; the index is -1 when no item
                // is selected.
                if (listener != null) {
                    listener.onItemSelected(selectedIndex);
                }
            }
        });
    }

    /**
     * Below API 24 the popup drops down 1 px under the anchor; from API 24 it is placed at an
     * explicit screen y instead.
     */
    public void show() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showAsDropDown(anchor, 0, 1);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Example: anchor top at 200 px with height 96 gives y = 297.
            int y = location[1] + anchor.getHeight() + 1;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                // Example: screen height 1920 with y = 297 gives 1623, so the popup fills only the
                // space below the anchor.
                int height = screenHeight - y;
                setHeight(height);
            }
            showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, 0, y);
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_show);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onShown is reported only once the entry animation has finished, not when the
                // window appears.
                notifyShown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        gridView.clearAnimation();
        gridView.startAnimation(animation);
    }

    private void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * Reads through the adapter rather than the items field.
     */
    public PopupItem getItem(int position) {
        PopupItem item = null;
        // Null when position is outside the list or the adapter's item is not a PopupItem.
        if (position >= 0 && position < adapter.getCount() && adapter.getItem(position) instanceof PopupItem) {
            item = (PopupItem) adapter.getItem(position);
        }
        return item;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position falls back to the first item.
        if (position < 0 || position >= items.size()) {
            position = 0;
        }
        updateCheckedItem(position);
        selectedIndex = position;
        // The index reaches the listener only after the exit animation ends.
        dismiss();
    }

    // Calls the hidden PopupWindow#setTouchModal(boolean) by reflection.
    public void updateTouchModal(boolean touchModal) {
        Method method;
        try {
            // If the lookup or the call throws, the exception is swallowed below and touch
            // modality is left as it was.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(this, touchModal);
        } catch (Exception e) {
            // 反射方法调用失败，因为method.invoke 抛出的一切异常都应该被忽略
        }
    }
}
