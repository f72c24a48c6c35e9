/*
 * Shows a caller-supplied adapter in a grid inside a full-screen popup below an anchor view,
 * reporting item taps and dismissal through one listener interface. The constructor inflates the
 * grid and builds the PopupWindow; showAt attaches and refreshes the adapter, then positions the
 * window as a drop-down below API 24 and by absolute screen coordinates from API 24.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.R;
import com.ralvitec.assess.service.adapter.ListAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于弹窗选择班级的类
 */
public class KlassPopupWindow {


    private PopupWindow popupWindow;
    private Context context;
    private List<Klass> klasses;

    // 班级列表adapter
    public ListAdapter2 adapter;

    private PopWindowCridView gridView;
    private View contentView;

    /**
     * Screen width divided by three, applied as the grid's maximum height; a 720-pixel-wide screen
     * caps the grid at 240 pixels.
     */
    public int itemHeight;

    // 弹窗上的班级点击事件
    private OnKlassSelectListener listener;

    private static final int XOFF = 0;
    /**
     * Vertical gap in pixels between the anchor's bottom edge and the popup, used by both
     * placement paths.
     */
    private static final int YOFF = 2;

    // 班级点击事件接口
    public interface OnKlassSelectListener {

        public void onItemClick2(int position);

        public void onPopupDismiss();
    }

    public void setListener(OnKlassSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is not checked here but is attached and notified in showAt, so it must be
     * non-null by then.
     */
    public KlassPopupWindow(Context context, ListAdapter2 adapter) {
        this.context = context;
        this.adapter = adapter;
        itemHeight = ScreenUtils.getScreenWidth(context) / 3;
        init();
    }

    private void init() {
        initGridView();
        ensureKlassList();
        initPopupWindow();
    }

    private void ensureKlassList() {
        if (klasses == null) {
            klasses = new ArrayList<>();
        }
    }

    private void initGridView() {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_gridview_layout, null);
        gridView = (PopWindowCridView) contentView
                .findViewById(R.id.gr_listview);
        gridView.setMaxHeight(itemHeight);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 通过接口回调通知目标对象
                if (listener != null) {
                    listener.onItemClick2(position);
                }
            }
        });
        // 弹窗背景点击事件
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Dismissing here runs the OnDismissListener set in initPopupWindow, so
                // listener.onPopupDismiss is reached by this path as well as by dismiss() and
                // outside touches.
                popupWindow.dismiss();
                return false;
            }
        });
    }

    private void initPopupWindow() {
        // Focusable and outside-touchable together let the back key and touches outside the window
        // close it.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 通过接口回调通知目标对象
                if (listener != null) {
                    listener.onPopupDismiss();
                }

            }
        });
    }

    public void showAt(View anchor) {
        // The adapter is attached again on every show, and notifyDataSetChanged rebinds its rows
        // with the caller's latest data.
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(anchor, XOFF, YOFF);
        } else {
            //7.0及以上按屏幕坐标显示在锚点下方
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // An anchor whose top is at y 400 and which is 80 pixels tall gives yPos 482; from API
            // 25 on a 1920-pixel display the popup height then becomes 1438.
            int yPos = location[1] + anchor.getHeight() + YOFF;
            //高度设为锚点以下剩余的屏幕高度
            if (Build.VERSION.SDK_INT >= 25) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                popupWindow.setHeight(screenHeight - yPos);
            }
            popupWindow.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, XOFF, yPos);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
