/*
 * Hosts a question list split into three role tabs. setupListeners checks the network and either
 * shows the error layout or calls initImageLoader, which builds three list pages from one list URL
 * and attaches them to a NoScrollViewPager. Selecting a radio tab moves the pager to the matching
 * page and slides an indicator view by whole tab widths. tabWidth is only known after
 * onWindowFocusChanged measures the content view, and currentOffset records where the indicator
 * last stopped.
 */
package ralvitec.evaluation.question.activity.activity;

import ralvitec.evaluation.question.activity.adapter.QuestionPagerAdapter;
import ralvitec.evaluation.question.activity.view.NoScrollViewPager;
import ralvitec.evaluation.question.activity.view.RoleOneQuestionView;
import ralvitec.evaluation.question.activity.view.RoleThreeQuestionView;
import ralvitec.evaluation.question.activity.view.RoleTwoQuestionView;
import ralvitec.evaluation.question.activity.view.base.QuestionListView;
import ralvitec.evaluation.question.R;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.activity.AbsBaseActivity;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.ArrayList;

public class QuestionActivity extends AbsBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private View indicatorView;
    private TextView titleText;
    /**
     * The indicator's starting offset: 50 * 0.5 truncates to 25, so the first move to the first
     * tab slides from 25 to 0.
     */
    private int currentOffset = (int) (50 * 0.5F);
    private NoScrollViewPager viewPager;
    private LinearLayout listLayout;
    private RelativeLayout networkErrorLayout;
    private TextView refreshText;

    /**
     * Filled by initImageLoader in page order, so indexes 0, 1 and 2 match the three radio buttons
     * handled in onCheckedChanged.
     */
    private ArrayList<QuestionListView> pages = new ArrayList<QuestionListView>();

    /**
     * One third of the content width, e.g. 1080 px gives 360. It stays 0 until the window first
     * changes focus, so a tab change before that animates to x 0.
     */
    private int tabWidth;

    private View contentView = null;

    @Override
    protected View createContentView() {
        contentView = View.inflate(this, R.layout.questionlayout, null);
        return contentView;
    }

    @Override
    protected void bindViews(View rootView) {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.questionRadioGroupId);
        // The initial check is made before the listener is set, so it does not reach
        // onCheckedChanged or start an animation.
        tabGroup.check(R.id.yuanZhangId);
        tabGroup.setOnCheckedChangeListener(this);
        indicatorView = rootView.findViewById(R.id.itemId);
        titleText = (TextView) rootView.findViewById(R.id.tv_base_title);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.viewPagerId);
        ImageView backText = (ImageView) rootView.findViewById(R.id.img_base_title_back);
        backText.setOnClickListener(this);
        listLayout = (LinearLayout) rootView.findViewById(R.id.listItemViewLayout);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.netWorkDisenable);
        refreshText = (TextView) networkErrorLayout.findViewById(R.id.refreshText);
        refreshText.setOnClickListener(this);
    }

    @Override
    protected void setupListeners(final View rootView) {
        titleText.setText(getString(R.string.qa));
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.no_network));
            listLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            initImageLoader();
        }
    }

    /**
     * Called from setupListeners and from the refresh text once the network is available. It swaps
     * the error layout for the list, appends the three pages to pages, and gives them to a new
     * adapter.
     */
    private void initImageLoader() {
        listLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
        String path = String.format(ApiUrls.qcListUrl, ApiUrls.getCaseUrl());
        pages.add(new RoleOneQuestionView(this, path));
        pages.add(new RoleTwoQuestionView(this, path));
        pages.add(new RoleThreeQuestionView(this, path));
        QuestionPagerAdapter adapter = new QuestionPagerAdapter();
        adapter.setItems(pages);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputed on every focus change, losing focus included. contentView is assigned in
        // createContentView.
        tabWidth = contentView.getWidth() / 3;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Each branch animates from the last stop to the tab's x position, records that position,
        // then selects the page. With tabWidth 360, going from the third tab to the second slides
        // from 720 to 360.
        if (i == R.id.yuanZhangId) {
            animateIndicator(currentOffset, 0);
            currentOffset = 0;
            viewPager.setCurrentItem(0);
        } else if (i == R.id.teacherId) {
            animateIndicator(currentOffset, tabWidth);
            currentOffset = tabWidth;
            viewPager.setCurrentItem(1);
        } else if (i == R.id.parentsId) {
            animateIndicator(currentOffset, tabWidth * 2);
            currentOffset = tabWidth * 2;
            viewPager.setCurrentItem(2);
        }
    }

    private void animateIndicator(int from, int to) {
        // Moves only along x. setFillAfter(true) keeps the view at the end position after the 100
        // ms run, which is why currentOffset must hold that position as the next start.
        TranslateAnimation ta = new TranslateAnimation(from, to, 0, 0);
        ta.setDuration(100L);
        ta.setFillAfter(true);
        indicatorView.startAnimation(ta);
    }

    @Override
    public void onClick(View view) {
        // Retries only when the network is available; otherwise the toast is shown and the error
        // layout stays.
        if (view.getId() == R.id.refreshText) {
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.no_network));
            } else {
                initImageLoader();
            }
        } else {
            finish();
        }
    }
}
