/*
 * Full-screen popup that lists named items under an anchor view and reports the selected position
 * when it closes. The constructor inflates a root view, whose click dismisses, holding an
 * XFrameLayout bubble with a RecyclerView fed by XPopupAdapter; tapping a row dismisses too.
 * Callers fill items with setItemsAt or setItemsWithSelection, set a PopupListener and call show.
 * Showing and dismissing both animate the bubble: onShown fires when the enter animation ends, and
 * the real close plus onItemSelected run after the exit animation ends.
 */
package com.ralvitec.assess.framework.xpopuwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.view.LinearLayoutManagerExtend;
import com.ralvitec.assess.service.adapter.ClickableRecyclerAdapter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 类目选择的popup window
 */
public class XPopupWindow extends PopupWindow {

    public static XPopupWindow create(Context context){
        return new XPopupWindow(context);
    }

    /**
     * May stay null; every callback checks it first.
     */
    private PopupListener popupListener;

    private XPopupAdapter adapter;

    private WindowManager windowManager;

    private Context context;

    private XRootView rootView;

    private XFrameLayout frameLayout;

    private RecyclerView recyclerView;

    /**
     * Last exit animation started, kept so a repeated dismiss can detach its listener.
     */
    private Animation exitAnimation;

    private XPopupWindow(Context context) {
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = (XRootView) LayoutInflater.from(context).inflate(R.layout.layout_xpopupwindow, null);
        frameLayout = (XFrameLayout) rootView.findViewById(R.id.xframe_layout);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        setOutsideTouchable(true);
        setFocusable(true);
        setTouchModal(false);
        // A tap that no child handles reaches this full-window root and closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerExtend(recyclerView,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new XPopupAdapter(context);
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener<ItemNameable>() {
            @Override
            public void onItemClick(View v, ItemNameable vo, int pos) {
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        setAnimationStyle(R.style.option_popup_window);
    }

    private Drawable loadDrawable(Context context, int res) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                context.getDrawable(res) : context.getResources().getDrawable(res);
    }

    public XPopupWindow setItemsWithSelection(List<? extends ItemNameable> items, ItemNameable selectedItem) {
        // indexOf gives -1 for an item not in the list, which setItemsAt clamps to 0; a null list
        // or null selection also starts at 0.
        int selectedPosition = items != null && selectedItem != null ? items.indexOf(selectedItem) : 0;
        setItemsAt(items, selectedPosition);
        return this;
    }

    @SuppressWarnings("unchecked")
    public XPopupWindow setItemsAt(List<? extends ItemNameable> items, int postion) {
        // Clamps into [0, lastIndex]: with 5 items, 7 becomes 4 and -1 becomes 0, while an empty
        // list gives lastIndex -1 and so a position of -1.
        final int lastIndex = items == null ? 0 : items.size() - 1;
        final int newPosition = Math.min(lastIndex, Math.max(0, postion));

        // The unchecked cast lets a list of any ItemNameable subtype go to the adapter.
        adapter.replaceItems((List<ItemNameable>) items);
        adapter.setSelectedPosition(newPosition);

        return this;
    }

    /**
     * 通过反射调用PopupWindow隐藏的setTouchModal
     */
    public void setTouchModal(boolean touchModal) {
        Method method;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(this, touchModal);
        } catch (Exception ex) {
            // 方法不可用时忽略
        }
    }

    @Override
    public void dismiss() {
        // Overriding dismiss defers the real close: the bubble plays the exit animation first, and
        // notifyDismissed finishes the job when it ends.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_out_right_top);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notifyDismissed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (exitAnimation != null) {
            // This must come before clearAnimation below, which can end the old animation and fire
            // its listener, giving a second close and a second onItemSelected.
            exitAnimation.setAnimationListener(null);
        }
        exitAnimation = animation;
        frameLayout.clearAnimation();
        frameLayout.startAnimation(animation);
    }

    private void notifyDismissed() {
        // 延后到下一次消息循环再真正关闭
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // super.dismiss bypasses this override, so the exit animation is not replayed;
                // posting runs it after the animation callback has returned.
                XPopupWindow.super.dismiss();
                if (popupListener != null) {
                    // Reported on every close, whether by row tap or outside tap, using the
                    // adapter's current selected position.
                    popupListener.onItemSelected(adapter.getSelectedPosition());
                }
            }
        });
    }

    public void show(View decroView) {

        int[] location = new int[2];
        decroView.getLocationOnScreen(location);
        //设置padding
        rootView.setPadding(location[0], 0, 0, 0);
        // Bubble width is capped at the anchor's width and its height at 800 px, through
        // XFrameLayout.onMeasure.
        frameLayout.setWidth(decroView.getWidth());
        frameLayout.setHeight(800);
        /*
         * 显示位置
         */
        if (Build.VERSION.SDK_INT < 24) {
            //low api
            showAsDropDown(decroView, location[0], 1);
        } else {
            // Example: an anchor whose top is at 300 with height 120 puts the popup at y 421, one
            // pixel below it.
            int position = location[1] + decroView.getHeight() + 1;
            // From API 25 the window height shrinks to the space below the anchor, e.g. 1920 - 421
            // = 1499 on a 1920 px display.
            if (Build.VERSION.SDK_INT >= 25) {
                // android 7.1 及以上
                setHeight(windowManager.getDefaultDisplay().getHeight() - position);
            }
            showAtLocation(decroView.getRootView(), Gravity.NO_GRAVITY, location[0], position);
        }
        // onShown reaches the listener only after this enter animation ends.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_in_right_top);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notifyShown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        frameLayout.clearAnimation();
        frameLayout.startAnimation(animation);
    }

    private void notifyShown() {
        if (popupListener != null) {
            popupListener.onShown();
        }
    }

    public void setPopupListener(PopupListener l) {
        this.popupListener = l;
    }
}
