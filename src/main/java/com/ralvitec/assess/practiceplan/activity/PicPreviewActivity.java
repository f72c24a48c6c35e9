/*
 * Shows the FileItemInfo list passed as the "pics" extra as swipeable pages in a ViewPager filled
 * by PicPreviewAdapter. It opens on the page given by the "index" extra, which is 0 when the extra
 * is missing. Closing the screen uses the alpha animation.
 */
package com.ralvitec.assess.practiceplan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralvitec.assess.practiceplan.adapter.PicPreviewAdapter;
import com.ralvitec.assess.practiceplan.bean.FileItemInfo;
import com.ralvitec.assess.practiceplan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片查看
 * index start from 0
 *
 */
public class PicPreviewActivity extends Activity {

    private PicPreviewAdapter adapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Resumes the shared ImageLoader before the pages that display images are created.
        ImageLoader.getInstance().resume();
        setContentView(R.layout.activity_pic_preview);
        initViews();
    }

    private void initViews() {
        List<FileItemInfo> pics = (List<FileItemInfo>) getIntent().getSerializableExtra("pics");
        viewPager = (ViewPager) findViewById(R.id.pic_preview_viewpager);
        adapter = new PicPreviewAdapter(this, pics);
        viewPager.setAdapter(adapter);
        int currentItem = getIntent().getIntExtra("index", 0);
        // The starting page is set only when the list has entries. Passing false jumps straight to
        // that page with no scroll animation.
        if (pics.size() > 0) {
            viewPager.setCurrentItem(currentItem, false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that the alpha animation replaces the default close
        // transition in both directions.
        overridePendingTransition(R.anim.alpha, R.anim.alpha);
    }
}
