/*
 * Drives a swipeable banner made of a ViewPager showing the given page views, a row of indicator
 * dots with one dot per page, and a title text, all found inside rootView. The constructor binds
 * the views, builds the dots, then attaches the adapter and the page-change callback. Each page
 * selection enables only the matching dot and reports the position to the optional
 * OnValueChangeListener, which setCurrentPage can also trigger.
 */
package com.ralvitec.assess.framework.view2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.adapter.ViewPagerAdapter;
import com.ralvitec.assess.framework.listener.OnValueChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BannerPager {

    private Context context;
    private View rootView;
    private List<View> pages;

    private TextView titleView;
    private ViewPager viewPager;
    private LinearLayout pointsLayout;

    /**
     * One dot per page, in page order; onPageSelected indexes this list by pager position.
     */
    private List<ImageView> dots = new ArrayList<>();

    private OnValueChangeListener pageListener;

    public BannerPager(Context context, View rootView, List<View> pages) {
        this.context = context;
        this.rootView = rootView;
        this.pages = pages;

        // Must run before createPoints, which adds the dots to pointsLayout.
        bindViews();

        createPoints();

        ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.sport_vp_label);
        viewPager = (ViewPager) rootView.findViewById(R.id.sport_vp);
        pointsLayout = (LinearLayout) rootView.findViewById(R.id.sport_vp_points);
    }

    /**
     * Adds one dot per page with a 10 dp right margin converted to pixels; only the first starts
     * enabled, matching the pager's initial page. A null or empty page list leaves the row empty.
     */
    private void createPoints() {
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {

                ImageView point = new ImageView(context);
                point.setImageResource(R.drawable.point_selector);
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageViewParams.rightMargin = DensityUtil.dp2px(context, 10.0F);
                point.setLayoutParams(imageViewParams);
                pointsLayout.addView(point);

                if (i == 0) {//默认进入的是 第一页，则第一个点是选中状态的
                    point.setEnabled(true);
                } else {
                    point.setEnabled(false);
                }
                dots.add(point);
            }
        }
    }

    /**
     * Null or empty clears the title and other text is trimmed, so "  Run  " shows "Run" and a
     * blank "   " also ends up empty.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title.trim());
        }
    }

    /**
     * With 3 pages, selecting position 2 disables all dots, enables only the third, then notifies
     * pageListener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            for (ImageView dot : dots) {
                dot.setEnabled(false);
            }

            dots.get(position).setEnabled(true);

            if (pageListener != null) {
                pageListener.onValueChanged(position);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public void setPageListener(OnValueChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Re-selecting the current page produces no selection event from the ViewPager, so the
     * listener is called directly. A different in-range page is set without animation and reported
     * through onPageSelected. Out-of-range values, such as 3 with 3 pages, are ignored.
     */
    public void setCurrentPage(int currentPage) {
        if (currentPage == viewPager.getCurrentItem()) {
            if (pageListener != null) {
                pageListener.onValueChanged(currentPage);
            }
        } else if (currentPage >= 0 && currentPage < pages.size()){
            viewPager.setCurrentItem(currentPage, false);
        }
    }
}
