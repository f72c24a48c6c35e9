/*
 * Shows the report screen: a tab strip over a pager of evaluation pages, a header label for the
 * selected class, and a term label that opens a popup of past terms. When the screen is shown, a
 * non-director first fetches or reuses the class list and picks a class. Then the current-term and
 * early-education histories are either taken from a short-lived cache or fetched, and applied,
 * which picks a term per slot and tells every page fragment to reload. The selected class and term
 * for each slot live in the host activity through ReportCallback, so onAttach must run before any
 * selection getter or setter. One loading flag keeps the network steps from overlapping, and a
 * counter joins the two history replies so they are applied only after the second arrives.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.ClassBean;
import com.ralvitec.assess.bean.servicebean.FunctionFilterType;
import com.ralvitec.assess.bean.servicebean.HistoriesBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.PopupItem;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.cache.CacheSource;
import com.ralvitec.assess.common.cache.TimedCache;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.widget.CheckedTextView;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.framework.adapter.FragmentStatePagerAdapterCompat;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.framework.view2.ViewTouchDetector;
import com.ralvitec.assess.framework.util.FlavorProductHelper;
import com.ralvitec.assess.framework.view.GridPopupWindow;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.klass.KlassRequests;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own tab, page, click and network listener; replies come back through onSuccess and
 * onFailure, told apart by the request code passed when each request was issued.
 */
public class ReportMainFragment extends RalvitecFragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {
    private ContentView contentView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CheckedTextView classNameView;
    private View classTitleLayout;
    private CheckedTextView termView;
    private GridPopupWindow klassPopup;
    private GridPopupWindow termPopup;
    private List<Klass> klasses;
    /**
     * Holds fetched history beans keyed by a prefix plus the class id; the expiry passed is 10,
     * since converting 10 seconds to seconds leaves the number unchanged.
     */
    private final TimedCache cache = new TimedCache(new CacheSource(), TimeUnit.SECONDS.toSeconds(10L));
    /**
     * Latest history for the current-term slot; openReport reads it for the child page and
     * applyHistories picks the current term from it.
     */
    private HistoriesBean historiesBean;
    /**
     * Latest early-education history; used instead of historiesBean when the visible page is the
     * early evaluation page.
     */
    private HistoriesBean earlyHistoriesBean;
    /**
     * Keeps network steps from overlapping: each entry point claims it with compareAndSet(false,
     * true) and shows a busy toast when it is already taken, and it is released once the step ends
     * in success or failure.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Number of history replies still awaited; set to 2 before the two history requests go out and
     * decremented by each successful reply, so applyHistories runs after the second.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);

    /**
     * Host activity, cast in onAttach; the selected class and term of each slot are stored there
     * rather than in this fragment.
     */
    private ReportCallback callback;
    /**
     * Same drawable resource as klassArrowDrawable, but initViews gives it two-thirds bounds.
     */
    private Drawable termArrowDrawable;
    /**
     * Drawn at its full minimum size next to the class name.
     */
    private Drawable klassArrowDrawable;

    private int drawablePadding;
    private ReportPagerAdapter pagerAdapter;

    public static final String TAG = ReportMainFragment.class.getSimpleName();
    /**
     * Number of pages kept alive on each side of the visible one, so neighbouring pages are not
     * torn down when the user switches tabs.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 4;

    // 当前学期
    private static final int CURRENT_TERM_SLOT = 1;
    // 早教学期
    private static final int EARLY_TERM_SLOT = 2;

    /**
     * Request codes echoed back by ResponseBuilder.getCode(); the class-list request for the page
     * reuses CURRENT_TERM_SLOT (1) as its code, so these values must stay distinct from 1.
     */
    private static final int REQUEST_HISTORIES = 2;
    private static final int REQUEST_EARLY_HISTORIES = 3;
    /**
     * Code for the class list fetched to fill the class popup; onSuccess opens the popup for it
     * instead of picking a class.
     */
    private static final int REQUEST_KLASS_POPUP = 6;

    // 当前学期历史的缓存key前缀
    private static final String HISTORIES_KEY_PREFIX = "histories_bean_";
    // 早教学期历史的缓存key前缀
    private static final String EARLY_HISTORIES_KEY_PREFIX = HISTORIES_KEY_PREFIX + "early_";

    /**
     * Takes no arguments; everything the fragment shows comes later from the host callback and the
     * network.
     */
    public static ReportMainFragment onJump() {
        return new ReportMainFragment();
    }

    /**
     * Implemented by the host activity; slot is CURRENT_TERM_SLOT or EARLY_TERM_SLOT and keeps the
     * two selections apart.
     */
    public interface ReportCallback {
        void setKlass(Klass klass, int slot);

        void setTerm(TermBean term, int slot);

        Klass getKlass(int slot);

        TermBean getTerm(int slot);
    }

    /**
     * Serves the pager from three parallel lists (fragment, title, stable id) that must stay in
     * the same order; the page fragments are created once and kept in fields even when not listed,
     * so they can be re-added and told to reload.
     */
    private class ReportPagerAdapter extends FragmentStatePagerAdapterCompat {
        private ReportEvaluationFragment earlyEvalFragment;
        private String earlyEvalTitle;
        private Integer earlyEvalId;

        private ReportEvaluationFragment childEvalFragment;
        private String childEvalTitle;
        private Integer childEvalId;

        private ReportNutritionFragment nutritionFragment;
        private String nutritionTitle;
        private Integer nutritionId;

        private ReportSportFragment sportFragment;
        private String sportTitle;
        private Integer sportId;

        private ReportCardRankFragment cardRankFragment;
        private String cardRankTitle;
        private Integer cardRankId;

        private List<BaseFragment> pages = new ArrayList<>();
        private List<String> titles = new ArrayList<>();
        private List<Integer> pageIds = new ArrayList<>();

        /**
         * Builds every page fragment up front and lists the early page before the child page when
         * each is enabled; with both enabled, pages is [early, child] and pageIds is [0, 1]. It
         * calls getString, so the fragment must already be attached.
         */
        ReportPagerAdapter(FragmentManager fm) {
            super(fm);

            earlyEvalFragment = ReportEvaluationFragment.newInstance();
            earlyEvalFragment.setEarlyEdu(true);
            earlyEvalTitle = getString(R.string.title_baby_evaluation);
            earlyEvalId = 0;

            childEvalFragment = ReportEvaluationFragment.newInstance();
            childEvalTitle = getString(R.string.title_child_evaluation);
            childEvalId = 1;

            nutritionFragment = ReportNutritionFragment.onJump();
            nutritionTitle = getString(R.string.title_nutrition);
            nutritionId = 2;

            sportFragment = ReportSportFragment.onJump();
            sportTitle = getString(R.string.title_sport_evaluation);
            sportId = 4;

            cardRankFragment = ReportCardRankFragment.onJump();
            cardRankTitle = getString(R.string.title_card_rank);
            cardRankId = 3;

            if (isEarlyEvalEnabled()) {
                pages.add(earlyEvalFragment);
                titles.add(earlyEvalTitle);
                pageIds.add(earlyEvalId);
            }
            if (isChildEvalEnabled()) {
                pages.add(childEvalFragment);
                titles.add(childEvalTitle);
                pageIds.add(childEvalId);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null instead of throwing for a position past the end; the isEarlyPage,
            // isChildPage and isSportPage helpers check for that null.
            return pages != null && pages.size() > position ? pages.get(position) : null;
        }

        @Override
        public int getItemId(int position) {
            // Ids come from the fields, not the position, so a page keeps its id when the early
            // page is inserted in front of it; -1 marks an out-of-range position.
            return pageIds != null && pageIds.size() > position ? pageIds.get(position) : -1;
        }

        // 不在列表中的页面返回POSITION_NONE，以便被移除
        @Override
        public int getItemPosition(Object object) {
            // A page that only moved reports its new index and keeps its instance, e.g. the child
            // page going from 0 to 1 when the early page is inserted.
            if (object instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) object;
                int pos = pages.indexOf(fragment);
                if (pos >= 0) {
                    return pos;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Only the early page is inserted or removed here, always at the front; the contains check
         * on each list keeps a repeated call from adding duplicates.
         */
        void refreshPages() {
            // 根据配置添加或移除宝宝评估页
            if (isEarlyEvalEnabled()) {
                if (!pages.contains(earlyEvalFragment)) {
                    pages.add(0, earlyEvalFragment);
                }
                if (!titles.contains(earlyEvalTitle)) {
                    titles.add(0, earlyEvalTitle);
                }
                if (!pageIds.contains(earlyEvalId)) {
                    pageIds.add(0, earlyEvalId);
                }
            } else {
                pages.remove(earlyEvalFragment);
                titles.remove(earlyEvalTitle);
                // earlyEvalId is an Integer, so this calls remove(Object) and deletes the value 0,
                // not the element at index 0.
                pageIds.remove(earlyEvalId);
            }
            // Must follow the list changes; getItemPosition then reports POSITION_NONE for a
            // removed page so the pager drops it.
            notifyDataSetChanged();

            // 通知所有页面重新加载
            earlyEvalFragment.onReshow();
            childEvalFragment.onReshow();
            cardRankFragment.onReshow();
            nutritionFragment.onReshow();
            sportFragment.onReshow();
        }

        /**
         * Reloads only the evaluation page bound to the given slot; any other slot value reloads
         * both evaluation pages.
         */
        void reshowPage(int slot) {
            if (slot == EARLY_TERM_SLOT) {
                earlyEvalFragment.onReshow();
            } else if (slot == CURRENT_TERM_SLOT) {
                childEvalFragment.onReshow();
            } else {
                earlyEvalFragment.onReshow();
                childEvalFragment.onReshow();
            }
        }

        /**
         * Compares by identity with the stored fragment, so the answer follows the page wherever
         * refreshPages has moved it.
         */
        boolean isEarlyPage(int pos) {
            Fragment fragment = getItem(pos);
            return fragment != null && fragment == earlyEvalFragment;
        }

        boolean isChildPage(int pos) {
            Fragment fragment = getItem(pos);
            return fragment != null && fragment == childEvalFragment;
        }

        // 根据tab位置判断是运动页面
        boolean isSportPage(int position) {
            Fragment fragment = getItem(position);
            return fragment != null && fragment == sportFragment;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the host does not implement ReportCallback, because every selection
        // getter and setter below goes through it.
        if (!(context instanceof ReportCallback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        callback = (ReportCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before listeners can be bound to them.
        initViews();
        bindListeners();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Resumes the shared ImageLoader instance each time this fragment resumes.
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Reloads on every show, so returning to this screen re-runs the class and history steps;
        // the histories may then come from the cache.
        refreshContent();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return onActivityBackPressed();
    }

    private void initViews() {
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        classNameView = (CheckedTextView) findView(R.id.tv_selected_classname);
        contentView = (ContentView) findView(R.id.content_view);
        classTitleLayout = findView(R.id.ll_base_class_title);
        termView = (CheckedTextView) findView(R.id.tv_selected_term);

        // Uses the child fragment manager, so the page fragments are nested under this fragment.
        pagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

        classNameView.setText(getString(R.string.tab_report));
        termView.setOnClickListener(this);
        termArrowDrawable = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        // The term arrow is drawn at two thirds of its minimum size and the int cast truncates;
        // e.g. a 36 by 36 drawable gets bounds of 24 by 24.
        termArrowDrawable.setBounds(0, 0, (int) (termArrowDrawable.getMinimumWidth() * 2.0f / 3), (int) (termArrowDrawable
                .getMinimumHeight() * 2.0f / 3));
        klassArrowDrawable = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        klassArrowDrawable.setBounds(0, 0, klassArrowDrawable.getMinimumWidth(), klassArrowDrawable.getMinimumHeight());
        drawablePadding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);

        classNameView.setOnClickListener(this);
        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onRetry(View v) {
                // Retry on the error view repeats the whole load, starting from the class step.
                refreshContent();
            }
        });
    }

    private void refreshContent() {
        // Directors skip the class list: the label gets the plain report title with no arrow and
        // histories load for all classes; other users load or reuse the class list first.
        if (isDirector()) {
            updateKlassLabel(null);
            loadHistories();
        } else {
            requestKlassList();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page switch re-decides whether the term label is visible and which slot's term it
        // shows.
        updateTermLabel(position, getSelectedTerm(CURRENT_TERM_SLOT), getSelectedTerm(EARLY_TERM_SLOT));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        if (view == classNameView) {
            // 非园长才能选择班级
            if (!isDirector()) {
                loadKlassPopup();
            }
        } else if (view == termView) {
            // The term label first refreshes kindergarten info behind a loading dialog; the term
            // popup logic runs only after that succeeds, and a failure shows a toast.
            fetchKindergartenInfo(new LoadCallback() {
                @Override
                public void onStart() {
                    LoadingDialogHelper.show(getActivityContext());
                }

                @Override
                public void onSuccess() {
                    LoadingDialogHelper.dismiss();
                    openReport();
                }

                @Override
                public void onFailure() {
                    LoadingDialogHelper.dismiss();
                    ToastUtil.show(getActivityContext(), getString(R.string.request_failed));
                }
            });
        }
    }

    /**
     * Each evaluation page needs its own role group: group one for the child page, group four for
     * the early page; without it a suggestion dialog naming that page is shown instead of the
     * popup.
     */
    private void openReport() {
        int position = viewPager.getCurrentItem();
        boolean isEarlyPage = pagerAdapter.isEarlyPage(position);
        if (!isEarlyPage && !hasRoleGroupOne()) {
            showSuggestionDialog(String.format(getString(R.string.buy_notify), getString(R.string.title_child_evaluation)));
        } else if (isEarlyPage && !hasRoleGroupFour()) {
            showSuggestionDialog(String.format(getString(R.string.buy_notify), getString(R.string.title_baby_evaluation)));
        } else {
            // Uses the history of the visible page's own slot; when none is loaded yet, the tap
            // does nothing.
            HistoriesBean historiesBean = isEarlyPage ? this.earlyHistoriesBean : this.historiesBean;
            if (historiesBean != null) {
                // A second tap while the popup is open closes it, so the label works as a toggle.
                if (termPopup != null && termPopup.isShowing()) {
                    termPopup.dismiss();
                } else if (historiesBean.getHistory() != null && historiesBean.getHistory().size() > 1 && historiesBean.getKid_eval_count() <= 0) {
                    // 有历史学期但尚未评估，提示先完成评估
                    showSuggestionDialog(getString(R.string.suggestion_no_history_report_until_evaluation_finished));
                } else {
                    // Reached when the history has at most one term or kid_eval_count is above
                    // zero; e.g. three terms with kid_eval_count 0 show the suggestion instead of
                    // the popup.
                    showTermPopup(isEarlyPage, historiesBean);
                }
            }
        }
    }

    /**
     * Later checks win: the early check follows the child check and the sport check comes last,
     * and a sport page reuses the current-term selection. The label stays hidden whenever the
     * chosen term is null, even on an evaluation page.
     */
    private void updateTermLabel(int position, TermBean child, TermBean early) {
        if (pagerAdapter != null) {
            int visibility = View.GONE;
            TermBean targetTerm = null;
            if (pagerAdapter.isChildPage(position)) {
                visibility = View.VISIBLE;
                targetTerm = child;
            }
            if (pagerAdapter.isEarlyPage(position)) {
                visibility = View.VISIBLE;
                targetTerm = early;
            }
            // 运动页面显示筛选学期
            if (pagerAdapter.isSportPage(position)) {
                visibility = View.VISIBLE;
                targetTerm = child;
            }

            if (targetTerm == null) {
                visibility = View.GONE;
            }

            termView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                // 保证有个默认值
                String defaultLabel = getString(R.string.title_term);
                // Falls back to the generic term title when the term has no name.
                String termNameDefault = (targetTerm != null && !TextUtils.isEmpty(targetTerm.getItemName()))
                        ? targetTerm.getItemName() : defaultLabel;
                termView.setText(termNameDefault);
                termView.setCompoundDrawables(null, null, termArrowDrawable, null);
                // Padding is two thirds of drawable_padding to match the shrunk arrow; e.g. 12 px
                // becomes 8 px.
                termView.setCompoundDrawablePadding((int) (drawablePadding * 2.0f / 3));
            }
        }
    }

    /**
     * Directors and a null class get the report title with no arrow; otherwise the class name, or
     * the report title when the name is empty, is shown with an arrow.
     */
    private void updateKlassLabel(Klass klass) {
        String text = getString(R.string.tab_report);
        if (!isDirector() && klass != null) {
            text = getString(R.string.tab_report);
            if (!TextUtils.isEmpty(klass.getItemName())) {
                text = klass.getItemName();
            }
        }
        classNameView.setText(text);
        if (!isDirector() && klass != null) {
            classNameView.setCompoundDrawables(null, null, klassArrowDrawable, null);
            classNameView.setCompoundDrawablePadding(drawablePadding);
        } else {
            classNameView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void requestKlassList() {
        // Claims the loading flag before anything else; a second call while a load runs only shows
        // the busy toast.
        if (!loading.compareAndSet(false, true)) {
            ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
            return;
        }
        // Fetches only when no class list is held; the list stays until onFragmentClear, so later
        // shows reuse it.
        if (klasses == null || klasses.size() <= 0) {
            Map<String, String> params = new HashMap<>();
            contentView.showLoading();
            requestManager.dispatchRequest(this);
            // The reply arrives in onSuccess with code CURRENT_TERM_SLOT, and the loading flag
            // stays claimed until then.
            KlassRequests.loadKlasses(requestManager, this, null,
                    params, CURRENT_TERM_SLOT, true, FunctionFilterType.buildType());
            return;
        } else {
            // Released before applySelectedKlass because that leads to loadHistories, which must
            // claim the flag again and would otherwise show the busy toast.
            loading.getAndSet(false);
            applySelectedKlass();
            Log.v("ReportDebug", "************************jinru");
        }
    }

    private void applySelectedKlass() {
        if (klasses != null && klasses.size() > 0) {
            // 先尝试加载上次选择的班级，没有的话使用第一个
            Klass selected = getSelectedKlass(CURRENT_TERM_SLOT);
            // indexOf gives -1 for a class no longer in the list, and Math.max turns it into 0;
            // e.g. a previous selection at index 2 keeps index 2, while one that vanished falls
            // back to the first class.
            int index = selected != null ? Math.max(0, klasses.indexOf(selected)) : 0;
            // Reads the class back from the list so the stored selection is the freshly fetched
            // object.
            selected = klasses.get(index);
            setSelectedKlass(selected, CURRENT_TERM_SLOT);
            updateKlassLabel(selected);
            loadHistories();
        } else {
            setSelectedKlass((Klass) null, CURRENT_TERM_SLOT);
            updateKlassLabel(null);
            // With no classes the slot is cleared and the retryable error view is shown.
            contentView.showError();
        }
    }

    private void loadHistories() {
        if (!loading.compareAndSet(false, true)) {
            ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
            return;
        }
        Klass klass = getSelectedKlass(CURRENT_TERM_SLOT);
        // A non-director without a selected class cannot load histories; the flag is released so a
        // retry can start.
        if (!isDirector() && klass == null) {
            contentView.showError();
            loading.getAndSet(false);
            return;
        }

        // Directors use id 0, which only forms the cache key; their request carries no klass_id.
        long klassId = !isDirector() ? klass.id : 0;

        // 这里尝试使用缓存
        historiesBean = (HistoriesBean) cache.get(HISTORIES_KEY_PREFIX + klassId);
        earlyHistoriesBean = (HistoriesBean) cache.get(EARLY_HISTORIES_KEY_PREFIX + klassId);
        // A cache hit needs both beans present with non-empty history; if either is missing, both
        // are fetched again.
        if (historiesBean != null && historiesBean.getHistory() != null && historiesBean.getHistory().size() > 0
                && earlyHistoriesBean != null && earlyHistoriesBean.getHistory() != null && earlyHistoriesBean
                .getHistory().size() > 0) {
            // Released before applying, since no request is outstanding on this path.
            loading.getAndSet(false);
            applyHistories(historiesBean, earlyHistoriesBean);
        } else {
            Map<String, String> params = new HashMap<>();
            if (!isDirector()) {
                params.put("klass_id", String.valueOf(klassId));
            }
            // Set before either request goes out; otherwise a first reply could decrement 0 to -1,
            // pass the <= 0 test and apply before the second bean arrives.
            pendingRequests.set(2);
            requestManager.dispatchRequest(this);
            if (!isDirector()) {
                // Both requests share the same params and differ only by request code, which
                // onSuccess uses to tell current history from early history.
                KlassRequests.loadEvaluationHistory(requestManager, this, null, params, REQUEST_HISTORIES, true);
                KlassRequests.loadEvaluationHistory(requestManager, this, null, params, REQUEST_EARLY_HISTORIES, true);
            } else {
                // Directors load the history of all classes rather than one class.
                KlassRequests.loadAllKlassHistory(requestManager, this, null, params, REQUEST_HISTORIES, false);
                KlassRequests.loadAllKlassHistory(requestManager, this, null, params, REQUEST_EARLY_HISTORIES, false);
            }
        }
    }

    private void loadEarlyHistoriesLocal() {
        String JsonStyle = "{\"history\":[{\"pk\":5,\"name\":\"18-19 下学期\"}],"
                + "\"kid_eval_count\":2}";
        earlyHistoriesBean = JsonParser.getInstance().fromJson(JsonStyle, HistoriesBean.class);
        earlyHistoriesBean.sortHistories();
        earlyHistoriesBean.setEarlyEdu(true);
        Klass klass = getSelectedKlass(EARLY_TERM_SLOT);
        long klassId = (klass != null) ? klass.id : 0;
        cache.put(EARLY_HISTORIES_KEY_PREFIX + klassId, earlyHistoriesBean);
        // 本地必须在这里置回false
        loading.set(false);
        applyHistories(historiesBean, earlyHistoriesBean);
    }

    private void loadCurrentHistoriesLocal() {
        String JsonStyle = "{\"history\":[{\"pk\":5,\"name\":\"18-19 下学期\"}],\"kid_eval_count\":2}";
        historiesBean = JsonParser.getInstance().fromJson(JsonStyle, HistoriesBean.class);
        historiesBean.sortHistories();
        historiesBean.setEarlyEdu(false);
        Klass klass = getSelectedKlass(CURRENT_TERM_SLOT);
        long klassId = (klass != null) ? klass.id : 0;
        cache.put(HISTORIES_KEY_PREFIX + klassId, historiesBean);
        // 本地必须在这里置回false
        loading.set(false);
        applyHistories(historiesBean, earlyHistoriesBean);
    }

    private void applyHistories(HistoriesBean histories, HistoriesBean earlyHistories) {
        List<TermBean> termBeans = histories == null ? null : histories.getHistory();
        List<TermBean> earlyTermBeans = earlyHistories == null ? null : earlyHistories.getHistory();

        if (termBeans != null && termBeans.size() > 0) {
            TermBean currentSelected = getSelectedTerm(CURRENT_TERM_SLOT);
            // Keeps the previous term only if it is still in the list past index 0; anything else,
            // including not found (-1), maps to 0. E.g. terms [T3, T2, T1] with T2 selected give
            // pos 1, while a term not in the list gives 0.
            int pos = (currentSelected == null || termBeans.indexOf(currentSelected) <= 0) ? 0 : termBeans
                    .indexOf(currentSelected);
            currentSelected = termBeans.get(pos);
            setSelectedTerm(currentSelected, CURRENT_TERM_SLOT);
        } else {
            // An empty or missing history clears the slot, and updateTermLabel then hides the term
            // label for that slot's page.
            setSelectedTerm((TermBean) null, CURRENT_TERM_SLOT);
        }

        if (earlyTermBeans != null && earlyTermBeans.size() > 0) {
            TermBean earlySelected = getSelectedTerm(EARLY_TERM_SLOT);
            int posEarly = (earlySelected == null || earlyTermBeans.indexOf(earlySelected) <= 0) ? 0 :
                    earlyTermBeans.indexOf(earlySelected);
            earlySelected = earlyTermBeans.get(posEarly);
            setSelectedTerm(earlySelected, EARLY_TERM_SLOT);
        } else {
            setSelectedTerm((TermBean) null, EARLY_TERM_SLOT);
        }

        // 换学期和刷新都需要刷新页面
        pagerAdapter.refreshPages();
        // Runs after the page list was refreshed so the label matches the current page and the new
        // selections.
        updateTermLabel(viewPager.getCurrentItem(), getSelectedTerm(CURRENT_TERM_SLOT), getSelectedTerm
                (EARLY_TERM_SLOT));
        // Replaces any loading or error state with the pager.
        contentView.showContent();
    }

    private void loadKlassPopup() {
        // Tapping while the class popup is open closes it; otherwise the class list is fetched
        // fresh each time before the popup opens.
        if (klassPopup != null && klassPopup.isShowing()) {
            klassPopup.dismiss();
        } else {
            if (!loading.compareAndSet(false, true)) {
                ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
                return;
            }
            // The dialog is dismissed in onSuccess or onFailure when the REQUEST_KLASS_POPUP reply
            // arrives.
            LoadingDialogHelper.show(getActivityContext());
            // pull current klass list
            requestManager.dispatchRequest(this);
            KlassRequests.loadKlasses(requestManager, this, null, null, REQUEST_KLASS_POPUP, true, FunctionFilterType
                    .buildType());
        }
    }

    private void showKlassPopup() {
        if (klasses == null || klasses.size() == 0) {
            return;
        }

        // Created once and reused; the listener is attached only on creation.
        if (klassPopup == null) {
            klassPopup = GridPopupWindow.create(getActivityContext(), classTitleLayout);
            klassPopup.setTouchModal(false);
            klassPopup.setTouchInterceptor(new ViewTouchDetector(classNameView));
            klassPopup.setListener(new GridPopupWindow.GridPopupListener() {
                @Override
                public void onShown() {
                    classNameView.setChecked(true);
                }

                @Override
                public void onItemSelected(int position) {
                    classNameView.setChecked(false);
                    PopupItem item = klassPopup.getItem(position);
                    if (item instanceof Klass) {
                        Klass selectKlass = (Klass) item;
                        if (!selectKlass.equals(getSelectedKlass(CURRENT_TERM_SLOT))) {
                            // compareAndSet(false, false) never changes the flag; it succeeds only
                            // when no load is running, so the class cannot change in the middle of
                            // a load.
                            if (!loading.compareAndSet(false, false)) {
                                ToastUtil.show(getContext(), getString(R.string.toast_network_busy));
                                return;
                            }
                            setSelectedKlass(selectKlass, CURRENT_TERM_SLOT);
                            updateKlassLabel(selectKlass);
                            // loadHistories claims the flag itself, which is why the check above
                            // leaves it false.
                            loadHistories();
                        }
                    }
                }
            });
        }
        Klass selectedKlass = getSelectedKlass(CURRENT_TERM_SLOT);
        // Keeps the popup's own index when no class is selected; otherwise the selected class's
        // position, which is -1 if the class is missing from the list.
        int selectedIndex = klassPopup.getSelectedIndex();
        if (selectedKlass != null) {
            selectedIndex = klasses.indexOf(selectedKlass);
        }
        klassPopup.setItems(klasses, selectedIndex);
        klassPopup.show();
    }

    private void showTermPopup(final boolean isEarlyEdu, HistoriesBean histories) {
        if (histories == null) {
            return;
        }
        final List<TermBean> terms = histories.getHistory();

        if (terms == null || terms.size() == 0) {
            return;
        }

        // The popup and its listener are built once and shared by both slots; the clicked term's
        // isEarlyEdu() decides which slot changes, not the argument that opened the popup.
        if (termPopup == null) {
            termPopup = GridPopupWindow.create(getActivityContext(), classTitleLayout);
            termPopup.setTouchModal(false);
            termPopup.setTouchInterceptor(new ViewTouchDetector(termView));
            termPopup.setListener(new GridPopupWindow.GridPopupListener() {
                @Override
                public void onShown() {
                    termView.setChecked(true);
                }

                @Override
                public void onItemSelected(int position) {
                    termView.setChecked(false);
                    PopupItem item = termPopup.getItem(position);
                    if (item instanceof TermBean) {
                        TermBean selectedTerm = (TermBean) item;
                        // Reselecting the term already held by its slot does nothing.
                        if (selectedTerm.isEarlyEdu() && !selectedTerm.equals(getSelectedTerm(EARLY_TERM_SLOT))) {
                            if (!loading.compareAndSet(false, false)) {
                                ToastUtil.show(getContext(), getString(R.string.toast_network_busy));
                                return;
                            }
                            // 切换学期，刷新早教
                            setSelectedTerm(selectedTerm, EARLY_TERM_SLOT);
                            updateTermLabel(viewPager.getCurrentItem(), getSelectedTerm(CURRENT_TERM_SLOT),
                                    selectedTerm);
                            // Only the early page reloads; no history is fetched because the new
                            // term is already in the loaded list.
                            pagerAdapter.reshowPage(EARLY_TERM_SLOT);
                            contentView.showContent();
                        } else if (!selectedTerm.isEarlyEdu() && !selectedTerm.equals(getSelectedTerm
                                (CURRENT_TERM_SLOT))) {
                            if (!loading.compareAndSet(false, false)) {
                                ToastUtil.show(getContext(), getString(R.string.toast_network_busy));
                                return;
                            }
                            // 切换学期，刷新当前评估页
                            setSelectedTerm(selectedTerm, CURRENT_TERM_SLOT);
                            updateTermLabel(viewPager.getCurrentItem(), selectedTerm, getSelectedTerm(EARLY_TERM_SLOT));
                            // Only the child evaluation page reloads for the new current term.
                            pagerAdapter.reshowPage(CURRENT_TERM_SLOT);
                            contentView.showContent();
                        }
                    }
                }
            });
        }
        // Highlights the selection of the slot that opened the popup.
        TermBean selectedTerm = getSelectedTerm(isEarlyEdu ? EARLY_TERM_SLOT : CURRENT_TERM_SLOT);
        int selectedIndex = termPopup.getSelectedIndex();
        if (selectedTerm != null) {
            selectedIndex = terms.indexOf(selectedTerm);
        }
        termPopup.setItems(terms, selectedIndex);
        termPopup.show();
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        // Class-list replies come from two requests, code CURRENT_TERM_SLOT for the page load and
        // REQUEST_KLASS_POPUP for the popup, and both must carry a ClassBean.
        if ((response.getCode() == CURRENT_TERM_SLOT || response.getCode() == REQUEST_KLASS_POPUP)
                && response.getExtra() instanceof ClassBean) {
            // Released first because applySelectedKlass goes on to loadHistories, which must claim
            // the flag again.
            loading.set(false);
            ClassBean classBean = (ClassBean) response.getExtra();
            // The list is refilled in place instead of being replaced.
            if (klasses == null) {
                klasses = new ArrayList<>();
            } else {
                klasses.clear();
            }
            klasses.addAll(classBean.klasses);
            if (response.getCode() == REQUEST_KLASS_POPUP) {
                LoadingDialogHelper.dismiss();
                showKlassPopup();
            } else {
                if (klasses.size() > 0) {
                    applySelectedKlass();
                } else {
                    // 一个班级都没有也要刷新页面，不然界面上不刷新
                    setSelectedKlass((Klass) null, CURRENT_TERM_SLOT);
                    updateKlassLabel(null);
                    // Both histories are dropped so the pages are refreshed without the previous
                    // class's data.
                    historiesBean = null;
                    earlyHistoriesBean = null;
                    pagerAdapter.refreshPages();
                    contentView.showContent();
                }
            }
        } else if (response.getCode() == REQUEST_HISTORIES && response.getExtra() instanceof HistoriesBean) {
            historiesBean = (HistoriesBean) response.getExtra();
            // Sorted and tagged before caching, so a later cache hit in loadHistories returns a
            // bean ready to apply.
            historiesBean.sortHistories();
            historiesBean.setEarlyEdu(false);
            Klass klass = getSelectedKlass(CURRENT_TERM_SLOT);
            long klassId = (klass != null) ? klass.id : 0;
            cache.put(HISTORIES_KEY_PREFIX + klassId, historiesBean);
            // Only the second of the two replies applies; the first just stores its bean. E.g.
            // from 2, the first reply leaves 1 and the second leaves 0 and applies both.
            if (pendingRequests.decrementAndGet() <= 0) {
                loading.set(false);
                applyHistories(historiesBean, earlyHistoriesBean);
            }
        } else if (response.getCode() == REQUEST_EARLY_HISTORIES && response.getExtra() instanceof HistoriesBean) {
            earlyHistoriesBean = (HistoriesBean) response.getExtra();
            earlyHistoriesBean.sortHistories();
            earlyHistoriesBean.setEarlyEdu(true);
            Klass klass = getSelectedKlass(EARLY_TERM_SLOT);
            long klassId = (klass != null) ? klass.id : 0;
            cache.put(EARLY_HISTORIES_KEY_PREFIX + klassId, earlyHistoriesBean);
            if (pendingRequests.decrementAndGet() <= 0) {
                loading.set(false);
                applyHistories(historiesBean, earlyHistoriesBean);
            }
        } else {
            // A matching code with an unexpected extra type, or an unknown code, is handled as a
            // failure.
            onFailure(response);
        }
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        // Releases the flag for every failed request.
        loading.set(false);
        // A failed popup fetch only closes the loading dialog and leaves the page content as it
        // was; other failures show the retryable error view.
        if (response.getCode() == REQUEST_KLASS_POPUP) {
            LoadingDialogHelper.dismiss();
        } else {
            contentView.showError();
        }
    }

    private void showSuggestionDialog(String message) {
        // Empty messages open no dialog.
        if (!TextUtils.isEmpty(message)) {
            DialogHelper.getInstance().createInputDialog(getActivity(), getString(R.string.title_suggestion), message, getString(R.string.action_suggestion_read)).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentClear() {
        // Drops the cache, the class list and the selections of both slots held by the host, and
        // releases the flag, so the next show starts again from the class request.
        super.onFragmentClear();
        cache.clear();
        klasses = null;
        historiesBean = null;
        setSelectedKlass((Klass) null, CURRENT_TERM_SLOT);
        setSelectedTerm((TermBean) null, CURRENT_TERM_SLOT);
        setSelectedKlass((Klass) null, EARLY_TERM_SLOT);
        setSelectedTerm((TermBean) null, EARLY_TERM_SLOT);
        loading.set(false);
    }

    /**
     * The four accessors route every selection through the host activity and need callback set by
     * onAttach.
     */
    private TermBean getSelectedTerm(int slot) {
        return callback.getTerm(slot);
    }

    private Klass getSelectedKlass(int slot) {
        return callback.getKlass(slot);
    }

    private void setSelectedKlass(Klass klass, int slot) {
        callback.setKlass(klass, slot);
    }

    private void setSelectedTerm(TermBean term, int slot) {
        callback.setTerm(term, slot);
    }

    /**
     * Outside legacy mode the early page is shown to every non-director. In legacy mode it needs
     * the early product to be selected, and then the teacher or director report flag decides; any
     * other role gets false.
     */
    private boolean isEarlyEvalEnabled() {
        boolean result = false;
        if (!ApiUrls.legacyMode) {
            // 非园长显示
            result = !isDirector();
        } else {
            // 旧版配置产品生效
            if (FlavorProductHelper.isEarlyProductSelected()) {
                if (isTeacher()) {
                    result = FlavorProductHelper.createEarlyProduct().teacherReportFunction;
                } else if (isDirector()) {
                    result = FlavorProductHelper.createEarlyProduct().directorReportFunction;
                }
            }
        }
        return result;
    }

    /**
     * Outside legacy mode the child page is shown to every role; in legacy mode the child
     * product's teacher or director flag decides, and any other role gets false.
     */
    private boolean isChildEvalEnabled() {
        boolean result = false;
        if (!ApiUrls.legacyMode) {
            // 所有角色显示
            result = true;
        } else {
            // 旧版配置产品生效
            if (FlavorProductHelper.isChildProductSelected()) {
                if (isTeacher()) {
                    result = FlavorProductHelper.createChildProduct().teacherReportFunction;
                } else if (isDirector()) {
                    result = FlavorProductHelper.createChildProduct().directorReportFunction;
                }
            }
        }
        return result;
    }

    private boolean isNutritionEnabled() {
        boolean result = false;
        if (!ApiUrls.legacyMode) {
            result = true;
        } else {
            // 旧版配置产品生效
            if (FlavorProductHelper.isNutritionProductSelected()) {
                if (isTeacher()) {
                    result = FlavorProductHelper.createNutritionProduct().teacherReportFunction;
                } else if (isDirector()) {
                    result = FlavorProductHelper.createNutritionProduct().directorReportFunction;
                }
            }
        }
        return result;
    }

    private boolean isSportEnabled() {
        boolean result = false;
        if (!ApiUrls.legacyMode) {
            result = true;
        } else {
            // 旧版配置产品生效
            if (FlavorProductHelper.isSportProductSelected()) {
                if (isTeacher()) {
                    result = FlavorProductHelper.createSportProduct().teacherReportFunction;
                } else if (isDirector()) {
                    result = FlavorProductHelper.createSportProduct().directorReportFunction;
                }
            }
        }
        return result;
    }

    private boolean isBabyCardEnabled() {
        boolean result = false;
        if (!ApiUrls.legacyMode) {
            result = true;
        } else {
            // 旧版配置产品生效
            if (FlavorProductHelper.isChildProductSelected()) {
                result = FlavorProductHelper.createChildProduct().babyCardFunction;
            }
        }
        return result;
    }
}
