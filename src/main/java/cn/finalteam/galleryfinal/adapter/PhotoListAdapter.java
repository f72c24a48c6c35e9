/*
 * Grid adapter for media thumbnails, with an optional leading camera tile and, in multi-select
 * mode, a selector showing each item's 1-based place in the selection list. When the function
 * config shows the camera, adapter positions run one ahead of the item list and getMediaItem
 * shifts them back; bind draws the camera icon whenever the item is null. A tap on a selector
 * reaches onClick through the holder stored as that selector's tag, which resolves the item and
 * forwards it to the OnPhotoClickListener. The selection list is read on every bind, and
 * updateItems swaps it together with the items.
 */
package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.OnPhotoClickListener;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.common.widget.CheckableListener;
import com.ralvitec.assess.common.widget.CheckedTextView;

import java.util.List;

/**
 * 图片列表适配器
 */
public class PhotoListAdapter extends BaseListAdapter implements View.OnClickListener {

    private Drawable placeholder;

    private OnPhotoClickListener photoClickListener;

    /**
     * Order matters here: an item's index in this list plus one is the number shown on its
     * selector.
     */
    private List<MediaInfo> selectedItems;

    /**
     * Total grid width, divided by the column count to size each thumbnail.
     */
    private int gridWidth;

    /**
     * Plays the overshoot scale-in animation only when a selector becomes checked; unchecking is
     * not animated.
     */
    private final CheckableListener checkedChangeListener = new CheckableListener() {

        @Override
        public void onCheckChanged(Checkable checkable, boolean isChecked) {
            if (isChecked && checkable instanceof View) {
                View view = (View) checkable;
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gf_over_scale_in);
                animation.setInterpolator(new OvershootInterpolator());
                view.clearAnimation();
                view.startAnimation(animation);
            }
        }

    };

    public PhotoListAdapter(Context context, List<MediaInfo> items, List<MediaInfo> selectedItems,
                            int gridWidth) {
        super(context, items);
        this.selectedItems = selectedItems;
        this.gridWidth = gridWidth;
        // 功能类型 2 为视频
        this.placeholder = ContextCompat.getDrawable(getContext(),
                GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().getFunctionType() == 2 ? R.drawable
                        .ic_gf_default_video : R.drawable.ic_gf_default_photo);
    }

    public void setPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public int getCount() {
        // Adds one slot for the camera tile when it is enabled; a null function config counts as
        // no camera.
        return GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().isShowCamera() ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getMediaItem(position);
    }

    public MediaInfo getMediaItem(int position) {
        // With the camera shown, position 1 returns list item 0 and position 0 asks the base class
        // for index -1.
        return GalleryFinal.getFunctionConfig() != null && GalleryFinal.getFunctionConfig().isShowCamera() ? (MediaInfo) super.getItem(position - 1) : (MediaInfo) super.getItem(position);
    }

    @Override
    public PhotoViewHolder createViewHolder(ViewGroup parent, int type) {
        final View rootView = inflate(R.layout.item_photo_list_adapter, parent);
        PhotoViewHolder holder = new PhotoViewHolder(rootView);
        // The column count is read from the GridView at creation; any other parent keeps the
        // holder's default of 3.
        if (parent instanceof GridView) {
            holder.columnCount = ((GridView) parent).getNumColumns();
        }

        return holder;
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        MediaInfo mediaInfo = getMediaItem(position);
        final int functionType = GalleryFinal.getFunctionConfig().getFunctionType();
        // For example, gridWidth 1080 with 3 columns gives 360 by 360; integer division drops any
        // remainder.
        final int thumbWidth = gridWidth / holder.columnCount;
        final int thumbHeight = gridWidth / holder.columnCount;

        if (functionType == 2) {
            if (mediaInfo == null) {

                String imageUri = "drawable://" + R.drawable.ic_camera_video;
                GalleryFinal.getFunctionConfig().getImageLoader().displayImage(getContext(), imageUri, holder.thumbView, null, thumbWidth, thumbHeight);

            } else {
                String photoPath = mediaInfo.getPhotoPath();
                GalleryFinal.getFunctionConfig().getImageLoader().displayImage(getContext(), photoPath, holder.thumbView, placeholder, thumbWidth, thumbHeight);
            }
        } else {
            if (mediaInfo == null) {
                String imageUri = "drawable://" + R.drawable.ic_camera;
                GalleryFinal.getFunctionConfig().getImageLoader().displayImage(getContext(), imageUri, holder.thumbView, null, thumbWidth, thumbHeight);
            } else {
                final String photoPath = mediaInfo.getPhotoPath();
                GalleryFinal.getFunctionConfig().getImageLoader().displayImage(getContext(), photoPath, holder.thumbView, placeholder, thumbWidth, thumbHeight);
            }
        }

        // Stored so that onClick, which only receives the selector view, can map back to the item.
        holder.position = position;
        // Reassigned on every bind, and all rows share this single listener instance.
        holder.indexView.setOnCheckedChangeListener(checkedChangeListener);

        // The camera tile and single-select mode hide the selector and switch to CENTER_INSIDE
        // scaling.
        if (mediaInfo != null && GalleryFinal.getFunctionConfig().isMultiSelect()) {
            int index = selectedItems.indexOf(mediaInfo);
            holder.checkable.setChecked(index >= 0);
            // Index 0 shows 1, and unselected items show an empty string.
            holder.indexView.setText(String.valueOf(index >= 0 ? index + 1 : ""));
            holder.selectorView.setVisibility(View.VISIBLE);
            holder.selectorView.setOnClickListener(this);
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.selectorView.setVisibility(View.GONE);
            holder.selectorView.setOnClickListener(null);
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the selector view carries a PhotoViewHolder tag, set in the holder's constructor.
        Object object = v.getTag();
        if (object instanceof PhotoViewHolder) {
            PhotoViewHolder holder = (PhotoViewHolder) object;
            MediaInfo mediaInfo = getMediaItem(holder.position);
            if (photoClickListener != null && mediaInfo != null) {
                photoClickListener.onPhotoClick(holder, mediaInfo);
            }
        }
    }

    /**
     * Replaces the items through the base class and swaps the list used for selection index
     * lookups.
     */
    public void updateItems(List<MediaInfo> items, List<MediaInfo> newSelectedItems) {
        setItems(items);
        selectedItems = newSelectedItems;
    }

    public static class PhotoViewHolder extends ViewHolder {

        private ImageView thumbView;
        private int position;
        private RelativeLayout selectorView;
        public CheckedTextView indexView;
        /**
         * Default used when the parent is not a GridView; it is also the divisor for the thumbnail
         * size.
         */
        private int columnCount = 3;
        public Checkable checkable;

        PhotoViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            selectorView = (RelativeLayout) itemView.findViewById(R.id.rl_selector);
            indexView = (CheckedTextView) itemView.findViewById(R.id.tv_index);

            // The checked state goes on the root view if it is Checkable, otherwise on the
            // selector, otherwise on the index text view.
            if (rootView instanceof Checkable) {
                checkable = (Checkable) rootView;
            } else if (selectorView instanceof Checkable) {
                checkable = (Checkable) selectorView;
            } else {
                checkable = indexView;
            }
            // Lets onClick find this holder from the clicked selector.
            selectorView.setTag(this);
        }
    }
}
