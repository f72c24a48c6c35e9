/*
 * Drives a two-button switch whose buttons are switch_two_option1 and switch_two_option2 in
 * rootView, labelled from the first two options. A click maps the button to its option's viewId;
 * selectOption stores that id, highlights the button and reports the id through
 * OnCountChangeListener, but only when it differs from the current selection. Clicks are ignored
 * until setListener supplies a listener.
 */
package com.ralvitec.assess.framework.view2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.ralvitec.assess.bean.SwitchTwoOptionBean;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.listener.OnCountChangeListener;

import java.util.List;

public class TwoOptionSwitch implements View.OnClickListener {

    protected Context context;
    protected View rootView;
    private List<SwitchTwoOptionBean> options;

    private Button firstButton;
    private Button secondButton;

    private OnCountChangeListener listener;

    private int selectedViewId = -1;

    public TwoOptionSwitch(Context context, View rootView, List<SwitchTwoOptionBean> options) {
        this.context = context;
        this.rootView = rootView;
        this.options = options;

        bindButtons();
    }

    private void bindButtons() {
        // get views.
        firstButton = (Button) rootView.findViewById(R.id.switch_two_option1);
        secondButton = (Button) rootView.findViewById(R.id.switch_two_option2);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);

        // set datas.
        if (options == null || options.size() < 2) {
            throw new RuntimeException(getClass().getName() + ":The datas size must not be less than 2 .");
        }

        firstButton.setText(options.get(0).title.trim());
        secondButton.setText(options.get(1).title.trim());
    }

    public void setListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && options != null && options.size() >= 2) {
            int clickedViewId = v.getId();
            if (clickedViewId == R.id.switch_two_option1) {
                selectOption(options.get(0).viewId);
            } else if (clickedViewId == R.id.switch_two_option2) {
                selectOption(options.get(1).viewId);
            }
        }
    }

    /**
     * Returns false and does nothing when the id is already selected. Otherwise the id is stored
     * even if it matches neither option; in that case highlightOption changes nothing and no
     * callback fires.
     */
    private boolean selectOption(int selectedViewId) {
        if (selectedViewId != this.selectedViewId) {
            this.selectedViewId = selectedViewId;
            highlightOption(selectedViewId);

            if (selectedViewId == options.get(0).viewId || selectedViewId == options.get(1).viewId) {
                listener.onCountChanged(selectedViewId);
            }

            return true;
        }

        return false;
    }

    /**
     * The button whose option has this viewId gets the option background and blue text; the other
     * button is reset to transparent and black.
     */
    private void highlightOption(int clickedViewId) {
        if (clickedViewId == options.get(0).viewId) {
            firstButton.setBackgroundResource(R.drawable.pic_option_bg);
            secondButton.setBackgroundColor(Color.TRANSPARENT);

            firstButton.setTextColor(context.getResources().getColor(R.color.evaluate_form_blue));
            secondButton.setTextColor(Color.BLACK);
        } else if (clickedViewId == options.get(1).viewId) {
            firstButton.setBackgroundColor(Color.TRANSPARENT);
            secondButton.setBackgroundResource(R.drawable.pic_option_bg);

            secondButton.setTextColor(context.getResources().getColor(R.color.evaluate_form_blue));
            firstButton.setTextColor(Color.BLACK);
        }
    }

    /**
     * Select the option specified by viewId
     *
     * @param viewId object view id
     */
    public void selectById(int viewId) {
        // The selection is reset before the checks, so even a call that returns early clears it,
        // and the next selectOption always notifies. With option ids 5 and 7, calling
        // selectById(7) twice calls the listener twice, while two clicks on the second button call
        // it once.
        selectedViewId = -1;

        if (listener == null || options == null || options.size() < 2) {
            return;
        }

        selectOption(viewId);
    }

    /**
     * Only the backgrounds are cleared; text colours and selectedViewId stay, so clicking the
     * selected button afterwards still does nothing.
     */
    public void clearBackgrounds() {
        firstButton.setBackgroundColor(Color.TRANSPARENT);
        secondButton.setBackgroundColor(Color.TRANSPARENT);
    }
}
