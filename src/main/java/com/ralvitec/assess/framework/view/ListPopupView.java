/*
 * Shows a full-screen popup under an anchor view with a list, and animates the list in and out.
 * The adapter can be replaced, and the selection goes through selectItem or a row tap. Only
 * adapter entries that are PopupItem get checked flags. selectedIndex changes only when the chosen
 * row holds a PopupItem. Dismissal runs the exit animation first and then removes the window. The
 * listener hears an index only once something has been selected.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvitec.assess.bean.servicebean.PopupItem;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.adapter.PopupItemAdapter;

public class ListPopupView extends PopupWindow implements OnItemClickListener {

    /**
     * All counts, lookups and flag updates go through whichever adapter is current.
     */
    private BaseAdapter adapter;

    /**
     * Set only inside updateCheckedItem; once set, later calls that hit no PopupItem keep the old
     * value.
     */
    private int selectedIndex = -1;//默认不指定选中项

    private Context context;

    private View contentView;

    private ListView listView;

    private View anchor;

    private ListPopupListener listener;

    private Animation exitAnimation;

    public interface ListPopupListener {
        void onShown();
        void onItemSelected(int index);
    }

    private ListPopupView(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        setupViews();
    }

    public static ListPopupView create(Context context, View anchor) {
        return new ListPopupView(context, anchor);
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_list_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context,
            R.anim.layout_controller_scale);
        listView.setLayoutAnimation(controller);
        setAnimationStyle(R.style.style_popup_anim);

        adapter = new PopupItemAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * selectedIndex is not reset, so an index from the previous adapter carries over.
     */
    public ListPopupView setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        return this;
    }

    /**
     * Indexes outside 0..count-1 are ignored; example: with 4 rows, index 4 changes nothing.
     */
    public ListPopupView selectItem (int index) {
        if(index >= 0 && adapter != null && index < adapter.getCount() ) {
            updateCheckedItem (index);
        }
        return this;
    }

    private PopupItem updateCheckedItem(int index) {
        PopupItem checkedItem = null;
        if (adapter != null) {
            // Entries that are not PopupItem are skipped and keep their state.
            for (int i = 0; i < adapter.getCount(); i++) {//找出当前处于激活状态的item
                Object object = adapter.getItem(i);
                if(object instanceof PopupItem) {
                    PopupItem item = (PopupItem)object;
                    if (i == index) {
                        item.setItemChecked(true);
                        checkedItem = item;
                        selectedIndex = index;
                    } else {
                        item.setItemChecked(false);
                    }
                }
            }
            // Redraws the rows so the new check marks show.
            adapter.notifyDataSetChanged();
        }
        return checkedItem;
    }

    public ListPopupView setListener(ListPopupListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        // A new exit animation replaces any running one; the old listener is detached first so
        // only the newest ending removes the window.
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
            exitAnimation.setAnimationListener(null);
        }
        exitAnimation = animation;
        listView.clearAnimation();
        listView.startAnimation(animation);
    }

    private void dismissAfterAnimation() {
        // Posted so removal happens after the animation callback; super.dismiss avoids restarting
        // the exit animation.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                ListPopupView.super.dismiss();
                // A dismissal before any selection reports nothing; after a selection, every later
                // dismissal reports the same index again.
                if (listener != null && selectedIndex >= 0) {
                    listener.onItemSelected(selectedIndex);
                }
            }
        });
    }

    /**
     * Placement matches GridPopupWindow: a drop-down below API 24, and from API 24 an explicit y
     * one pixel under the anchor.
     */
    public void show() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showAsDropDown(anchor, 0, 1);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int y = location[1] + anchor.getHeight() + 1;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // Screen height is looked up on each show; nothing stores the window service here.
                int screenHeight = ((WindowManager) context.getSystemService(Context
                        .WINDOW_SERVICE)).getDefaultDisplay().getHeight();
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
                notifyShown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        listView.clearAnimation();
        listView.startAnimation(animation);
    }

    private void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * Returns null when there is no adapter or when the entry is not a PopupItem.
     */
    public PopupItem getItem(int position) {
        PopupItem item = null;
        if(adapter != null) {
            if (adapter.getItem(position) instanceof PopupItem) {
                item = (PopupItem) adapter.getItem(position);
            }
        }
        return item;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position falls back to row 0.
        if (position < 0 || (adapter != null && position >= adapter.getCount())) {
            position = 0;
        }
        // This sets selectedIndex only if that row holds a PopupItem; the exit animation starts
        // either way.
        updateCheckedItem(position);

        dismiss();
    }
}
