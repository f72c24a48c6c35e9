/*
 * Shows a full-width drop-down grid of either week or program entries below an anchor view and
 * reports which entry the user taps. The constructor inflates the grid, builds one adapter per
 * list and wraps the grid in a focusable PopupWindow. showAt then swaps in the adapter for the
 * requested type, records that type in the static currentType and places the window. Tapping an
 * item calls the selection listener and stores the position in a static field that both adapters
 * read to tint the selected row, so the shown type and the selections are shared by every instance
 * until resetSelection clears them.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.assess.bean.proBean.WeekBean;
import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.R;
import com.ralvitec.assess.service.adapter.ListAdapter2;
import com.ralvitec.assess.service.adapter.ViewHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DropDownPopup implements AbsListView.OnScrollListener {


    private PopupWindow popupWindow;
    private Context context;
    /**
     * Elements are cast to WeekBean when a row is bound, so this list must hold only that type; a
     * null list is replaced by an empty one before its adapter is built.
     */
    private List<? extends Object> weekItems;
    /**
     * Elements are cast to ProgramAbilityBean when a row is bound, so this list must hold only
     * that type.
     */
    private List<? extends Object> programItems;
    private PopWindowCridView gridView;
    private ListAdapter2 weekAdapter;
    private ListAdapter2 programAdapter;
    private View contentView;

    public static final int TYPE_WEEK = 0;
    public static final int TYPE_PROGRAM = 1;
    /**
     * Static, so it is shared by every instance; showAt sets it, and the grid click handler and
     * isShowingType read it to know which list is on screen.
     */
    public static int currentType;

    /**
     * -1 means nothing is selected; the adapters compare each bound position with these values to
     * colour the chosen row, and because they are static the choice outlives any one instance
     * until resetSelection.
     */
    public static int selectedWeekPos = -1;
    public static int selectedProgramPos = -1;

    private OnItemSelectedListener itemSelectListener;
    private OnPopupDismissListener dismissListener;
    /**
     * Screen width divided by three, used as the grid's maximum height; on a 1080-pixel-wide
     * screen the grid is capped at 360 pixels and scrolls past that.
     */
    private int itemHeight;

    public void setDismissListener(OnPopupDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, int type);
    }

    public interface OnPopupDismissListener {
        void onPopupDismiss();
    }

    public DropDownPopup(Context context, List<? extends Object> weekItems, List<? extends Object> programItems) {
        this.context = context;
        this.weekItems = weekItems;
        this.programItems = programItems;
        itemHeight = ScreenUtils.getScreenWidth(context) / 3;
        init();
    }

    public void setItemSelectListener(OnItemSelectedListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * The grid and its content view must exist before the PopupWindow wraps them, and the week
     * list must be non-null before its adapter is created, hence this order.
     */
    private void init() {
        initGridView();
        ensureWeekItems();
        initAdapters();
        initPopupWindow();
    }

    private void ensureWeekItems() {
        if (weekItems == null) {
            weekItems = new ArrayList<>();
        }
    }

    private void initGridView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_gridview_layout, null);
        gridView = (PopWindowCridView) contentView.findViewById(R.id.gr_listview);
        gridView.setMaxHeight(itemHeight);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the stored position changes, so code inside it that
                // reads selectedWeekPos still sees the previous choice; the new highlight appears
                // when the adapter next rebinds, which this class itself triggers only in showAt.
                if (currentType == TYPE_WEEK) {
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(position, 0);
                    }
                    selectedWeekPos = position;
                } else if (currentType == TYPE_PROGRAM) {
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(position, 1);
                    }
                    selectedProgramPos = position;
                }
            }
        });
        // A touch delivered to the root content view itself, rather than consumed by the grid,
        // closes the popup; returning false still lets the view's own touch handling run.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
    }

    private void initPopupWindow() {
        // Full-screen size plus focusable lets the window take key events so the back key closes
        // it, and outside touches also dismiss it; every dismissal fires the listener set below.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onPopupDismiss();
                }
            }
        });
    }

    private void initAdapters() {
        // Both adapters share one row layout; they differ only in which bean field supplies the
        // text and which static selection index turns the row blue.
        weekAdapter = new ListAdapter2(context, weekItems, R.layout.pop_listview_week_item) {
            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                TextView textView = (TextView) holder.findView(R.id.tv_context);
                WeekBean weekBean = (WeekBean) item;
                textView.setText(weekBean.weekName);
                if (position == selectedWeekPos) {
                    textView.setTextColor(context.getResources().getColor(R.color.blue3));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        };

        programAdapter = new ListAdapter2(context, programItems, R.layout.pop_listview_week_item) {
            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                TextView textView = (TextView) holder.findView(R.id.tv_context);
                ProgramAbilityBean programAbilityBean = (ProgramAbilityBean) item;
                textView.setText(programAbilityBean.name);
                if (position == selectedProgramPos) {
                    textView.setTextColor(context.getResources().getColor(R.color.blue3));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        };
    }

    /**
     * A type other than TYPE_WEEK or TYPE_PROGRAM leaves the previous adapter and currentType in
     * place and still shows the window; notifyDataSetChanged rebinds the rows so the selection
     * colours match the static fields.
     */
    public void showAt(View anchor, int type) {
        if (type == TYPE_WEEK) {
            currentType = TYPE_WEEK;
            gridView.setAdapter(weekAdapter);
            weekAdapter.notifyDataSetChanged();
        } else if (type == TYPE_PROGRAM) {
            currentType = TYPE_PROGRAM;
            gridView.setAdapter(programAdapter);
            programAdapter.notifyDataSetChanged();
        }

        // Below API 24 the window is placed as a drop-down 2 pixels under the anchor; from API 24
        // it is placed at absolute screen coordinates instead.
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(anchor, 0, 2);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // For an anchor whose top is at screen y 200 and which is 100 pixels tall, the window
            // starts at y 302.
            int yPos = location[1] + anchor.getHeight() + 2;
            if (Build.VERSION.SDK_INT >= 25) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                @SuppressWarnings("deprecation")
                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                // From API 25 the height becomes the screen space left below that point, for
                // example 1920 − 302 = 1618 pixels; on API 24 itself it stays MATCH_PARENT.
                popupWindow.setHeight(screenHeight - yPos);
            }
            popupWindow.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, 0, yPos);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static void resetSelection() {
        selectedWeekPos = -1;
        selectedProgramPos = -1;
    }

    /**
     * Only stores the index; the row colours change when the adapter next rebinds, such as on the
     * next showAt.
     */
    public void setSelectedPosition(int position, int type) {
        if (type == TYPE_WEEK) {
            selectedWeekPos = position;
        } else if (type == TYPE_PROGRAM) {
            selectedProgramPos = position;
        }
    }

    /**
     * Calls PopupWindow's hidden setTouchModal through reflection; if the method is missing or the
     * call throws, the exception is swallowed and the window keeps its current behaviour.
     */
    public void setTouchModalCompat(boolean touchModal) {
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
        }
    }

    public boolean isShowingType(int type) {
        // Because currentType is static, showing another instance with a different type makes this
        // return false for this one even while it is open.
        return popupWindow != null && currentType == type && popupWindow.isShowing();
    }

    public void setTouchInterceptor(View.OnTouchListener listener) {
        if (popupWindow != null) {
            popupWindow.setTouchInterceptor(listener);
        }
    }
}
