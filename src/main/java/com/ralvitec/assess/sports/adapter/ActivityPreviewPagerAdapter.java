/*
 * Shows a full-screen swipeable preview of activity images, one page per ActivityInfoBean. The
 * constructor inflates one ImageView per bean up front and keeps it in a list with the same index
 * as the bean. instantiateItem and destroyItem then only add or remove the view at that position.
 * Each page loads its image from fileUrl, or shows the failure drawable when the URL is empty.
 * Tapping any page finishes the hosting activity.
 */
package com.ralvitec.assess.sports.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.bean.ActivityInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @className：ActivityPreviewPagerAdapter
 */
public class ActivityPreviewPagerAdapter extends PagerAdapter {

    private List<ActivityInfoBean> activityInfos;
    /**
     * Holds one view per bean at the same index, built once from the list size at construction, so
     * positions added to the bean list later have no view here.
     */
    private List<ImageView> imageViews;
    private Context context;

    public ActivityPreviewPagerAdapter(Context context, List<ActivityInfoBean> activityInfos) {
        this.context = context;
        this.activityInfos = activityInfos;
        this.imageViews = new ArrayList<ImageView>();
        for (int i = 0;i < activityInfos.size(); i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.pic_preview_item,null);
            // finishClickListener is initialised as a field, and field initialisers run before the
            // constructor body, so it is already set when this line runs.
            imageView.setOnClickListener(finishClickListener);
            imageViews.add(imageView);
        }
    }

    @Override
    public int getCount() {
        return activityInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by the ImageView itself, which is exactly what instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = activityInfos.get(position).fileUrl;
        if (TextUtils.isEmpty(url)) {
            imageViews.get(position).setImageResource(R.drawable.ic_load_pic_fail);
        } else {
            ImageDisplayHelper.getInstance().displayImage(url,imageViews.get(position),R.drawable.ic_load_pic_fail,R.drawable.ic_load_pic_fail);
        }

        ((ViewPager) container).addView(imageViews.get(position),0);
        // The returned view is the key that isViewFromObject later compares against.
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews.get(position));
    }

    /**
     * Casts the context to Activity, so the adapter must be built with an Activity context; any
     * other context throws ClassCastException on the first tap.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((Activity) context).finish();
        }
    };
}
