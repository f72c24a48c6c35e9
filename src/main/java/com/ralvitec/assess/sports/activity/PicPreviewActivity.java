/*
 * Full-screen pager for previewing an entry's photos: it takes the media list and starting index
 * from the intent, drops one video entry so only images are paged, and opens at the image that was
 * tapped. Finishing uses the alpha animation for both the exit and the entry transition.
 */
package com.ralvitec.assess.sports.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.adapter.ActivityPreviewPagerAdapter;
import com.ralvitec.assess.sports.bean.ActivityInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片预览
 */
public class PicPreviewActivity extends Activity {

    private ViewPager viewPager;

    private ActivityPreviewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resumes the shared image loader before the pager starts requesting images.
        ImageLoader.getInstance().resume();
        setContentView(R.layout.activity_pic_preview);

        initViews();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.pic_preview_viewpager);

        List<ActivityInfoBean> infos = (List<ActivityInfoBean>) getIntent().
                getSerializableExtra("pics");
        int startIndex = getIntent().getIntExtra("index", 0);

        // Only the first video found is removed. If it sits before the start index, the index
        // drops by one so the same image stays selected. Example: pics image, video, image with
        // index 2 becomes index 1 in a two-image list.
        int index = findVideoIndex(infos);
        if (index != -1 && index < startIndex) {
            startIndex--;
        }
        if (index != -1) {
            // The list from the intent is changed directly before being given to the adapter.
            infos.remove(index);
        }

        // 设置数据
        adapter = new ActivityPreviewPagerAdapter(this, infos);
        viewPager.setAdapter(adapter);

        // The jump is skipped for an empty list or a negative index, and the pager then opens on
        // its first page.
        if (infos.size() > 0 && startIndex >= 0) {
            viewPager.setCurrentItem(startIndex, false);
        }

    }

    /**
     * 查询视频的坐标
     */
    private int findVideoIndex(List<ActivityInfoBean> infos) {
        int index = -1;
        if (infos != null) {
            for (int j = 0; j < infos.size(); j++) {
                ActivityInfoBean fileBean = infos.get(j);

                if (fileBean.isVideoFlag) {
                    // 是视频
                    index = j;
                    break;

                }
            }
        }

        return index;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the alpha animation replaces the default exit transition.
        overridePendingTransition(R.anim.alpha, R.anim.alpha);
    }
}
