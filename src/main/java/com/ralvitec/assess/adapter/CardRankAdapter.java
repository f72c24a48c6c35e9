/*
 * Shows a ranked list of Baby entries as rows of a BaseQuickAdapter, each with a place marker,
 * name, card count and avatar. The constructor fixes the row layout and builds two sets of avatar
 * image options. Because the holder factory is overridden, every holder is a CardRankViewHolder,
 * so convert and both onBindViewHolder overloads can cast to it. convert passes each item to
 * bindBaby, which picks a medal image or a number label from the rank and loads the avatar with a
 * default that depends on gender.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.bean.servicebean.UserGender;
import com.ralvitec.assess.framework.image.ImageOptions;
import com.ralvitec.assess.helper.CardRankViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CardRankAdapter extends BaseQuickAdapter {

    private Context context;
    /**
     * Boy and girl options are built once in the constructor and reused for every row, so binding
     * creates no new option objects.
     */
    private DisplayImageOptions boyAvatarOptions;
    private DisplayImageOptions girlAvatarOptions;

    public CardRankAdapter(Context context, List<Baby> data) {
        super(R.layout.item_report_card_rank, data);

        this.context = context;
        boyAvatarOptions = ImageOptions.createOptions(R.mipmap.default_avatar_boy);
        girlAvatarOptions = ImageOptions.createOptions(R.mipmap.default_avatar_girl);
    }

    /**
     * Returning CardRankViewHolder here is what keeps the casts in convert and bindPosition valid.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new CardRankViewHolder(view);
    }

    @Override
    protected void convert(final BaseViewHolder holder, Object o) {
        bindBaby((CardRankViewHolder) holder, (Baby) o);
    }

    /**
     * Both overloads funnel into bindPosition, which hands the holder to the base adapter's own
     * binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindPosition((CardRankViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        bindPosition((CardRankViewHolder) holder, position);
    }

    public void bindPosition(final CardRankViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
    }

    protected void bindBaby(CardRankViewHolder holder, Baby baby) {
        if (holder != null) {
            // Ranks 1 to 3 show a medal image and a blue card count. Every other rank shows its
            // number as text in grey.
            if (baby.rank <= 3) {
                holder.mIvIndex.setVisibility(View.VISIBLE);
                holder.mTvIndex.setVisibility(View.GONE);
                holder.mTvCardCount.setTextColor(ContextCompat.getColor(context, R.color.color_blue_light));

                if (baby.rank == 1) {
                    holder.mIvIndex.setImageResource(R.mipmap.ic_rank_first);
                } else if (baby.rank == 2) {
                    holder.mIvIndex.setImageResource(R.mipmap.ic_rank_second);
                } else if (baby.rank == 3) {
                    holder.mIvIndex.setImageResource(R.mipmap.ic_rank_third);
                }
            } else {
                // Each branch sets both views' visibility and the count colour because holders are
                // recycled. For example, a row reused from rank 1 for rank 5 must hide the medal
                // that was showing.
                holder.mIvIndex.setVisibility(View.GONE);
                holder.mTvIndex.setVisibility(View.VISIBLE);
                holder.mTvIndex.setText(String.valueOf(baby.rank));
                holder.mTvCardCount.setTextColor(ContextCompat.getColor(context, R.color.color_text_66));
            }


            // A null name is shown as empty text rather than left unset.
            holder.mTvName.setText(baby.name == null ? "" : baby.name);
            holder.mTvCardCount.setText(String.valueOf(baby.card_num));

            // Only the female gender value selects the girl default. Any other value, including an
            // unknown one, falls back to the boy default avatar.
            if (baby.gender == UserGender.FEMALE.getGender()) {
                ImageLoader.getInstance().displayImage(baby.avatar, holder.mIvAvatar, girlAvatarOptions);
            } else {
                ImageLoader.getInstance().displayImage(baby.avatar, holder.mIvAvatar, boyAvatarOptions);
            }
        }
    }

    private Drawable loadDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
