/*
 * Fetches the age stages for a teacher and shows one tab and one pager page per stage, each page a
 * MetralPalyFragment. onCreate reads the views and the teacher id, then loadData either shows the
 * network error layout or starts a request whose result arrives in onSuccess or onFailure.
 * onSuccess hands a non-empty MonthBean to showMonths, which builds the tabs, fragments and
 * adapter; otherwise the empty layout is shown. The refresh text reruns loadData. In landscape,
 * back is routed to the current page's player through currentPage, which the page listener keeps
 * up to date.
 */
package com.ralvitec.assess.framework.activity.guide;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.Month;
import com.ralvitec.assess.bean.servicebean.MonthBean;
import com.ralvitec.assess.common.util.ActivityUiUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.adapter.material.MonthPagerAdapter;
import com.ralvitec.assess.framework.fragment.guide.MetralPalyFragment;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabLayoutActivity extends FragmentActivity implements ResponseListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Read from the "teacher_id" intent extra. It is sent as a request parameter and passed to
     * every page fragment and to the adapter.
     */
    private String teacherId;
    private static String guideTypeKey = "guideType";
    /**
     * Name of the stage that showMonths leaves out, so no tab is built for it.
     */
    private static final String allMonthsName = "全部月龄";


    private LinearLayout tabContainer;
    private View dividerView;
    private RelativeLayout networkErrorLayout;
    private RelativeLayout emptyLayout;
    private TextView refreshView;

    private List<Month> months;

    private MetralPalyFragment playFragment;

    /**
     * Built in showMonths in tab order. It stays null until a non-empty response arrives, which
     * handleBack checks before indexing it.
     */
    private ArrayList<Fragment> fragments;

    private TitleBar titleBar;

    //标签左右间距
    private static final int tabMarginStartDp = 14;
    private static final int tabMarginEndDp = 14;

    //记录当前标签索引
    private int currentPage;


    //网络接口
    private HttpDispatcher presenter;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent before super.onCreate and restored once the content,
        // data request and listeners are set up.
        ActivityUiUtil.setStatusBarTransparent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);
        initViews();
        loadData();
        bindListeners();
        ActivityUiUtil.restoreStatusBar(this);
    }

    private void loadData() {
        // Without a connection no request is made: the pager is hidden and the network error
        // layout is shown, and its refresh text calls this method again.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.network_unconnection).trim());
            viewPager.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            // Each call creates a new dispatcher and passes this activity, a ResponseListener, to
            // it before the request; onDestroy later passes null to the last one created.
            presenter = new HttpDispatcher();
            LoadingDialogHelper.show(this);
            presenter.dispatchRequest(this);
            Map<String, String> params = new HashMap<>();
            params.put("teacher_id", teacherId);
            params.put("pf", "preschool");
            // GET request for the age stages of teacherId with pf=preschool. The body is parsed
            // into MonthBean, which onSuccess reads from response.getExtra().
            presenter.requestKlassesByUrl("get", String.format("%s/api/v1/age_stages?", ApiUrls.getBaseUrl()), null,
                    params, MonthBean.class, 0);
        }
    }

    private void bindListeners() {
        titleBar.setBackClickListener(backClickListener);
        refreshView.setOnClickListener(refreshClickListener);
    }

    private void initViews() {
        teacherId = getIntent().getStringExtra("teacher_id");
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabContainer = (LinearLayout) findViewById(R.id.rl_tab);
        dividerView = findViewById(R.id.vw_view);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.netWorkDisenable);
        emptyLayout = (RelativeLayout) findViewById(R.id.babyInitDateNullLayout);
        refreshView = (TextView) findViewById(R.id.refreshText);
        titleBar = new TitleBar(this);
        titleBar.setTitle(getString(R.string.preview_detection).trim());
        titleBar.setFunctionVisibility(View.VISIBLE);
        titleBar.setFunctionVisibility(View.INVISIBLE);
    }

    /**
     * 利用反射设置两个tab的距离
     */
    public void setTabMargins(TabLayout tabLayout, int leftDip, int rightDip) {
        // Reads TabLayout's private mTabStrip field by reflection to reach the LinearLayout that
        // holds the tab views. This depends on a field of that name being declared in the
        // TabLayout class in use.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // dp values become pixels with the system display density; for example, 14 dp at density
        // 2.0 gives 28 px on each side.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Each tab gets width 0 and weight 1, so all tabs share the strip width equally, with
            // padding removed and the given margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        // The pager is shown and the error layout hidden first. The branches below hide the pager
        // again when the bean is null or has no stages.
        viewPager.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
        LoadingDialogHelper.dismiss();
        MonthBean monthBean = (MonthBean) response.getExtra();
        if (monthBean != null) {
            if (monthBean.age_stages != null && monthBean.age_stages.size() > 0) {
                showMonths(monthBean);
            } else {
                viewPager.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            viewPager.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On failure, the loading dialog is closed and the network error layout replaces the pager so
     * the refresh text can retry.
     */
    @Override
    public void onFailure(ResponseBuilder response) {
        LoadingDialogHelper.dismiss();
        viewPager.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }


    private void showMonths(MonthBean monthBean) {
        ArrayList<Month> ages = monthBean.age_stages;
        months = new ArrayList<>();
        for (Month age : ages) {
            // Filtering by name happens before any tab is made, so the tab, fragment and months
            // indexes all line up.
            if (!age.age_name.equals(allMonthsName)) {
                months.add(age);
            }
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < months.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(months.get(i).age_name));
            MetralPalyFragment fragment = MetralPalyFragment.newInstance();
            // Every fragment gets the same tab container and divider view, along with its own
            // arguments.
            fragment.setContainers(tabContainer, dividerView);

            Bundle args = new Bundle();
            // age_id is passed as a string, and the same teacherId goes to every page.
            args.putString("age_stage", "" + months.get(i).age_id);
            args.putString("teacher_id", teacherId);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        MonthPagerAdapter viewPagerAdapter = new MonthPagerAdapter(getSupportFragmentManager(), fragments, months, teacherId);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager links tab selection with paging, and setTabsFromPagerAdapter fills
        // the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(viewPagerAdapter);

        //调整tab左右距离
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the tab layout so that the tab views exist in the strip by the time
                // the margins are applied.
                setTabMargins(tabLayout, tabMarginStartDp, tabMarginEndDp);
            }
        });
        // The offscreen limit equals the page count, so every page fragment is kept once it is
        // created; for example, 5 stages keep all 5 pages alive.
        viewPager.setOffscreenPageLimit(months.size());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the selected page for handleBack. It starts at 0, matching
                // setCurrentItem(0).
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Passes null in place of this activity and calls dispatchStart before the activity is
            // destroyed.
            presenter.dispatchRequest(null);
            presenter.dispatchStart();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * In portrait, or when there are no pages, back closes the screen. Otherwise, back leaves full
     * screen on the current page's player instead.
     */
    public void handleBack() {
        // fragments is null until showMonths runs, so back during loading or after an error always
        // closes the screen, even in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || fragments == null || fragments.isEmpty()) {
            finish();
        } else {
            ((MetralPalyFragment) fragments.get(currentPage)).titlePreviewFragment.indoorFragment.player.exitFullScreen();
        }
    }
}
