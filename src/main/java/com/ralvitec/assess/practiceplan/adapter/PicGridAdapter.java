/*
 * Shows image thumbnails in a grid. A locally cached file is decoded during getView, on the UI
 * thread, and cropped to a centered square. Any other non-empty file value is handed to
 * ImageLoader, with the failure drawable passed for both image options.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.finalteam.galleryfinal.widget.RadiusImageView;

import com.ralvitec.assess.common.util.BitmapUtils;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.bean.FileItemInfo;
import com.ralvitec.assess.service.adapter.BaseListAdapter;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片列表adapter
 */
public class PicGridAdapter extends BaseListAdapter<FileItemInfo>{

    public PicGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pic_grid_item, null);
            // The image view itself is stored as the tag, in place of a holder object.
            convertView.setTag((RadiusImageView) convertView.findViewById(R.id.pic_grid_item_pic));
        }

        RadiusImageView view = (RadiusImageView) convertView.getTag();
        FileItemInfo info = items.get(position);
        if(info != null && info.isLocalCache && !TextUtils.isEmpty(info.file)){
            // decodeFile returns null for a file it cannot read, and setImageBitmap(null) then
            // leaves the view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(info.file);
            if(bitmap != null && bitmap.getWidth()!=bitmap.getHeight()){
                // The square side is the smaller edge minus one, so a 400x300 bitmap is cropped to
                // 299x299.
                int wh = Math.min(bitmap.getWidth(),bitmap.getHeight())-1;
                bitmap = BitmapUtils.cropCenter(bitmap, wh);
            }
            view.setImageBitmap(bitmap);
        }else{
            if(info != null && !TextUtils.isEmpty(info.file)){
                DisplayImageOptions options = ImageDisplayHelper.buildOptions(R.drawable.ic_load_pic_fail, R.drawable.ic_load_pic_fail);
                ImageLoader.getInstance().displayImage(info.file, view,options);
            }
        }
        return convertView;
    }
}
