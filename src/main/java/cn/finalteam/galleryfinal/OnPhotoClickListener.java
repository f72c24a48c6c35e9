/*
 * Callback for a tapped media item, receiving its view holder and the item.
 */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.adapter.ViewHolder;
import cn.finalteam.galleryfinal.model.MediaInfo;

/**
 * 照片点击回调
 */
public interface OnPhotoClickListener {

    void onPhotoClick(ViewHolder viewHolder, MediaInfo mediaInfo);

}
