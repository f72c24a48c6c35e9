/*
 * Base ListView adapter for per-baby result rows. A subclass inflates its row, calls bindViews
 * once to find the shared views, and calls bindHolder on each getView to fill them. The media
 * thumbnails are rebuilt on every bind inside the row's media strip, and each one opens a viewer
 * for its item. The shared clickListener toggles CollectionInfoBean.isGood for the row whose
 * position is stored as the clicked view's tag, so subclasses must set that tag on every bind.
 */
package com.ralvitec.assess.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.UserGender;
import com.ralvitec.assess.practiceplan.activity.VideoPlayActivity;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.activity.PicPreviewActivity;
import com.ralvitec.assess.sports.bean.ActivityInfoBean;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the per-baby result rows of a sports question: each row shows the baby, a "good" toggle
 * and the photos / video sent for the baby. A photo opens PicPreviewActivity, the video plays in
 * VideoPlayActivity. Subclasses add the result input. The list given to setData is kept, so rows
 * added to it later show after notifyDataSetChanged.
 */
public abstract class QuestionRecyclerAdapter extends BaseAdapter {
    protected Context context;
    protected ListView listView;
    protected LayoutInflater inflater;
    protected List<CollectionInfoBean> items = new ArrayList<>();

    public QuestionRecyclerAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<CollectionInfoBean> items) {
        // The list is held by reference, not copied; a null list shows as an empty adapter through
        // getCount.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    /** Finds the row views shared by every kind of result row. */
    protected void bindViews(View view, ItemHolder holder) {
        holder.avatarView = (ImageView) view.findViewById(R.id.collection_item_avatar);
        holder.nameView = (TextView) view.findViewById(R.id.collection_item_name);
        // goodView is kept as a plain View; setGoodState changes its image only when the layout
        // makes it an ImageView.
        holder.goodView = view.findViewById(R.id.collection_item_good);
        holder.mediaLayout = (LinearLayout) view.findViewById(R.id.collection_item_medias);
    }

    /** Shows the baby of the row and the media sent for it. */
    protected void bindHolder(ItemHolder holder, final CollectionInfoBean info, int position) {
        holder.nameView.setText(info.getName() == null ? "" : info.getName().trim());
        // Any gender value other than the female code, unknown values included, gets the boy
        // placeholder, which is used both while loading and on failure.
        int avatar = info.getGender() == UserGender.FEMALE.getGender()
                ? R.drawable.default_avatar_girl : R.drawable.default_avatar_boy;
        ImageDisplayHelper.getInstance().displayImage(info.getAvatar(), holder.avatarView, avatar, avatar);
        // The strip is emptied first because a recycled row still holds the previous baby's
        // thumbnails.
        holder.mediaLayout.removeAllViews();
        if (info.activityInfoList == null) {
            return;
        }
        // Square thumbnails of this size spaced by an eighth of it, e.g. a 64 px size gives an 8
        // px right margin.
        int size = context.getResources().getDimensionPixelSize(R.dimen.collection_media_size);
        for (int i = 0; i < info.activityInfoList.size(); i++) {
            final ActivityInfoBean media = info.activityInfoList.get(i);
            // index is copied to a final local for the click listener; the listener also captures
            // info, so each thumbnail opens the media list of the bean bound with it.
            final int index = i;
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 8;
            holder.mediaLayout.addView(thumb, params);
            if (media.isVideoFlag()) {
                // Videos show a fixed play icon, not a frame of the video.
                thumb.setImageResource(R.drawable.ic_video_play);
            } else {
                ImageDisplayHelper.getInstance().displayImage(media.fileUrl, thumb,
                        R.drawable.ic_default_photo, R.drawable.ic_load_pic_fail);
            }
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMedia(info.activityInfoList, index);
                }
            });
        }
    }

    private void openMedia(List<ActivityInfoBean> medias, int index) {
        ActivityInfoBean media = medias.get(index);
        Intent intent;
        if (media.isVideoFlag()) {
            intent = new Intent(context, VideoPlayActivity.class);
            // The remote URL is used when it is set; the local path is used only when the URL is
            // empty.
            intent.putExtra("video_path", TextUtils.isEmpty(media.fileUrl) ? media.localFilePath : media.fileUrl);
        } else {
            intent = new Intent(context, PicPreviewActivity.class);
            // The whole list, videos included, goes to the preview with the tapped index, so the
            // index matches positions in that list. Copying into an ArrayList makes the extra
            // Serializable whatever List type activityInfoList holds.
            intent.putExtra("pics", (Serializable) new ArrayList<>(medias));
            intent.putExtra("index", index);
        }
        // No NEW_TASK flag is added, so this needs an Activity context.
        context.startActivity(intent);
    }

    /** Turns the "good" mark of the row held in the view's tag on or off. */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the row position set by the subclass; a view without an Integer tag is
            // ignored.
            if (view.getTag() instanceof Integer) {
                CollectionInfoBean info = items.get((Integer) view.getTag());
                // The bean in the list is flipped, so the mark survives row recycling and is read
                // back on the next bind.
                info.isGood = !info.isGood;
                setGoodState(info.isGood, view);
            }
        }
    };

    protected void setGoodState(boolean good, View goodView) {
        // The selected state is set either way, so a selector background can follow it even when
        // the view is not an ImageView.
        goodView.setSelected(good);
        if (goodView instanceof ImageView) {
            ((ImageView) goodView).setImageResource(good ? R.drawable.ic_good_selected : R.drawable.ic_good_normal);
        }
    }

    public static class ItemHolder {
        public ImageView avatarView;
        public TextView nameView;
        public View goodView;
        public LinearLayout mediaLayout;
    }
}
