/*
 * Binds MediaFolderInfo entries into folder rows that show a cover, the folder name and its item
 * count. In video mode (function type 2) the cover is a frame taken from the folder's first item
 * and cached on that MediaInfo. In other modes the stored cover path goes to the configured image
 * loader. When the row view is Checkable, its checked state mirrors the folder's checked flag.
 */
package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;
import cn.finalteam.galleryfinal.model.MediaInfo;
import cn.finalteam.galleryfinal.widget.GFImageView;

import java.util.List;

/**
 * 文件夹列表适配器
 */
public class FolderListAdapter extends BaseListAdapter {

    /**
     * Passed to the image loader as both width and height of the cover; video mode does not use
     * it.
     */
    private int thumbSize = 200;

    private GalleryConfig config;
    /**
     * Chosen once at construction from the function type, so a later change of that type does not
     * switch the placeholder.
     */
    private Drawable placeholder;

    public FolderListAdapter(Context context, List<MediaFolderInfo> items, GalleryConfig galleryConfig) {
        super(context, items);
        this.config = galleryConfig;
        // 功能类型 2 为视频
        this.placeholder = ContextCompat.getDrawable(getContext(),
                GalleryFinal.getFunctionConfig().getFunctionType() == 2 ? R.drawable
                        .ic_gf_default_video : R.drawable.ic_gf_default_photo);
    }

    @Override
    public FolderViewHolder createViewHolder(ViewGroup parent, int type) {
        final View rootView = inflate(R.layout.item_folder_list_adapter, parent);
        FolderViewHolder holder = new FolderViewHolder(rootView);

        return holder;
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, int position) {
        FolderViewHolder holder = (FolderViewHolder) viewHolder;
        MediaFolderInfo folderInfo = (MediaFolderInfo) getItems().get(position);
        final String coverPath = folderInfo.getCoverPath();
        final int functionType = GalleryFinal.getFunctionConfig().getFunctionType();

        if (holder.rootView instanceof Checkable) {
            ((Checkable) holder.rootView).setChecked(folderInfo.isItemChecked());
        }

        // Video mode ignores coverPath and takes the first item in the folder's list instead.
        if (functionType == 2) {
            if (folderInfo.getMedias() != null && folderInfo.getMedias().size() > 0) {
                MediaInfo mediaInfo = (MediaInfo) folderInfo.getMedias().get(0);
                String videoPath = mediaInfo.getPhotoPath();
                Bitmap videoThumb = mediaInfo.getCacheThumb();

                // Frame extraction runs synchronously inside bind; caching the result on the
                // MediaInfo lets later binds of the same folder skip it.
                if (videoThumb == null) {
                    videoThumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    mediaInfo.setCacheThumb(videoThumb);
                }

                if (videoThumb != null) {
                    holder.coverView.setImageBitmap(videoThumb);
                } else {
                    holder.coverView.setImageDrawable(placeholder);
                }
            } else {
                holder.coverView.setImageDrawable(placeholder);
            }
        } else {
            GalleryFinal.getFunctionConfig().getImageLoader().displayImage(getContext(), coverPath, holder.coverView, placeholder, thumbSize, thumbSize);
        }

        holder.nameView.setText(folderInfo.getFolderName());

        int count = 0;
        if (folderInfo.getMedias() != null) {
            count = folderInfo.getMedias().size();
        }
        // The count is zero when the folder has no list, and it is the format argument of the
        // string resource.
        holder.countView.setText(getContext().getString(R.string.folder_photo_size, count));
    }

    /**
     * Holds the cover, name and count views, looked up once per inflated row.
     */
    static class FolderViewHolder extends ViewHolder {

        GFImageView coverView;
        TextView nameView;
        TextView countView;

        FolderViewHolder(View itemView) {
            super(itemView);
            coverView = (GFImageView) itemView.findViewById(R.id.iv_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_folder_name);
            countView = (TextView) itemView.findViewById(R.id.tv_photo_count);
        }
    }
}
