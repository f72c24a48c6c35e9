package com.ralvitec.assess.common.config.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.ralvitec.assess.common.R;

/**
 * 文本长度限制监听器
 * 实现 TextWatcher 接口，用于限制文本输入框的最大输入长度
 * 超出限制时会删除超出部分并显示提示信息
 */
public class LengthLimitWatcher implements TextWatcher {

    /** 当前上下文，用于显示Toast提示 */
    protected Context context;

    /** 最大允许输入长度，默认为-1（无限制） */
    protected int maxLength = -1;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param maxLength 最大输入长度限制
     */
    public LengthLimitWatcher(Context context, int maxLength) {
        // A maxLength of zero or less disables trimming, since afterTextChanged only acts when
        // maxLength > 0.
        this.context = context;
        this.maxLength = maxLength;
    }

    /**
     * 文本改变前的回调
     * 此方法在文本即将改变之前调用，这里不做任何处理
     *
     * @param s 改变前的文本序列
     * @param start 文本开始改变的位置
     * @param count 文本被替换的字符数
     * @param after 替换后新文本的长度
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 不做处理
    }

    /**
     * 文本改变时的回调
     * 此方法在文本发生改变时调用，这里不做任何处理
     *
     * @param s 改变后的文本序列
     * @param start 文本开始改变的位置
     * @param before 被替换的文本字符数
     * @param count 新增文本的字符数
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 不做处理
    }

    /**
     * 文本改变后的回调
     * 在文本完全改变后检查长度是否超过限制，如果超过则删除多余部分
     *
     * @param s EditText中的可编辑文本
     */
    @Override
    public void afterTextChanged(Editable s) {
        // 只有当设置了有效的最大长度且文本不为空时才进行检查
        if (maxLength > 0 && s != null && s.toString().length() > maxLength) {
            // Without a context only the toast is skipped; the text is still trimmed. The trim
            // below re-enters afterTextChanged, but the text is then exactly maxLength long, so
            // that second pass does nothing. For example, with maxLength 10, a paste that gives 14
            // characters keeps characters 0 to 9.
            if (context != null) {
                Toast.makeText(context,
                    context.getString(R.string.tips_text_length_limit, maxLength),
                    Toast.LENGTH_SHORT).show();
            }

            // 删除超出最大长度限制的文本内容
            s.delete(maxLength, s.toString().length());
        }
    }

    /**
     * 获取当前上下文
     *
     * @return 当前Context对象
     */
    public Context getContext() {
        return context;
    }

    /**
     * 设置上下文
     *
     * @param context 要设置的Context对象
     * @return 当前LengthLimitWatcher实例，支持链式调用
     */
    public LengthLimitWatcher setContext(Context context) {
        // A null context is accepted; it only suppresses the toast.
        this.context = context;
        return this;
    }

    /**
     * 获取最大长度限制
     *
     * @return 当前的最大长度限制值
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 设置最大长度限制
     *
     * @param maxLength 新的最大长度限制值
     * @return 当前LengthLimitWatcher实例，支持链式调用
     */
    public LengthLimitWatcher setMaxLength(int maxLength) {
        // A new limit applies from the next edit. Text already over it stays until the content
        // changes.
        this.maxLength = maxLength;
        return this;
    }

}
