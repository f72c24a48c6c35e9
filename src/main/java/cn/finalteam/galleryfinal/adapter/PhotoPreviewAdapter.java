/*
 * Pager adapter that shows each MediaInfo full screen through a LocalPhotoViewer, requesting every
 * image at the display's pixel width and height. Only the items list passed to the base class is
 * paged and is what getPhotos and getPhoto read; the separate photos argument is kept in its own
 * field.
 */
package cn.finalteam.galleryfinal.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.galleryfinal.OnPhotoClickListener;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.utils.ScreenUtils;
import cn.finalteam.galleryfinal.widget.LocalPhotoViewer;

import java.util.List;

/**
 * 图片浏览适配器
 */
public class PhotoPreviewAdapter extends ListPagerAdapter {

    private List<MediaInfo> photos;
    private OnPhotoClickListener clickListener;
    private DisplayMetrics metrics;
    private Drawable placeholder;

    public PhotoPreviewAdapter(Activity context, List<MediaInfo> items, List<MediaInfo> photos) {
        super(context, items);
        // Read once here, so every page requests the size the display had when the adapter was
        // built.
        this.metrics = ScreenUtils.getDisplayMetrics(context);
        this.photos = photos;
        this.placeholder = ContextCompat.getDrawable(getContext(), R.drawable.ic_gf_default_photo);
    }

    public void setClickListener(OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** The paged photos (not the selection). */
    public List<MediaInfo> getPhotos() {
        return getItems();
    }

    public MediaInfo getPhoto(int position) {
        return (MediaInfo) getItem(position);
    }

    @Override
    public PreviewViewHolder createViewHolder(ViewGroup parent, int type) {
        // Inflated without a parent, so the item root's layout params are not applied.
        View rootView = getInflater().inflate(R.layout.item_photo_preview_adapter, null);
        PreviewViewHolder holder = new PreviewViewHolder(rootView);
        return holder;
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, int position) {
        PreviewViewHolder holder = (PreviewViewHolder) viewHolder;
        MediaInfo mediaInfo = (MediaInfo) getItem(position);
        // A null item passes an empty path to the viewer instead of failing.
        String path = "";
        if (mediaInfo != null) {
            path = mediaInfo.getPhotoPath();
        }
        holder.photoViewer.displayImage(path, placeholder, metrics.widthPixels, metrics.heightPixels);
        // Records which page this holder currently shows.
        holder.position = position;
    }

    class PreviewViewHolder extends ViewHolder {
        private LocalPhotoViewer photoViewer;
        private int position;

        PreviewViewHolder(View view) {
            super(view);
            photoViewer = (LocalPhotoViewer) view.findViewById(R.id.pv_preview);
        }

    }

}
