/*
 * Renders manual data-entry rows: each row has an EditText for the value, a unit label and the
 * shared question controls bound by QuestionRecyclerAdapter. Typed text is written straight back
 * into the item's content field. The row is found through the position stored as the EditText tag,
 * so the item list, not the recycled view, holds the value. Touching an input records its position
 * in selectedPosition. The next getView pass gives focus and cursor to that row and clears focus
 * on all others.
 */
package com.ralvitec.assess.sports.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.service.callback.ViewTextWatcher;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;

/**
 * 手输数据录入Adapter
 */
public class CollectionInputAdapter extends QuestionRecyclerAdapter {

    /**
     * Position of the last touched input; starts at 0, so the first row takes focus until another
     * input is touched.
     */
    private int selectedPosition;

    public CollectionInputAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CollectionViewHolder holder = null;
        if (view == null) {
            holder = new CollectionViewHolder();
            view = inflater.inflate(R.layout.collection_single_input_item, null);
            holder.contentInput = (EditText) view.findViewById(R.id.collection_item_fill);
            holder.unitText = (TextView) view.findViewById(R.id.collection_item_unit);
            bindViews(view, holder);
            view.setTag(holder);
            // Watcher and listeners are attached once per inflated view; they read the position
            // from tags reset on every bind, so a recycled view sends edits to its current item.
            addTextWatcher(holder.contentInput);
            holder.contentInput.setOnTouchListener(touchListener);
            holder.goodView.setOnClickListener(clickListener);
        } else {
            holder = (CollectionViewHolder) view.getTag();
        }
        // The tag must be set before setText below, because setText fires the watcher, which uses
        // this tag to choose the item it writes into.
        holder.contentInput.setTag(i);
        holder.goodView.setTag(i);
        CollectionInfoBean collectionInfoBean = (CollectionInfoBean) items.get(i);
        // content and unit are trimmed directly, so both must be non-null for every item.
        holder.contentInput.setText(collectionInfoBean.content.trim());
        holder.unitText.setText(collectionInfoBean.unit.trim());
        bindHolder(holder, collectionInfoBean, i);
        if (selectedPosition == i) {
            holder.contentInput.requestFocus();
            holder.contentInput.setCursorVisible(true);
            // Puts the cursor at the end of the trimmed text, which matches the trimmed value set
            // above, so the index stays within the text.
            holder.contentInput.setSelection(holder.contentInput.getText().toString().trim().length());
        } else {
            holder.contentInput.clearFocus();
        }
        setGoodState(collectionInfoBean.isGood, holder.goodView);

        return view;
    }


    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (view != null && view.getTag() != null) {
                // Returning false keeps normal touch handling, so the EditText still takes focus
                // as usual.
                selectedPosition = (int) view.getTag();
            }
            return false;
        }
    };


    class CollectionViewHolder extends ItemHolder {
        EditText contentInput;      //输入框
        TextView unitText;          //单位
    }


    //设置EditText的监听
    private void addTextWatcher(EditText editText) {

        editText.addTextChangedListener(new ViewTextWatcher(editText) {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (view != null && view.getTag() != null) {
                    int index = (int) view.getTag();

                    // An empty edit stores an empty string; otherwise the trimmed text is stored,
                    // so leading and trailing spaces the user types are not kept.
                    if (TextUtils.isEmpty(editable.toString())) {
                        items.get(index).content = "";
                    } else {
                        items.get(index).content = editable.toString().trim();
                    }
                }
            }
        });

    }
}
