/*
 * Shows picked MediaInfo pictures plus one trailing add-picture slot, with the stored list capped
 * at maxCount. getCount reports one row more than the stored items while below the cap. createView
 * draws a null item as that add slot, with a placeholder and no delete button. Real items show a
 * cached thumbnail when one is present, or load their path through ImageLoader. Tapping a picture
 * opens PictureStatusActivity, and its delete button removes it from the list.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.framework.image.ImageOptions;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.activity.PictureStatusActivity;
import com.ralvitec.assess.practiceplan.utils.MediaPathUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureAdapter extends SortableListAdapter<MediaInfo> {

    private Drawable placeholder;
    private DisplayImageOptions displayOptions;
    private int maxCount;

    public PictureAdapter(Context context, int maxCount) {
        super(context, new ArrayList<MediaInfo>());
        // maxCount limits addItem and also decides whether getCount appends the add slot.
        this.maxCount = maxCount;
        this.displayOptions = ImageOptions.createSizedOptions(R.drawable.ic_default_photo);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        if (convertView != null) {
            Object tag = convertView.getTag();
            if (tag instanceof PictureHolder) {
                PictureHolder holder = (PictureHolder) tag;
            }
            convertView.clearAnimation();
        }

        View v = getInflater().inflate(R.layout.activity_picture_item, parent, false);

        PictureHolder holder = new PictureHolder(v);
        v.setTag(holder);

        final MediaInfo item = getItem(position);
        // A null item becomes the add-picture slot: the placeholder is centred and the delete
        // button is hidden.
        if (item == null) {
            holder.picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.picture.setImageDrawable(getAddPicDrawable());
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            String uri = MediaPathUtils.formatPath(item.getPhotoPath());
            // A thumbnail already held in memory is shown directly. Otherwise the formatted path
            // is loaded with memory and disk caching, with corners rounded by a 15-pixel radius.
            if (item.getCacheThumb() != null) {
                holder.picture.setImageDrawable(new BitmapDrawable(context.getResources(), item.getCacheThumb()));
            } else {
                DisplayImageOptions o = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(15))
                        .build();
                ImageLoader.getInstance().displayImage(uri, holder.picture,o);

            }
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is formatted again at click time from the item captured when the
                    // row was bound.
                    String uri = MediaPathUtils.formatPath(item.getPhotoPath());
                    Intent i = new Intent(context, PictureStatusActivity.class);
                    i.putExtra("path",uri);
                    context.startActivity(i);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal uses the position captured when this row was bound.
                    removeItem(position);
                }
            });
        }


        return holder.view;
    }

    // one extra slot for the add-picture item while below the limit
    @Override
    public int getCount() {
        int count = getSize();
        // With maxCount 9, four pictures give 5 rows and nine pictures give 9 rows with no add
        // slot.
        return count + (count < maxCount ? 1 : 0);
    }

    @Override
    public void addItem(MediaInfo item) {
        // Items past maxCount are dropped without notice, so the stored list never exceeds the
        // cap.
        if (getSize() < maxCount) {
            super.addItem(item);
        }
    }

    private Drawable getAddPicDrawable() {
        // The add-picture drawable is loaded once and reused on later binds.
        if (placeholder == null) {
            placeholder = ContextCompat.getDrawable(context, R.drawable.ic_add_pic);
        }
        return placeholder;
    }

    class PictureHolder extends ViewHolder {
        private ImageView picture;
        private LinearLayout deleteButton;

        public PictureHolder(View view) {
            super(view);
            picture = findView(R.id.iv_feedback_img);
            deleteButton = findView(R.id.btn_delete);
        }

        @SuppressWarnings("unchecked")
        private <V extends View> V findView(@IdRes int id) {
            return (V) view.findViewById(id);
        }

    }

}
