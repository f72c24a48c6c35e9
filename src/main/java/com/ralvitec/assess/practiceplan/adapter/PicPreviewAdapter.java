/*
 * Pages through full-size images in a ViewPager, one ImageView per item, all created in the
 * constructor and reused by position. instantiateItem loads the image into that position's view
 * and adds the view to the pager; destroyItem removes the same view. The view object is the page
 * key, and isViewFromObject checks it by identity. A tap on any image finishes the hosting
 * Activity, so the context must be an Activity.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.bean.FileItemInfo;
import com.ralvitec.assess.service.image.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览adapter
 */
public class PicPreviewAdapter extends PagerAdapter {

    private Context context;
    private List<FileItemInfo> items;
    private List<ImageView> imageViews;

    public PicPreviewAdapter(Context context , List<FileItemInfo> items){
        this.context = context;
        this.items = items;
        imageViews = new ArrayList<>();
        // Creates one view per item present at construction. The list must not grow afterward,
        // because views are looked up by the same index.
        for (int i=0;i<items.size();i++){
            ImageView imageView = (ImageView)LayoutInflater.from(context).inflate(R.layout.pic_preview_item, null);
            // Field initializers run before the constructor body, so clickListener is already set
            // here even though it is declared further down.
            imageView.setOnClickListener(clickListener);
            imageViews.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return  arg0 == arg1;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FileItemInfo info = items.get(position);
        // A local file is decoded synchronously; a file that cannot be decoded gives a null bitmap
        // and a blank page.
        if(info.isLocalCache && !TextUtils.isEmpty(info.file)){
            Bitmap bitmap = BitmapFactory.decodeFile(info.file);
            imageViews.get(position).setImageBitmap(bitmap);
        }else{
            if(!info.isLocalCache&&info != null && !TextUtils.isEmpty(info.file)){
                // A remote item is loaded through ImageDisplayHelper, with the failure drawable
                // passed as both drawable arguments.
                ImageDisplayHelper.getInstance().displayImage(info.file,
                        imageViews.get(position), R.drawable.ic_load_pic_fail, R.drawable.ic_load_pic_fail);

            }
        }
        ((ViewPager) container).addView(imageViews.get(position), 0);
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        ((ViewPager) container).removeView(imageViews.get(position));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((Activity)context).finish();
        }
    };
}
