package com.ralvitec.assess.common.config.listener;

import android.view.View;

/**
 * 条目点击事件监听器接口
 */
public interface ItemClickListener {
    /**
     * 当条目被点击时触发
     * @param view 被点击的视图
     * @param position 被点击项的位置
     */
    void onItemClick(View view, int position);
}
