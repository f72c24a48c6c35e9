/*
 * Shows a full-screen popup holding a vertical list of checkable rows, one per OptionItem, and
 * reports the tapped row to an ItemSelectListener. Callers chain create, setItems and setListener,
 * then call show or showAt. populate builds the rows from the items, and selectItem keeps the
 * items' flags and the rows' checked states in step by index. dismiss is overridden to animate the
 * content out first, and only the end of that animation closes the window.
 */
package com.ralvitec.assess.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralvitec.assess.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项列表弹窗
 */

public class OptionsPopupWindow extends PopupWindow {

    /**
     * A row's data: getLabel gives its text, and isSelected decides whether the row starts checked
     * when populate builds it.
     */
    public interface OptionItem {
        boolean isSelected();
        void setSelected(boolean selected);
        String getLabel();
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, OptionItem item);
    }

    private Context context;
    private RelativeLayout root;
    private View content;
    private LinearLayout list;
    private List<? extends OptionItem> items;
    /**
     * Rows kept in the same order as items, so a position in items is also the index of its row
     * here.
     */
    private List<CheckedTextView> itemViews = new ArrayList<>();
    private ItemSelectListener listener;


    private OptionsPopupWindow(Context context) {
        this.context = context;
        init();
    }

    public static OptionsPopupWindow create(Context context) {
        return new OptionsPopupWindow(context);
    }

    private void init() {
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.options_list_popup, null);
        setContentView(root);

        // The window covers the whole screen, and the root view around the content takes taps
        // outside the list.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(loadDrawable(context, R.color.bg_option_popup_window));
        setOutsideTouchable(true);
        setFocusable(true);

        // Tapping the root goes through the overridden dismiss, so the content animates out before
        // the window closes.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content = root.findViewById(R.id.option_content);
        list = (LinearLayout) root.findViewById(R.id.option_list);

        setAnimationStyle(R.style.option_popup_window);
    }

    /**
     * Replaces the list and rebuilds the rows at once, then returns this for chaining. The list is
     * held by reference, and selectItem later changes its items' flags.
     */
    public OptionsPopupWindow setItems(List<? extends OptionItem> items) {
        this.items = items;
        populate();
        return this;
    }

    private void populate() {
        // A null or empty list clears nothing, so rows built by an earlier call stay on screen.
        if (items != null && items.size() > 0) {
            if (itemViews == null) {
                itemViews = new ArrayList<>();
            } else {
                itemViews.clear();
            }

            list.removeAllViews();

            for (int i = 0; i < items.size(); i ++) {

                final int position = i;
                final OptionItem item = items.get(i);

                //使用CheckedTextView并使用checked状态作为选中状态
                CheckedTextView itemView = (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.item_option_list, list, false);
                itemView.setText(item.getLabel());

                //只有一个
                if (items.size() == 1) {
                    setItemBackground(itemView, loadDrawable(context, R.drawable.bg_option_popu_no_stroke_radius_solid));
                } else {
                    // This branch has at least two items. With three, index 0 gets the first-row
                    // drawable, index 1 the middle one and index 2 the last-row one. A single item
                    // gets its own drawable instead.
                    if (i == 0) {
                        //第一个
                        setItemBackground(itemView, loadDrawable(context, R.drawable.bg_option_popu_bottom_stroke_top_radius_solid));
                    } else if (i == items.size() - 1) {
                        //最后一个
                        setItemBackground(itemView, loadDrawable(context, R.drawable.bg_option_popu_no_stroke_bottom_radius_solid));
                    } else {
                        //普通中间
                        setItemBackground(itemView, loadDrawable(context, R.drawable.bg_option_popu_bottom_stroke_no_radius_solid));
                    }
                }

                itemView.setTag(i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flags and checked states update before the listener runs, so the
                        // listener sees the new selection, and dismiss comes last.
                        selectItem(item);
                        if (listener != null) {
                            listener.onItemSelected(position, item);
                        }
                        dismiss();
                    }
                });

                if (item.isSelected()) {
                    itemView.setChecked(true);
                } else {
                    itemView.setChecked(false);
                }

                itemViews.add(itemView);
                list.addView(itemView);
            }
        }
    }

    /**
     * View.setBackground exists from API 16, so older devices use setBackgroundDrawable.
     */
    private void setItemBackground(View itemView, Drawable background) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            itemView.setBackground(background);
        } else {
            itemView.setBackgroundDrawable(background);
        }
    }

    /**
     * Context.getDrawable exists from API 21, so earlier releases go through
     * Resources.getDrawable.
     */
    private Drawable loadDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Clears every item's flag, sets the chosen one, then checks only the row at that item's
     * index. indexOf compares with equals, so of two equal items the first one's row is checked,
     * and an item not in the list gives -1 and leaves every row unchecked.
     */
    private void selectItem(OptionItem item) {
        if (items != null) {
            for (OptionItem menuItem : items) {
                menuItem.setSelected(false);
            }
        }
        item.setSelected(true);

        int index = items.indexOf(item);
        if (itemViews != null) {
            for (int i = 0; i <  itemViews.size(); i ++) {
                final CheckedTextView itemView =  itemViews.get(i);
                if (i == index) {
                    itemView.setChecked(true);
                } else {
                    itemView.setChecked(false);
                }
            }
        }
    }

    /**
     * Content is made VISIBLE first because animateOut does nothing for a hidden view. The window
     * itself closes only when that exit animation ends.
     */
    @Override
    public void dismiss() {

        content.setVisibility(View.VISIBLE);
        animateOut(content);

    }

    /**
     * Posting to the root's queue means PopupWindow.dismiss runs after the current callback
     * returns.
     */
    public void dismissDelayed() {

        root.post(new Runnable() {
            @Override
            public void run() {
                OptionsPopupWindow.super.dismiss();
            }
        });
    }

    /**
     * Content starts GONE so animateIn sees it hidden and plays the entry animation once the
     * window is showing.
     */
    public OptionsPopupWindow show(View anchor) {
        content.setVisibility(View.GONE);
        super.showAsDropDown(anchor);
        animateIn(content);
        return this;
    }

    public OptionsPopupWindow showAt(View parent, int gravity, int x, int y) {
        content.setVisibility(View.GONE);
        showAtLocation(parent, gravity, x, y);
        animateIn(content);
        return this;
    }


    private void animateIn(final View target) {

        Animation animation = target.getAnimation();
        // An entry animation still running is left alone, so repeated show calls do not restart
        // it.
        if (animation !=null && animation.hasStarted() && !animation.hasEnded()) {
            return;
        }

        target.setAnimation(null);

        if (target.getVisibility() != View.VISIBLE) {
            target.setVisibility(View.VISIBLE);

            Animation alphaIn = AnimationUtils.loadAnimation(context, R.anim.scale_in_center);
            alphaIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The listener sits on the scale animation. When it ends, the animation is
                    // cleared and the content stays VISIBLE.
                    target.clearAnimation();
                    target.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(fadeIn);
            animationSet.addAnimation(alphaIn);
            target.startAnimation(animationSet);

        }
    }

    public void animateOut(final View target) {

        if (target.getVisibility() == View.VISIBLE) {

            Animation scaleOut = AnimationUtils.loadAnimation(context, R.anim.scale_out_center);
            scaleOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.clearAnimation();
                    target.setVisibility(View.GONE);
                    dismissDelayed();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(fadeOut);
            animationSet.addAnimation(scaleOut);
            target.startAnimation(animationSet);
        }

    }

    public OptionsPopupWindow setListener(ItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

}
