/*
 * A vertical list of TextViews, one per string. setChildsData clears the group, builds a row for
 * each entry and fills its text, and the colour setters address rows by child index. Rows share a
 * top margin and a text size taken from dimension resources.
 */
package com.ralvitec.assess.service.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.R;

import java.util.List;

/**
 * Description 选择题选项
 *
 */
public class ChoseOptionGroup extends LinearLayout {

    private Context context;

    public ChoseOptionGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChoseOptionGroup(Context context) {
        super(context);
        init(context);
    }

    public ChoseOptionGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public ChoseOptionGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文引用
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 添加 item view
     */
    private void addItemView() {
        // The row uses the context stored by init, so every constructor must call init before rows
        // are added.
        TextView childView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.chose_option_group_item_tb);
        childView.setGravity(Gravity.CENTER_VERTICAL);
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // getDimension returns pixels and setTextSize(float) reads sp, so dividing by
        // scaledDensity keeps the pixel size: 48px at a scaledDensity of 3 becomes 16sp, drawn at
        // 48px again.
        float f = context.getResources().getDimension(R.dimen.question_title_size) / scaledDensity;
        childView.setTextSize(f);
        addView(childView, params);
    }

    /**
     * 给所有子项文本填充颜色值
     *
     * @param resColor 资源颜色值
     */
    public void setChildsTextColor(int resColor) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); ++i) {
                setItemTextColor(i, resColor);
            }
        }
    }

    /**
     * 给找到的子项文本填充颜色值
     *
     * @param index    项目index
     * @param resColor 资源颜色值
     */
    public void setItemTextColor(int index, int resColor) {
        // Out-of-range indexes are ignored rather than throwing.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        View childView = getChildAt(index);
        if (null != childView && childView instanceof TextView) {
            TextView textView = (TextView) childView;
            // resColor is first treated as a colour resource id; if that lookup throws, the same
            // int is applied as a literal ARGB colour, so callers may pass either.
            try {
                //6.0 api-23以上方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(getResources().getColor(resColor, null));
                } else {
                    textView.setTextColor(getResources().getColor(resColor));
                }
            } catch (Exception ex) {
                textView.setTextColor(resColor);
            }
        }
    }

    /**
     * 设置子文本内容
     *
     * @param datas 文本列表
     */
    public void setChildsData(List<String> datas) {
        // The size check never rejects anything, so an empty list passes and simply removes all
        // rows.
        if (null == datas || datas.size() < 0) {
            return;
        }

        removeAllViews();

        // Each row is added before its text is set, so index i always exists when setItemText
        // runs; a null or empty entry leaves a blank row.
        for (int i = 0; i < datas.size(); ++i) {
            addItemView();
            setItemText(i, datas.get(i));
        }
    }

    /**
     * 设置item内容文本
     *
     * @param index item的index
     * @param text  内容
     */
    public void setItemText(int index, String text) {
        // Null or empty text is skipped, leaving any earlier text in place; other text is trimmed
        // before display.
        if (getChildCount() <= 0 || getChildCount() <= index || TextUtils.isEmpty(text)) {
            return;
        }

        View childView = getChildAt(index);
        if (null != childView && childView instanceof TextView) {
            TextView textView = (TextView) getChildAt(index);
            textView.setText(text.trim());
        }
    }

}
