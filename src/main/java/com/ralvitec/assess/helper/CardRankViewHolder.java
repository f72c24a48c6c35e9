/*
 * Holds the views of one card ranking list row. They are looked up once in the constructor, so
 * binding code can set the index, avatar, name and card count directly without repeated lookups.
 */
package com.ralvitec.assess.helper;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Card排行榜Item的Holder
 */
public class CardRankViewHolder extends BaseViewHolder {

    public ImageView mIvIndex;
    public TextView mTvIndex;
    public ImageView mIvAvatar;
    public TextView mTvName;
    public TextView mTvCardCount;

    public CardRankViewHolder(View itemView) {
        super(itemView);
        mIvIndex = findView(R.id.iv_index);
        mTvIndex = findView(R.id.tv_index);
        mIvAvatar = findView(R.id.iv_avatar);
        mTvName = findView(R.id.tv_name);
        mTvCardCount = findView(R.id.tv_card_count);
    }

    /**
     * The generic return type lets each field be assigned without a cast; an id missing from the
     * layout yields null.
     */
    private <V extends View> V findView(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
