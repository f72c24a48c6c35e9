/*
 * Single-choice result rows. The option list is read once from the starting Activity's intent, and
 * each new row gets one RadioButton per option with ids 1..n. Checking a button writes that
 * option's seq into the row's bean, and binding reads the bean back to re-check the matching
 * button. The RadioGroup's tag holds the row position; it is cleared during the rebind so
 * programmatic checks do not write into a bean.
 */
package com.ralvitec.assess.sports.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.assess.bean.sports.SportOptionBean;
import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Result rows of a choice question (type 1000): one button per option of the question the screen
 * was started with ("sport_question_detail"); the chosen option's seq is the baby's result
 * (CollectionInfoBean.content).
 */
public class VideoAdapter extends QuestionRecyclerAdapter {
    private List<SportOptionBean> options = new ArrayList<>();

    public VideoAdapter(Context context, ListView listView) {
        super(context, listView);
        // Without an Activity or a complete question detail the options stay empty and rows show
        // no buttons.
        if (context instanceof Activity) {
            Object detail = ((Activity) context).getIntent().getSerializableExtra("sport_question_detail");
            if (detail instanceof SportQuestionDetailBean && ((SportQuestionDetailBean) detail).question_content != null
                    && ((SportQuestionDetailBean) detail).question_content.options != null) {
                options = ((SportQuestionDetailBean) detail).question_content.options;
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChoiceHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.collection_single_choice_item, parent, false);
            holder = new ChoiceHolder();
            bindViews(view, holder);
            holder.optionGroup = (RadioGroup) view.findViewById(R.id.collection_item_options);
            for (int i = 0; i < options.size(); i++) {
                RadioButton button = new RadioButton(context);
                // Ids start at 1 because the listener treats ids of 0 and below as no choice
                // (clearCheck reports -1); option i gets id i + 1.
                button.setId(i + 1);
                button.setText(options.get(i).seq);
                holder.optionGroup.addView(button);
            }
            holder.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (group.getTag() instanceof Integer && checkedId > 0) {
                        // checkedId - 1 turns the id back into the option index, e.g. id 3 reads
                        // options.get(2).
                        items.get((Integer) group.getTag()).content = options.get(checkedId - 1).seq;
                    }
                }
            });
            holder.goodView.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            holder = (ChoiceHolder) view.getTag();
        }
        CollectionInfoBean info = items.get(position);
        // The tag is cleared first because clearCheck and check below fire the listener, which
        // then skips the write, so a recycled row cannot copy the old row's choice into this bean.
        holder.optionGroup.setTag(null);
        holder.optionGroup.clearCheck();
        for (int i = 0; i < options.size(); i++) {
            // If two options share a seq, the last of them stays checked.
            if (options.get(i).seq != null && options.get(i).seq.equals(info.content)) {
                holder.optionGroup.check(i + 1);
            }
        }
        holder.optionGroup.setTag(position);
        holder.goodView.setTag(position);
        bindHolder(holder, info, position);
        setGoodState(info.isGood, holder.goodView);
        return view;
    }

    static class ChoiceHolder extends ItemHolder {
        RadioGroup optionGroup;
    }
}
