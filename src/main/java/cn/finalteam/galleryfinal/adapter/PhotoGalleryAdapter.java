/*
 * RecyclerView adapter that shows each MediaInfo as a square thumbnail loaded through the
 * configured image loader. The thumbnail size comes from a dimension resource read once in the
 * constructor, and item ids are simply positions.
 */
package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.service.adapter.SingleChoiceAdapter;

/**
 * 图片列表适配器
 */
public class PhotoGalleryAdapter extends SingleChoiceAdapter<MediaInfo> {

    private int thumbSize;
    private Drawable placeholder;

    public PhotoGalleryAdapter(Context context) {
        super(context);
        Resources resources = context.getResources();
        // Used as both the requested width and the requested height.
        thumbSize = resources.getDimensionPixelSize(R.dimen.width_item_photo_preview_gallery);
        placeholder = ContextCompat.getDrawable(this.context, R.drawable.ic_gf_default_photo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_photo_gallery_adapter,
                parent, false);
        GalleryViewHolder holder = new GalleryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaInfo mediaInfo = getItem(position);
        // A row whose item is null or whose holder is of another type is not rebound.
        if (holder instanceof GalleryViewHolder && mediaInfo != null) {
            GalleryViewHolder viewHolder = (GalleryViewHolder) holder;
            GalleryFinal.getFunctionConfig().getImageLoader().displayImage(context, mediaInfo.getPhotoPath(),
                    viewHolder.thumbView, placeholder, thumbSize, thumbSize);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the slot rather than the item and change when items
        // shift.
        return position;
    }

    private class GalleryViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;

        GalleryViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) findView(itemView, R.id.iv_thumb);
        }
    }
}
