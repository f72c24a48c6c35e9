/*
 * Lists babies for a media-sending selection screen, showing each name and a gender-specific
 * default avatar, with multi-choice behaviour inherited from MultiChoiceAdapter. Whether a baby
 * can be picked depends on mediaType and on selectedCount, which the caller supplies through
 * setSelectedCount. That call also invokes the base class's removeUnselectable. setMediaType
 * switches between an image limit of four and a video limit of one, which canSelect checks.
 */
package com.ralvitec.assess.sports.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.UserGender;
import com.ralvitec.assess.common.widget.CheckedImageView;
import com.ralvitec.assess.framework.image.ImageOptions;
import com.ralvitec.assess.service.adapter.MultiChoiceAdapter;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description : 选择宝宝  adapter
 */

public class BabyAdapter extends MultiChoiceAdapter<CollectionInfoBean> {

    // 1: 图片, 2: 视频
    private int mediaType = 1;

    /**
     * Supplied by the caller; canSelect treats any value below 1 as 1.
     */
    private int selectedCount = 0;

    private DisplayImageOptions boyAvatarOptions;
    private DisplayImageOptions girlAvatarOptions;

    public BabyAdapter(Context context) {
        super(context);
        boyAvatarOptions = ImageOptions.createOptions(R.drawable.default_avatar_boy);
        girlAvatarOptions = ImageOptions.createOptions(R.drawable.default_avatar_girl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_send_media_baby, parent, false);
        return new BabyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CollectionInfoBean item = (CollectionInfoBean) getItem(position);
        if (item == null || !(holder instanceof BabyViewHolder)) {
            return;
        }

        BabyViewHolder babyViewHolder = (BabyViewHolder) holder;

        // Babies that would break the media limit get a disabled checkbox rather than a hidden
        // one.
        boolean canSelect = canSelect(item, position);

        babyViewHolder.checkBox.setEnabled(canSelect);
        babyViewHolder.nameView.setText(item.getName() == null ? "" : item.getName());

        // Any gender value other than FEMALE, including unknown ones, gets the boy placeholder
        // options.
        if (item.getGender() == UserGender.FEMALE.getGender()) {
            ImageLoader.getInstance().displayImage(item.getAvatar(), babyViewHolder.avatarView, girlAvatarOptions);
        } else {
            ImageLoader.getInstance().displayImage(item.getAvatar(), babyViewHolder.avatarView, boyAvatarOptions);
        }
    }

    @Override
    protected boolean canSelect(CollectionInfoBean item, int position) {
        if (item == null) {
            return false;
        }

        if (mediaType == 1) {

            // Example: 2 images with selectedCount 0 gives 2 + max(1, 0) = 3, which is at most 4,
            // so selectable. 3 images with selectedCount 2 gives 3 + 2 = 5, so not selectable.
            if (item.getImageCount() + Math.max(1, selectedCount) <= 4) {
                return true;
            } else {
                return false;
            }
        } else if (mediaType == 2) {
            // With a limit of 1 and the max(1, ...) floor, only a baby with 0 videos and
            // selectedCount of at most 1 passes: 0 + 1 = 1.
            if (item.getVideoCount() + Math.max(1, selectedCount) <= 1) {
                return true;
            } else {
                return false;
            }
        } else {
            // Any mediaType other than 1 or 2 falls back to the base class rule.
            return super.canSelect(item, position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        // removeUnselectable runs right after the count changes, so the base class works with the
        // new value at once.
        removeUnselectable();
    }

    public void setMediaType(int type) {
        // Unlike setSelectedCount, this neither calls removeUnselectable nor refreshes the list;
        // the new type takes effect on the next canSelect call.
        mediaType = type;
    }

    private class BabyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private View checkerView;
        private CheckedImageView checkBox;

        private BabyViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) findView(itemView, R.id.iv_avatar);
            nameView = (TextView) findView(itemView, R.id.tv_name);
            checkerView = (View) findView(itemView, R.id.iv_checker);
            checkBox = (CheckedImageView) findView(itemView, R.id.civ_checkbox);
        }
    }
}
