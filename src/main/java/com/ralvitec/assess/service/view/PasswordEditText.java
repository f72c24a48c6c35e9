/*
 * An EditText that strips spaces as they are typed, shows a clear icon at its right edge while it
 * has text, and switches between masked and plain input. A TextWatcher applies the chosen input
 * type on the first edit, removes spaces on each change and shows or hides the icon; a touch
 * listener clears the text when the icon area is tapped; a focus listener hides the icon when
 * focus leaves. Every constructor runs init, which loads the default icon and attaches these
 * listeners.
 */
package com.ralvitec.assess.service.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.ResourceUtil;

/**
 * 带删除按钮及密码是否显示 的 EditText
 */
public class PasswordEditText extends EditText {
    /**
     * Assigned in init before setRightDrawable runs, because that method uses it to convert the
     * icon size from dp.
     */
    private Context context;
    /**
     * 右边删除按钮
     */
    private Drawable rightDrawable = null;
    /**
     * 开关是否使用删除键
     */
    private boolean rightButtonEnable = true;


    /**
     * 用于标记是否要显示密码
     */
    private boolean isShowPassword = false;

    /**
     * 确保只初始化一次
     */
    private boolean pendingInitialInput = true;

    /**
     * 首次输入法类型
     */
    private int inputType = -1;

    /**
     * 文本监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // Runs once, before the first change to the text: applies the type recorded by
        // setInputKeyboardType if one was set (inputType is no longer -1), otherwise the masked or
        // plain type chosen by isShowPassword.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            //首次输入时完成初始化
            if (pendingInitialInput) {
                // 判断用户是否设置了inputType
                if (inputType == -1) {
                    setIsShowPassw(isShowPassword);
                } else {
                    setInputKeyboardType(inputType);
                }
                pendingInitialInput = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //在这里去除空格
            if (s.toString().contains(" ")) {
                // Only a plain space triggers this, but once it runs every whitespace run is
                // removed; setText re-enters this watcher, and since the new text has no spaces
                // the second pass stops.
                String temp = removeSpaces(s);
                setText(temp);
                // The cursor goes to the end of the inserted text minus the characters removed,
                // clamped to the new length: typing a space after "ab" gives start 2, count 1 and
                // one removed, so the cursor stays at 2.
                int converPosition = Math.max(0, Math.min(start + count - (s.length() - temp.length()), temp.length()));
                setSelection(converPosition);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The icon follows the content: hidden when the text is empty, shown when it is not
            // and an icon was loaded.
            if (rightButtonEnable && s != null) {
                if (s.length() == 0) {
                    setCompoundDrawables(null, null, null, null);
                } else {
                    if (rightDrawable != null)
                        setCompoundDrawables(null, null, rightDrawable, null);
                }
            }
        }
    };

    /**
     * 触摸开关
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (rightButtonEnable) {
                EditText et = (EditText) v;
                Drawable drawable = et.getCompoundDrawables()[2];
                //只处理抬起事件
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts as on the icon when its x lies within the icon's width from the
                    // right padding edge: width 300, right padding 10 and a 45-pixel icon mean any
                    // x above 245 clears the text.
                    if (event.getX() > et.getWidth() - et.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        //点击删除键时清空内容
                        et.setText("");
                    }
                }
            }
            // Returning false leaves the event to the EditText, so focus and cursor placement
            // still happen.
            return false;
        }
    };

    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * This constructor uses a four-argument super constructor that exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 设置默认删除键、背景及监听
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        //通过Context将setRightDrawable设为默认的删除键
        setRightDrawable(ResourceUtil.getDrawableId(context.getApplicationContext(),"ic_close"));
        //去除edittext下滑线
        if (Build.VERSION.SDK_INT >= 16) {
            // Removing the background drops the default underline; setBackground needs API 16, and
            // the older call covers earlier versions.
            this.setBackground(null);
        } else {
            this.setBackgroundDrawable(null);
        }

        attachListeners();
    }

    /**
     * 给按钮和获得焦点设置监听
     */
    private void attachListeners() {
        addTextChangedListener(textWatcher);
        setOnTouchListener(touchListener);
        //重写焦点改变事件
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //未开启功能则取消drawable
                if (!rightButtonEnable) {
                    // With the feature off, the icon is cleared on every focus change.
                    setCompoundDrawables(null, null, null, null);
                    return;
                }
                //失去焦点时隐藏删除键
                if (!hasFocus && rightDrawable != null) {
                    setCompoundDrawables(null, null, null, null);
                }
                //获得焦点并且内容不为空
                else {
                    // Reached when focus is gained or no icon is loaded; the icon appears only if
                    // one exists and the field has text.
                    if (rightDrawable != null && !TextUtils.isEmpty(getText().toString())) {
                        setCompoundDrawables(null, null, rightDrawable, null);
                    }
                }
            }
        });
    }

    /**
     * 通过正则去除所有空格
     *
     * @param str
     * @return
     */
    public String removeSpaces(CharSequence str) {
        // Null gives an empty string; otherwise leading and trailing whitespace is trimmed and
        // every remaining whitespace run removed, so "a b\tc" becomes "abc".
        if (str == null) return "";
        //.trim() 是去除首尾空格、 .replaceAll("\\s+", "") 是去除所有空格
        return str.toString().trim().replaceAll("\\s+", "");
    }

    /**
     * 设置右边图片为删除键
     *
     * @param resourceid 删除键id
     */
    public void setRightDrawable(@DrawableRes int resourceid) {
        // An id of 0 leaves the current icon unchanged.
        if (resourceid != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rightDrawable = getResources().getDrawable(resourceid, getContext().getTheme());
            } else {
                rightDrawable = getResources().getDrawable(resourceid);
            }
            if (rightDrawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are fixed
                // here to a 15dp square converted to pixels.
                rightDrawable.setBounds(0, 0, DensityUtil.dip2px(context.getApplicationContext(), 15.0F), DensityUtil.dip2px(context.getApplicationContext(), 15.0F));
            }
        }
    }

    /**
     * 设置是否使用删除
     *
     * @param flag true为使用false为不使用
     */
    public void setRightButtonEnable(boolean flag) {
        // Takes effect on the next text, focus or touch event; an icon already on screen is not
        // removed by this call.
        rightButtonEnable = flag;
    }

    /**
     * 获得删除键开关状态
     */
    public boolean getRightButtonEnable() {
        return rightButtonEnable;
    }

    /**
     * 设置输入框键盘类型
     *
     * @param inputtype 键盘类型
     */
    public void setInputKeyboardType(int inputtype) {
        // Sets the flag read by getIsShowPassw to true and records the type so the first edit
        // reapplies it instead of the masked or plain type.
        isShowPassword = true;
        // 记录当前设置的是什么类型
        inputType = inputtype;
        // 设置编辑框类型
        setInputType(inputtype);
        // 把光标设置到最后
        Selection.setSelection(getText(), getText().length());
    }

    /**
     * 设置密码是否显示
     *
     * @param isShowPassw 是否显示
     */
    public void setIsShowPassw(boolean isShowPassw) {
        this.isShowPassword = isShowPassw;
        if (isShowPassw) {
            // TYPE_CLASS_TEXT alone shows the characters; adding TYPE_TEXT_VARIATION_PASSWORD
            // masks them.
            setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // 把光标设置到最后
        Selection.setSelection(getText(), getText().length());
    }

    /**
     * 返回密码是否显示
     */
    public boolean getIsShowPassw() {
        return isShowPassword;
    }
}
