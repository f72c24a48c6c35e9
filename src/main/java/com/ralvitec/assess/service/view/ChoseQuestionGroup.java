/*
 * A horizontal row of equally wide CheckBoxes that act as a single choice: tapping one unchecks
 * the others and reports the tapped index and its new state to the listener. The box count comes
 * from an XML attribute when the view is inflated. Each box's tag holds its position, which the
 * click handler compares with child indexes. Button drawables come from a list of selector ids
 * supplied later through setCheckBoxSelectorIds, one per index.
 */
package com.ralvitec.assess.service.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.service.callback.OnCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 评估试题选择多选框控件
 */
public class ChoseQuestionGroup extends LinearLayout {
    private Context context;
    /**
     * 不同状态下的多选框资源id
     */
    private List<Integer> checkBoxSelectorIds;
    /**
     * checked状态改变监听器
     */
    private OnCheckedChangeListener onItemClickChangeListener;
    /**
     * 多选框个数
     */
    private int checkboxCount = 0;
    /**
     * 默认多选框总个数
     */
    private final int defaultCheckboxCount = 4;

    /**
     * 匹配xml读取属性
     *
     * @param attrs 属性
     */
    private void initFromAttributes(AttributeSet attrs) {
        // Without attrs, as when built from code, checkboxCount stays 0 and the loop below adds no
        // boxes.
        if (null != attrs) {
            int resId = ResourceUtil.getAttrId(context,"question_num");
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{resId});
            if (ta != null) {
                //获取多选框的数量
                checkboxCount = ta.getInt(ResourceUtil.getStyleableIndex(context,"chose_questions_styleable_question_num"), defaultCheckboxCount);
                // A zero or negative count from XML falls back to the default of 4.
                if (checkboxCount <= 0) {
                    checkboxCount = defaultCheckboxCount;
                }
                ta.recycle();
            }
        }

        // The list is empty here, so applyCheckBoxSelector returns early for each new box, and
        // boxes keep the default button until setCheckBoxSelectorIds runs.
        checkBoxSelectorIds = new ArrayList<>();
        setOrientation(HORIZONTAL);

        for (int i = 0; i < checkboxCount; i++) {
            addCheckBox(i);
        }
    }

    /**
     * 构造函数
     *
     * @param context 上下文引用
     * @param attrs   属性
     */
    public ChoseQuestionGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context 上下文引用
     */
    public ChoseQuestionGroup(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context      上下文引用
     * @param attrs        属性
     * @param defStyleAttr 属性
     */
    public ChoseQuestionGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initFromAttributes(attrs);
    }

    /**
     * 添加多选框按钮
     *
     * @param index index
     */
    private void addCheckBox(int index) {
        // Zero width with weight 1 gives every box an equal share: four boxes in 400px get 100px
        // each, before padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        CheckBox checkBox = new CheckBox(getContext());
        //设置多选框的index
        checkBox.setTag(index);
        applyCheckBoxSelector(checkBox, index);
        /* 点击事件 */
        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // CheckBox toggles itself before its click listener runs, so the handler sees the
                // new state.
                onCheckBoxClicked(view);
            }
        });
        addView(checkBox, params);
    }

    /**
     * 设置多选框不同状态下的样式
     *
     * @param view                 当前多选框view
     * @param checkBoxSelectorIdIx 设置样式的多选框索引
     */
    public void applyCheckBoxSelector(View view, int checkBoxSelectorIdIx) {
        if (view == null || !(view instanceof CheckBox)
                || checkBoxSelectorIdIx < 0 || checkBoxSelectorIds == null
                || checkBoxSelectorIdIx >= checkBoxSelectorIds.size()) {
            return;
        }

        CheckBox checkBox = (CheckBox) view;
        checkBox.setButtonDrawable(android.R.color.transparent);
        // Ids are matched by position, so box i needs entry i; boxes past the end of the list keep
        // their current drawable.
        checkBox.setButtonDrawable(checkBoxSelectorIds.get(checkBoxSelectorIdIx));
    }

    /**
     * 多选框点击事件
     *
     * @param view 选中多选框view
     */
    private void onCheckBoxClicked(View view) {
        if (!(view instanceof CheckBox) || view.getTag() == null) {
            return;
        }

        // The tag is compared with child positions, which match only while boxes are the sole
        // children, added in order.
        int tag = (int) view.getTag();
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            if (childView instanceof CheckBox) {
                // The tapped box is left as the toggle set it, so tapping the checked box again
                // unchecks it and leaves none checked.
                if (tag != i) {
                    ((CheckBox) childView).setChecked(false);
                }
            }
        }

        //监听事件不为null，则执行回调
        if (onItemClickChangeListener != null) {
            // Example: boxes 0 to 3 with 1 checked; tapping 2 checks it, clears 0, 1 and 3, and
            // calls onCheckedChange(this, 2, true).
            onItemClickChangeListener.onCheckedChange(this, tag, ((CheckBox) view).isChecked());
        }
    }

    /**
     * 设置多选框样式资源id
     *
     * @param newCheckBoxSelectorIds 多选框id列表
     */
    public void setCheckBoxSelectorIds(List<Integer> newCheckBoxSelectorIds) {
        if (newCheckBoxSelectorIds == null) {
            return;
        }

        // The caller's list is kept by reference and applied to existing boxes at once.
        this.checkBoxSelectorIds = newCheckBoxSelectorIds;

        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                applyCheckBoxSelector(getChildAt(i), i);
            }
        }
    }

    /**
     * 获取checkbox总个数
     *
     * @return checkbox总个数
     */
    public int getCheckboxSize() {
        // Returns the configured count, not getChildCount; it is 0 for a group built without
        // attrs.
        return checkboxCount;
    }

    /**
     * 设置checked监听器
     *
     * @param listener 点击监听器
     */
    public void setOnItemClickChangeListener(OnCheckedChangeListener listener) {
        onItemClickChangeListener = listener;
    }

    /**
     * 设置选中项
     *
     * @param index 选中项index
     */
    public void setSelectedCheckbox(int index) {
        // setChecked does not fire the click handler, so the listener is not told; an index with
        // no box, such as -1, unchecks all.
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            if (childView instanceof CheckBox) {
                if (i == index) {
                    ((CheckBox) childView).setChecked(true);
                } else {
                    ((CheckBox) childView).setChecked(false);
                }
            }
        }
    }

    /**
     * 设置整体item可点击性
     *
     * @param enable 是否可点击
     */
    public void setGroupEnable(boolean enable) {
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            if (childView instanceof CheckBox) {
                childView.setEnabled(enable);
            }
        }
    }

}
