/*
 * Makes a set of layout buttons act as a single-choice group; each SwitchTwoOptionBean names a
 * button by viewId and supplies its trimmed label. A click on a button other than the current
 * selection records its id, highlights it, unhighlights the rest and passes the click on to the
 * supplied listener. Clicking the selected button again does nothing. selectById selects a button
 * from code and notifies even when that button is already selected.
 */
package com.ralvitec.assess.framework.view2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.ralvitec.assess.bean.SwitchTwoOptionBean;
import com.ralvitec.assess.framework.R;

import java.util.ArrayList;
import java.util.List;

public class OptionButtonGroup implements View.OnClickListener {

    protected Context context;
    protected View rootView;
    private List<SwitchTwoOptionBean> options;

    /**
     * Parallel to options: buttons.get(i) is the button for options.get(i), which highlightOption
     * relies on.
     */
    private List<Button> buttons = new ArrayList<>();
    private View.OnClickListener listener;

    private int selectedViewId = -1;

    public OptionButtonGroup(Context context, View rootView, List<SwitchTwoOptionBean> options, View.OnClickListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.options = options;
        this.listener = listener;

        bindButtons();
    }

    private void bindButtons() {
        buttons.clear();
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                Button button = (Button) rootView.findViewById(options.get(i).viewId);
                button.setText(options.get(i).title.trim());

                if (listener != null) {
                    // With a null listener no click handler is set, so the group does not react to
                    // clicks.
                    button.setOnClickListener(this);
                }
                buttons.add(button);
            }
        }
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /**
     * Handle click
     *
     * @param v view
     * @return true -- click event processed;
     * false -- click event ignored.(e.g. clicked on the same view twice)
     */
    private boolean handleClick(View v) {
        if (listener != null && options != null && options.size() > 0) {
            int clickedViewId = v.getId();
            if (clickedViewId != selectedViewId) {
                selectedViewId = clickedViewId;
                highlightOption(clickedViewId);

                // The click is forwarded only when its id belongs to an option.
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).viewId == clickedViewId) {
                        listener.onClick(v);
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The argument is a view id: the matching button gets the option background and blue text,
     * every other button a transparent background and black text.
     */
    private void highlightOption(int selectedBtnIdx) {
        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                Button button = buttons.get(i);

                if (selectedBtnIdx == options.get(i).viewId) {
                    button.setBackgroundResource(R.drawable.pic_option_bg);
                    button.setTextColor(context.getResources().getColor(R.color.evaluate_form_blue));
                } else {
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Select the option specified by viewId
     *
     * @param viewId id of view which will be selected.
     */
    public void selectById(int viewId) {
        if (buttons != null && buttons.size() > 0) {
            // Clearing the selection first makes handleClick treat the target as new, so the
            // listener fires even if it was already selected. An id that matches no button leaves
            // nothing selected.
            selectedViewId = -1;
            for (int i = 0; i < buttons.size(); i++) {
                if (viewId == buttons.get(i).getId()) {
                    handleClick(buttons.get(i));
                    break;
                }
            }
        }
    }
}
