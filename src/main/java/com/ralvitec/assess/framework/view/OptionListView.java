/*
 * Shows OptionInfo entries in a horizontal RecyclerView. One list instance is shared with
 * OptionAdapter: each setter clears and refills it in place, then either notifies the adapter or
 * asks it to select a position. The item spacing comes from a styleable attribute, with 10 as the
 * default.
 */
package com.ralvitec.assess.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ralvitec.assess.bean.optionBean.OptionInfo;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.adapter.OptionAdapter;
import com.ralvitec.assess.framework.listener.OnPositionChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于组合选择某一方案的题目对应的题型（选项）选项。
 */

public class OptionListView extends RecyclerView {

    protected Context context;

    /**
     * This instance goes to the adapter in init, so it must be changed in place and never
     * reassigned.
     */
    protected List<OptionInfo> options = new ArrayList<>();

    protected OptionAdapter adapter;

    /**
     * Used as raw pixels when the attribute is absent.
     */
    private int horizontalSeparation = 10;

    public OptionListView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public OptionListView(Context context) {
        this(context,null);
    }

    public OptionListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.option_list_view);
            // getDimension returns pixels; the cast drops the fraction.
            horizontalSeparation = (int) typedArray.getDimension(R.styleable.option_list_view_horizontal_separation,horizontalSeparation);
            typedArray.recycle();
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        // Built after the spacing is read, so the adapter gets the final value.
        adapter = new OptionAdapter(context, options, horizontalSeparation);
        setAdapter(adapter);
    }

    public void setOptions(List<OptionInfo> options) {
        this.options.clear();

        // Null or empty input leaves the list empty and redraws it with no options.
        if (options == null || !(options.size() > 0)) {
            refresh();
            return;
        }

        this.options.addAll(options);
        adapter.notifyDataSetChanged();
    }

    /**
     * 直接设置选项列表，并且将第一个题型选择
     */
    public void setOptionsSelectingFirst(List<OptionInfo> options) {
        this.options.clear();

        if (options == null || !(options.size() > 0)) {
            refresh();
            return;
        }

        this.options.addAll(options);
        // The list is refilled before selectPosition, so position 0 is the new first option.
        adapter.selectPosition(0);
    }

    /**
     * 直接设置选项列表，并且设定被选择题型的位置
     */
    public void setOptionsWithSelection(List<OptionInfo> options,int position){
        this.options.clear();

        if (options == null || !(options.size() > 0)) {
            refresh();
            return;
        }

        this.options.addAll(options);
        // position is passed on unchecked; the range it accepts is up to OptionAdapter.
        adapter.selectPosition(position);
    }

    /**
     * 用于外界设置被选题型的下标
     */
    public void setCurrentSelectOption(int position) {
        // adapter is set in init, so this is always true after construction.
        if (adapter != null) {
            adapter.selectPosition(position);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setOnOptionItemClickListener(OnPositionChangeListener listener) {
        adapter.setListener(listener);
    }
}
