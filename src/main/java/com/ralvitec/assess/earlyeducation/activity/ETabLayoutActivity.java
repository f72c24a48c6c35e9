/*
 * Shows age-stage tabs for early-education material. It fetches the age stages for the id from the
 * intent, drops the all-ages entry, and builds one EMetralPalyFragment page per remaining stage in
 * a ViewPager tied to a TabLayout. The activity itself is the HttpDispatcher's response listener.
 * A frame animation plays while loading, and the response shows the pager, an empty layout, or a
 * network error layout whose refresh button repeats the load. currentPosition tracks the selected
 * page so that back in landscape goes to that page's preview fragment.
 */
package com.ralvitec.assess.earlyeducation.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.Month;
import com.ralvitec.assess.bean.servicebean.MonthBean;
import com.ralvitec.assess.common.util.ActivityUiUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.earlyeducation.fragment.EMetralPalyFragment;
import com.ralvitec.assess.framework.adapter.material.MonthPagerAdapter;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 早教月龄分组页面
 */
public class ETabLayoutActivity extends FragmentActivity implements ResponseListener {
    private static String GUIDE_TYPE_KEY = "guideType";
    /**
     * An age stage whose name equals this text exactly is removed in showMonths.
     */
    private static final String ALL_AGE_TEXT = "全部月龄";
    private TitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Month> months;
    private ArrayList<Fragment> fragments;
    private LinearLayout tabContainer;
    private View dividerView;
    /**
     * Updated by onPageSelected and read by handleBack to pick the page's fragment.
     */
    private int currentPosition = 0;
    private EMetralPalyFragment playFragment;
    private HttpDispatcher monthRequest;
    private RelativeLayout networkErrorLayout;
    private TextView refreshButton;
    /**
     * Tab margins in dp, turned into pixels by setTabPadding once the tabs are laid out.
     */
    private static final int tabPaddingStartDp = 14;
    private static final int tabPaddingEndDp = 14;
    private RelativeLayout emptyLayout;   //婴幼儿数据为空界面
    /**
     * Holds the intent's kindergarten_id extra; it is sent as the teacher_id query parameter and
     * passed to every page and the adapter.
     */
    private String teacherId;
    private String guideType;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUiUtil.applyBeforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_early_layout);
        // initViews runs first because loadMonths reads teacherId and the layouts, and
        // bindListeners needs the title bar and refresh button it creates.
        initViews();
        loadMonths();
        bindListeners();
        ActivityUiUtil.applyAfterCreate(this);
    }

    /**
     * The frame animation is started from a pre-draw listener, so start runs once the image is
     * about to draw; the listener returns true and stays registered.
     */
    private void initLoadingAnimation() {
        loadingImage = (ImageView) findViewById(R.id.img_load);
        loadingImage.setBackgroundResource(R.drawable.loading_frame);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingImage.getViewTreeObserver().addOnPreDrawListener(animationStartListener);
    }

    private void loadMonths() {
        // Offline, the error layout replaces the pager and no loading animation or request is
        // started.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.network_unconnection).trim());
            viewPager.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            initLoadingAnimation();
            monthRequest = new HttpDispatcher();
            // The activity registers as the callback before the GET is sent; the response is
            // parsed into MonthBean.
            monthRequest.dispatchRequest(this);
            Map<String, String> params = new HashMap<>();
            params.put("teacher_id", teacherId);
            monthRequest.requestKlassesByUrl("get", String.format("%s/api/v1/age_stages?",
                    ApiUrls.getBaseUrl()), null, params, MonthBean.class, 0);
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            finish();
        }
    };

    /**
     * Returning true lets each draw pass go ahead after calling start.
     */
    ViewTreeObserver.OnPreDrawListener animationStartListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            loadingAnimation.start();
            return true;
        }
    };

    /**
     * Retry from the error layout repeats the connectivity check and request.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMonths();
        }
    };

    private void bindListeners() {
        titleBar.setBackClickListener(backClickListener);
        refreshButton.setOnClickListener(refreshClickListener);
    }

    private void initViews() {
        teacherId = getIntent().getStringExtra("kindergarten_id");
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabContainer = (LinearLayout) findViewById(R.id.rl_tab);

        dividerView = findViewById(R.id.vw_view);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.netWorkDisenable);
        emptyLayout = (RelativeLayout) findViewById(R.id.babyInitDateNullLayout);
        refreshButton = (TextView) findViewById(R.id.refreshText);
        titleBar = new TitleBar(this);
        titleBar.setTitle(getString(R.string.preview_detection).trim());
        titleBar.setFunctionVisibility(View.VISIBLE);
        titleBar.setFunctionVisibility(View.INVISIBLE);
    }

    //设置两边间距
    public void setTabPadding(TabLayout tabLayout, int leftDip, int rightDip) {
        // Reaches TabLayout's private mTabStrip field, a LinearLayout of the tab views, by
        // reflection. Each tab gets zero padding, equal weight and the given side margins. The dp
        // values are converted with the system display metrics and truncated to int; for example,
        // 14 dp at density 1.5 gives 21 px on each side.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout view = null;
        try {
            view = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes all tabs share the strip width equally, with margins
            // inside each share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Shows the pager and hides the error layout; a null bean or an empty age_stages list instead
     * stops the spinner and shows the empty layout.
     */
    @Override
    public void onSuccess(ResponseBuilder response) {
        viewPager.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
        MonthBean bean = (MonthBean) response.getData();
        if (bean != null) {
            if (bean.age_stages != null && bean.age_stages.size() > 0) {
                showMonths(bean);
            } else {
                loadingImage.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failure stops the spinner and shows the error layout in place of the pager, so the refresh
     * button can retry.
     */
    @Override
    public void onFailure(ResponseBuilder response) {
        loadingImage.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Filters the stages, then builds one tab and one fragment per remaining stage. Each
     * fragment's arguments are its age_id as a string, teacherId and guideType, and every fragment
     * gets the shared tab container and divider.
     */
    private void showMonths(MonthBean bean) {
        ArrayList<Month> months_list = bean.age_stages;
        months = new ArrayList<Month>();
        // 去除全部月龄的显示
        for (Month month : months_list) {
            if (!month.age_name.equals(ALL_AGE_TEXT)) {
                months.add(month);
            }
        }

        fragments = new ArrayList<>();
        for (int i = 0; i < months.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(months.get(i).age_name));
            // The field is overwritten on each pass and ends holding the last page's fragment; the
            // pages themselves live in fragments.
            playFragment = EMetralPalyFragment.newInstance();
            playFragment.setHostViews(tabContainer, dividerView);
            Bundle bundle = new Bundle();
            bundle.putString("age_stage", "" + months.get(i).age_id);
            bundle.putString("teacher_id", teacherId);
            bundle.putString("guide_type", guideType);
            playFragment.setArguments(bundle);
            fragments.add(playFragment);
        }

        MonthPagerAdapter adapter = new MonthPagerAdapter(getSupportFragmentManager(), fragments, months, teacherId);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // tabs设置间距
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(tabLayout, tabPaddingStartDp, tabPaddingEndDp);
            }
        });
        // The limit equals the page count, so the ViewPager keeps every page alive instead of
        // destroying distant ones.
        viewPager.setOffscreenPageLimit(months.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The spinner is hidden only after the adapter and tabs are set.
        loadingImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Clears the dispatcher's listener so the destroyed activity is no longer its callback,
        // then calls dispatchStart.
        if (monthRequest != null) {
            monthRequest.dispatchRequest(null);
            monthRequest.dispatchStart();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Portrait, or no pages yet, closes the page. Otherwise landscape passes back to the preview
     * fragment of the selected page.
     */
    public void handleBack() {
        Configuration cf = getResources().getConfiguration(); // 获取设置的配置信息
        int ori = cf.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT || fragments == null || fragments.isEmpty()) { // 根据不同的方向讨论处理方式
            finish();
        } else {
            ((EMetralPalyFragment) fragments.get(currentPosition)).titlePreviewFragment.loadData();
        }
    }
}
