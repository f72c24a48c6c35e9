/*
 * Shows a grid of picked photos and videos holding up to maxCount entries, plus a trailing add
 * tile while there is room. getCount reports one extra cell below the limit, and getItemView draws
 * any position whose item is null as the add-picture image with no delete button. Thumbnails load
 * as squares sized to the screen width divided by the grid's column count. Real items get a delete
 * button that removes them by position, and videos show a cover overlay. add ignores items once
 * the limit is reached.
 */
package com.ralvitec.assess.sports.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.framework.adapter.GenericListAdapter;
import com.ralvitec.assess.framework.image.ImageOptions;
import com.ralvitec.assess.framework.view2.ImageViewSizeAware;
import com.ralvitec.assess.framework.view2.MediaUtils;
import com.ralvitec.assess.sports.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MediaGridAdapter extends GenericListAdapter<MediaInfo> {

    private static final float SCALE_NONE            = 1F;
    private static final float GOLDEN_RATIO          = 0.618F;

    private Drawable           addPicDrawable;
    private DisplayImageOptions imageOptions;
    /**
     * Display width in pixels, read once at construction and used to size every thumbnail.
     */
    private final int          screenWidth;

    /**
     * Upper bound on real items; add and getCount both rely on it.
     */
    private int                maxCount;

    public MediaGridAdapter(Context context, int maxCount) {
        super(context, new ArrayList<MediaInfo>());

        this.maxCount = maxCount;

        imageOptions = ImageOptions.createSizedOptions(R.drawable.ic_default_photo);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View getItemView(final int position, View itemView, ViewGroup parent) {
        MediaViewHolder holder = null;
        if (itemView != null) {
            Object tag = itemView.getTag();
            // A recycled view is reused only when its tag is a MediaViewHolder; otherwise a fresh
            // view is inflated below.
            if (tag instanceof MediaViewHolder) {
                holder = (MediaViewHolder) tag;
            }

            // should cancel animation for reuse itemView
            itemView.clearAnimation();
        }

        if (holder == null) {
            itemView = getInflater().inflate(R.layout.item_media_thumnail, parent, false);
            holder = new MediaViewHolder(itemView);
            itemView.setTag(holder);
        }

        int numColumns = (parent instanceof GridView) ? ((GridView) parent).getNumColumns() : 0;
        // Example: a 1080 px screen in a 4-column GridView gives 270 px thumbnails. A parent that
        // is not a GridView, or a column count of 0 or less, divides by 1.
        int itemSize = screenWidth / (numColumns > 0 ? numColumns : 1);

        final MediaInfo item = getItem(position);

        if (item == null) {
            holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            final String uri = "drawable://" + R.drawable.ic_add_pic;
            ImageLoader.getInstance().displayImage(uri,
                new ImageViewSizeAware(holder.thumbnailView, itemSize, itemSize),
                imageOptions);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final String uri = MediaUtils.normalizeUri(item.getPhotoPath());
            ImageLoader.getInstance().displayImage(uri,
                new ImageViewSizeAware(holder.thumbnailView, itemSize, itemSize),
                imageOptions);

            holder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so that the captured position matches the row
            // currently shown.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    remove(position);
                }

            });
        }

        // A null item is the add tile, which never shows the video cover.
        if (item == null || !item.isVideo()) {
            holder.coverView.setVisibility(View.GONE);
        } else {
            holder.coverView.setVisibility(View.VISIBLE);
        }

        return holder.itemView;
    }

    @Override
    public int getCount() {
        int count = count();
        // Example: maxCount 9 with 3 items reports 4 cells, the last being the add tile; with 9
        // items it reports 9 and the add tile disappears.
        return count < maxCount ? count + 1 : count;
    }

    @Override
    public void add(MediaInfo item) {
        // Items beyond maxCount are dropped without any signal to the caller.
        if (count() < maxCount) {
            super.add(item);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    private Drawable getAddDrawable() {
        if (addPicDrawable == null) {
            addPicDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_add_pic);
        }
        return addPicDrawable;
    }

    class MediaViewHolder extends GenericListAdapter<MediaInfo>.ItemHolder {

        /**
         * Field initialisers run after super(itemView) has set itemView, so these lookups see the
         * inflated layout.
         */
        private ImageView thumbnailView     = findView(R.id.iv_thumnail);
        private View      deleteButton      = findView(R.id.btn_delete);
        private View      coverView         = findView(R.id.iv_cover);

        public MediaViewHolder(View itemView) {
            super(itemView);
        }

        private <V extends View> V findView(final @IdRes int id) {
            return (V) this.itemView.findViewById(id);
        }
    }

}
