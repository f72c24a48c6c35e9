/*
 * Shows a paged, pinned list of teaching programs for one class, filtered by term, week and
 * ability (or sport type when programType is 5). Loading runs as a chain in which each step either
 * reuses data already held or sends a request whose result comes back through onSuccess by request
 * code: classes, then evaluation histories (terms), then weeks, then abilities, then the program
 * pages. The selected class is stored by the host activity through Callback, keyed by programType,
 * while term, week and ability are kept in fields here. An idle flag, cleared while kindergarten
 * info is fetched before a program refresh and set again by every response, makes the load steps
 * and popup selections return early while it is false.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.adapter.PinnedProgramAdapter;
import com.ralvitec.assess.constant.Strings;
import com.ralvitec.assess.bean.proBean.SelectAbilityBean;
import com.ralvitec.assess.bean.proBean.WeekBean;
import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.ralvitec.assess.bean.programbean.ProgramBabyListBean;
import com.ralvitec.assess.bean.servicebean.ClassBean;
import com.ralvitec.assess.bean.servicebean.FunctionFilterType;
import com.ralvitec.assess.bean.servicebean.HistoriesBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.PopupItem;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.util.Logger;
import com.ralvitec.assess.common.cache.CacheSource;
import com.ralvitec.assess.common.cache.TimedCache;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.widget.CheckedRelativeLayout;
import com.ralvitec.assess.common.widget.CheckedTextView;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.framework.drawable.DrawableFactory;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.framework.view.GridPopupWindow;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.view2.ViewTouchDetector;
import com.ralvitec.assess.framework.xbean.XProgramAbilityBean;
import com.ralvitec.assess.framework.xbean.XWeekBean;
import com.ralvitec.assess.framework.xpopuwindow.PopupListener;
import com.ralvitec.assess.framework.xpopuwindow.XPopupWindow;
import com.ralvitec.assess.framework.xrefresh.OnLoadMoreListener;
import com.ralvitec.assess.framework.xrefresh.LoadMoreAdapter;
import com.ralvitec.assess.framework.xrefresh.XPinnedListView;
import com.ralvitec.assess.framework.xrefresh.XSwipeRefreshLayout;
import com.ralvitec.assess.util.ProgramUtils;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.klass.KlassRequests;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.mock.MockResponder;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.view.TipsLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the title bar selectors and the two filter views, and as the
 * ResponseListener for every request it sends, so all results arrive in onSuccess or onFailure and
 * are told apart only by response code.
 */
public class ProgramFragment extends RalvitecFragment implements View.OnClickListener, ResponseListener {

    public static final String TAG = ProgramFragment.class.getSimpleName();

    /**
     * Must be implemented by the host activity (enforced in onAttach); the class selection is read
     * and written through it with programType as the key, so fragments of different program types
     * keep separate classes, while the term used here lives in this fragment's selectedTerm field.
     */
    public interface Callback {
        void setKlass(Klass klass, int programType);
        void setTerm(TermBean term, int programType);
        Klass getKlass(int flag);
        TermBean getTerm(int flag);
    }

    /**
     * Request codes travel with each request and come back through response.getCode();
     * REQUEST_KLASS and REQUEST_SUGGESTION load the same class list, but the first continues the
     * loading chain while the second only opens the class popup.
     */
    private static final int REQUEST_KLASS = 1;
    private static final int REQUEST_HISTORY = 2;
    private static final int REQUEST_WEEK = 3;
    private static final int REQUEST_ABILITY = 4;
    private static final int REQUEST_PROGRAM = 5;
    private static final int REQUEST_SUGGESTION = 6;

    /**title bar 按扭**/
    private View titleBar;
    private CheckedTextView klassSelector;
    private CheckedTextView termSelector;

    private GridPopupWindow klassPopup;
    private GridPopupWindow termPopup;


    /**
     * The term arrow is scaled to two thirds of its minimum size in initViews, the class arrow
     * keeps its full size; both are attached to the title bar selectors with drawablePadding
     * between text and icon.
     */
    private Drawable termArrow;
    private Drawable klassArrow;
    private int drawablePadding;

    private TermBean selectedTerm;

    private WeekBean selectedWeek;

    private ProgramAbilityBean selectedAbility;

    /** popupWindow*/
    private XPopupWindow weekPopup;
    private XPopupWindow abilityPopup;
    /**提示**/
    private TipsLayout tipsLayout;

    private HistoriesBean histories;

    /**
     * Besides marking sports, a value of 5 switches the base URL in onJump, the program list path,
     * the JSON key used to parse programs, the ability list URL, the filter label strings and the
     * permission checked in checkPrerequisites.
     */
    private int programType; //5:运动

    private Callback callback;

    private ContentView contentView;
    private XSwipeRefreshLayout refreshLayout;
    private XPinnedListView listView;
    private PinnedProgramAdapter adapter;
    private CheckedRelativeLayout weekFilterView;
    private CheckedRelativeLayout abilityFilterView;


    private TextView weekText;
    private TextView klassText;

    /**
     * Modes for loadPrograms: REFRESH resets to page 1 and clears the list, LOAD_MORE advances one
     * page and appends.
     */
    private final int LOAD_MORE = 1;
    private final int REFRESH = 2;

    private int pageSize = 10;
    /**
     * One-based page number sent as the "page" parameter; a failed program request steps it back
     * by one, never below 1.
     */
    private int currentPage = 1;
    /**
     * Cleared when a page response adds no items, which turns off the load-more footer until a
     * later response grows the list again.
     */
    private boolean hasMore = true;

    /**
     * Looked up by the class id as a string in loadHistories; a hit whose history list is
     * non-empty skips the history request. The entire cache is emptied in onFragmentClear.
     */
    private final TimedCache cache = new TimedCache(new CacheSource(), TimeUnit.SECONDS.toSeconds(10));

    /**
     * False only between the start of the kindergarten info fetch in loadPrograms and its result;
     * onSuccess and onFailure also set it back to true for every response.
     */
    private boolean idle = true;

    /**
     * These lists are mutated in place: programs is shared with the adapter, so replacing the
     * object would detach it from the list view. Non-empty klasses and abilities let loadKlasses
     * and loadAbilities skip their requests, while weeks is rebuilt on every week response.
     */
    private List<Klass> klasses = new ArrayList<Klass>();
    private List<XWeekBean> weeks = new ArrayList<XWeekBean>();
    private List<XProgramAbilityBean> abilities = new ArrayList<XProgramAbilityBean>();
    private List<ProgramBabyListBean> programs = new ArrayList<ProgramBabyListBean>();

    /**
     * The title bar is required because the class and term selectors are looked up inside it in
     * initViews; a null bar would fail there, so it is rejected up front.
     */
    public static ProgramFragment newInstance(View titleBar, int programType) {
        if (titleBar == null) {
            throw new IllegalArgumentException("Title Bar cannot be null.");
        }
        ProgramFragment fragment = new ProgramFragment();
        fragment.setTitleBar(titleBar);
        fragment.setProgramType(programType);
        return fragment;
    }



    public ProgramFragment() {

    }

    private void setTitleBar(View titleBar)
    {
        this.titleBar = titleBar;
    }
    private void setProgramType(int programType)
    {
        this.programType = programType;
    }

    /**
     * Fails fast with IllegalArgumentException when the host does not implement Callback, since
     * getSelectedKlass and setSelectedKlass dereference callback on nearly every step.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback)context;
        } else {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
    }

    /**
     * Finds views in the fragment layout, except the class and term selectors which come from the
     * externally supplied title bar. The adapter is wrapped in a LoadMoreAdapter and shares the
     * programs list, so later changes only need notifyDataSetChanged.
     */
    private void initViews() {
        tipsLayout = (TipsLayout) findView(R.id.view_empty);
        contentView = (ContentView) findView(R.id.content_view);
        //titleBar

        klassSelector = (CheckedTextView) findView(titleBar, R.id.tv_selected_classname);
        termSelector = (CheckedTextView) findView(titleBar, R.id.tv_selected_term);

        refreshLayout = (XSwipeRefreshLayout) findView(R.id.ul_swipe);
        weekFilterView = (CheckedRelativeLayout) findView(R.id.rl_week);
        abilityFilterView = (CheckedRelativeLayout) findView(R.id.rl_ability);
        weekText = (TextView) findView(R.id.monthText);
        klassText = (TextView) findView(R.id.klassText);
        listView = (XPinnedListView) findView(R.id.lv_program_list);

        refreshLayout.setXRefreshEnabled(true);
        listView.setXLoadEnabled(true);
        refreshLayout.setColorSchemeResources(R.color.color_blue_light);

        weekText.setText(getString(R.string.week_name));
        // Sports programs label this filter with the type string, other programs with the ability
        // string; the same choice is repeated wherever the "all" entry is selected.
        klassText.setText(getString(isSports() ? R.string.type_name : R.string.ability_name));

        int widthPx = ProgramUtils.calculateGridItemWidth(getApplicationContext());
        adapter = new PinnedProgramAdapter(getActivity(), programs, widthPx);
        listView.setAdapter(new LoadMoreAdapter(adapter));

        adapter.notifyDataSetChanged();

        //设置text selector
        termArrow = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        // Bounds at two thirds of the minimum size: a drawable with a 30 by 30 minimum gets bounds
        // 0,0,20,20; the float product is truncated by the int cast.
        termArrow.setBounds(0, 0, (int) (termArrow.getMinimumWidth() * 2.0f / 3), (int) (termArrow.getMinimumHeight() * 2.0f / 3));
        klassArrow = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        klassArrow.setBounds(0, 0, klassArrow.getMinimumWidth(), klassArrow.getMinimumHeight());
        drawablePadding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);

        ViewStyler.setBackground(weekFilterView, createSelectorBackground());
        ViewStyler.setBackground(abilityFilterView, createSelectorBackground());
    }

    /**
     * A retry on the error view restarts the whole chain from loadKlasses, which reuses held
     * classes and then refetches the later steps.
     */
    private void initListeners() {
        bindListeners();
        weekFilterView.setOnClickListener(this);
        abilityFilterView.setOnClickListener(this);
        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onRetry(View v) {
                reloadData();
            }
        });
    }

    /**
     * Title bar views are supplied from outside, so their click listeners are bound here each time
     * the page is selected, replacing whatever listener was set on them before, and their texts
     * are refreshed from the current selection.
     */
    @Override
    public void onPageSelected() {
        super.onPageSelected();
        klassSelector.setOnClickListener(this);
        termSelector.setOnClickListener(this);
        updateKlassText(getSelectedKlass());
        updateTermText(getSelectedTerm());
    }

    /**
     * Runs onPageSelected first so the title bar reflects this fragment, then restarts the chain;
     * with classes already held no class request is sent.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        onPageSelected();
        reloadData();
    }

    private void reloadData() {
        loadKlasses();
    }

    /**
     * A class click refetches the class list before showing its popup; a term click fetches
     * kindergarten info behind a loading dialog before deciding. The week popup needs at least two
     * entries, that is the "all" entry plus at least one real week, while any ability entry is
     * enough.
     */
    @Override
    public void onClick(View v) {
        if (v == klassSelector) {
            toggleKlassRequest();
        } else if (v == termSelector) {
            fetchKindergartenInfo(new RalvitecFragment.LoadCallback() {
                @Override
                public void onStart() {
                    LoadingDialogHelper.show(getActivityContext());
                }

                @Override
                public void onSuccess() {
                    LoadingDialogHelper.dismiss();
                    onTermSelectorClick();
                }

                @Override
                public void onFailure() {
                    LoadingDialogHelper.dismiss();
                }
            });
        } else if (v == weekFilterView) {
            if (weeks != null && weeks.size() >= 2) {
                showPopup(weekFilterView, 0);
            }
        } else if (v == abilityFilterView) {
            if (abilities != null && abilities.size() > 0) {
                showPopup(abilityFilterView, 1);
            }
        }
    }

    /**
     * Checks run in order: missing role group one shows the purchase tip; otherwise, with
     * histories loaded, a showing popup is closed, and a new one opens only when the class has at
     * least one kid evaluation. With no histories loaded the click does nothing.
     */
    private void onTermSelectorClick() {
        if (!hasRoleGroupOne()) {
            showTipDialog(String.format(getString(R.string.buy_notify), getString(R.string.evaluation_summary)));
        } else if (histories != null) {
            if (termPopup != null && termPopup.isShowing()) {
                termPopup.dismiss();
            } else {
                if (histories.getKid_eval_count() > 0) {
                    showTermPopup();
                } else {
                    showTipDialog(getString(R.string.suggestion_no_history_plan_until_evaluation_finished));
                }
            }
        }
    }

    /**
     * Held classes go straight to applyKlasses without a request; otherwise the loading view is
     * shown and the list is requested with REQUEST_KLASS, limited to the PLAN function type.
     */
    private void loadKlasses() {
        if (!idle) { return; }
        if (klasses != null && klasses.size() > 0) {
            applyKlasses();
            return;
        }
        contentView.showLoading();
        requestManager.dispatchRequest(this);
        // 获取班级信息
        KlassRequests.loadKlasses(requestManager, this, null, null, REQUEST_KLASS, true, FunctionFilterType.buildType(FunctionFilterType.PLAN));
    }

    /**
     * Keeps the previous class when it is still in the list: indexOf gives -1 for a class that
     * disappeared and Math.max turns that into 0, so with three classes and a missing selection
     * the first class is chosen. An empty list clears the selection and shows the no-program tip.
     */
    private void applyKlasses() {
        if (klasses != null && klasses.size() > 0) {
            Klass selectedKlass = getSelectedKlass();
            int index = selectedKlass != null ? Math.max(0, klasses.indexOf(selectedKlass)) : 0;
            setSelectedKlass(klasses.get(index));
            updateKlassText(getSelectedKlass());
            loadHistories();
        } else {
            setSelectedKlass(null);
            updateKlassText(getSelectedKlass());
            tipsLayout.setStrTip(getString(R.string.tip_no_program));
            showEmpty();
        }
    }


    /**
     * Without a selected class the error view is shown and the chain stops. The adapter receives
     * the class before the request so program items can refer to it.
     */
    private void loadHistories() {
        if (!idle) { return; }
        Klass selectedKlass = getSelectedKlass();
        if (selectedKlass == null) {
            contentView.showError();
            return;
        }
        long kid = selectedKlass.id;
        histories = (HistoriesBean) cache.get(String.valueOf(kid));
        if (histories != null && histories.getHistory() != null && histories.getHistory().size() > 0) {
            applyTerms(histories.getHistory());
            return;
        }
        Map<String, String> params = new HashMap<>();
        adapter.setKid(selectedKlass);
        params.put("klass_id", String.valueOf(selectedKlass.id));
        KlassRequests.loadEvaluationHistory(requestManager, this, null, params, REQUEST_HISTORY, true);
    }

    private void loadLocalHistories() {
        String fakeJsonString = "{\"history\":[{\"pk\":5,\"name\":\"18-19 下学期\"}],\"kid_eval_count\":0}";
        histories = (HistoriesBean) JsonParser.parse(fakeJsonString, HistoriesBean.class);
        histories.sortHistories();
        Klass klass = getSelectedKlass();
        if (klass != null) {
            long kid = klass.id;
        }
        applyTerms(histories.getHistory());
    }

    /**
     * Keeps the current term when found, otherwise the first term; index 0 and -1 both resolve to
     * the first element. With no terms the selection is cleared, and weeks are loaded in either
     * case.
     */
    private void applyTerms(List<TermBean> terms) {
        if (terms != null && terms.size() > 0) {
            TermBean term = getSelectedTerm();
            int index = term != null ? terms.indexOf(term) : -1;
            setSelectedTerm(terms.get(index > 0 ? index : 0));
        } else {
            setSelectedTerm(null);
        }
        updateTermText(getSelectedTerm());
        loadWeeks();

    }

    /**
     * Class and term parameters are added only when selected, so a missing selection just leaves
     * them out of the week request rather than stopping the chain.
     */
    private void loadWeeks() {
        if (!idle) { return; }
        Map<String, String> params = new HashMap<String, String>();
        Klass selectedKlass = getSelectedKlass();
        if (selectedKlass != null) {
            adapter.setKid(selectedKlass);
            params.put("klass_id", String.valueOf(selectedKlass.id));
        }
        TermBean selectedTerm = getSelectedTerm();
        if (selectedTerm != null) {
            params.put("semester", String.valueOf(selectedTerm.pk));
        }
        String url = String.format("%s/api/v1/plan/teacher/week", ApiUrls.getFurionUrl());
        if (programType == 5) {
        }
        contentView.showLoading();
        requestManager.dispatchRequest(this);
        requestManager.requestKlasses(0, url, null, params, WeekBean.class, REQUEST_WEEK);
    }


    /**
     * Rebuilt week entries are new objects, so keeping the previous week depends on
     * WeekBean.equals; a miss gives -1, clamped to 0, the "all" entry. Week 0 shows the generic
     * label instead of its name.
     */
    private void applyWeeks() {
        if (weeks != null && weeks.size() > 0) {
            WeekBean selectedWeek = getSelectedWeek();
            int index = Math.max(0, selectedWeek == null ? -1 : weeks.indexOf(selectedWeek));
            XWeekBean week = weeks.get(index);
            setSelectedWeek(week);
            if (week.week == 0) {
                weekText.setText(getString(R.string.week_name));
            } else {
                weekText.setText(week.weekName);
            }
        } else {
            setSelectedWeek(null);
        }
        loadAbilities();
    }

    /**
     * Held abilities are reused; otherwise the list is fetched, from MockResponder.sportsTypesUrl
     * for sports and from the eval_types endpoint otherwise.
     */
    private void loadAbilities() {
        if (!idle) { return; }
        if (abilities != null && abilities.size() > 0) {
            applyAbilities();
            return;
        }
        String url = String.format("%s/api/v1/eval_types", ApiUrls.getFurionUrl());
        if (programType == 5) {
            url = MockResponder.sportsTypesUrl;
        }
        contentView.showLoading();
        requestManager.dispatchRequest(this);
        requestManager.requestKlasses(0, url, null, null, SelectAbilityBean.class, REQUEST_ABILITY);
    }

    /**
     * Same selection rule as applyWeeks: a previous ability not found falls back to index 0, the
     * "all" entry whose pk is "0". The chain ends by refreshing the program list.
     */
    private void applyAbilities() {
        if (abilities != null && abilities.size() > 0) {
            ProgramAbilityBean selectedAbility = getSelectedAbility();
            int index = Math.max(0, selectedAbility == null ? -1 : abilities.indexOf(selectedAbility));
            ProgramAbilityBean ability = abilities.get(index);
            setSelectedAbility(ability);
            if ("0".equals(ability.pk)) {
                klassText.setText(getString(isSports() ? R.string.type_name : R.string.ability_name));
            } else {
                klassText.setText(ability.name);
            }
        } else {
            setSelectedAbility(null);
        }
        loadPrograms(REFRESH);
    }

    /**
     * LOAD_MORE requests the next page directly. REFRESH first fetches kindergarten info and
     * clears idle during that fetch, so gestures and popup selections are turned away until it
     * finishes; on failure both spinners stop and the error view is shown.
     */
    private void loadPrograms(final int firstRequestType) {
        if (!idle) { return; }
        if (firstRequestType == LOAD_MORE) {
            requestPrograms(firstRequestType);
        } else {
            fetchKindergartenInfo(new RalvitecFragment.LoadCallback() {
                @Override
                public void onStart() {
                    idle = false;
                    contentView.showLoading();
                }

                @Override
                public void onSuccess() {
                    // Restoring idle must come before requestPrograms, whose own idle guard would
                    // otherwise return without sending anything.
                    idle = true;
                    requestPrograms(firstRequestType);
                }

                @Override
                public void onFailure() {
                    idle = true;
                    setRefreshing(false);
                    setLoadingMore(false);
                    contentView.showError();
                }
            });
        }
    }

    /**
     * A refresh must pass checkPrerequisites, then resets to page 1 and empties the list; a load
     * more increments the page, e.g. from 1 to 2 after a refresh. Week and ability ids of "0" mean
     * "all" and are left out; otherwise each is sent under two keys so both endpoints get them.
     */
    private void requestPrograms(int requestType) {
        if (!idle) { return; }
        if (requestType == REFRESH) { //is refresh
            if (!checkPrerequisites()) { return; }
            currentPage = 1;
            programs.clear();
        } else {
            currentPage++;
        }
        Map<String, String> params = new HashMap<String, String>();
        Klass selectedKlass = getSelectedKlass();
        if (selectedKlass != null) {
            params.put("klass_id", String.valueOf(selectedKlass.id));
        }
        WeekBean selectedWeek = getSelectedWeek();
        if (selectedWeek != null && !"0".equals(selectedWeek.weekId)) {
            params.put("week_work", selectedWeek.weekId);
            params.put("week", selectedWeek.weekId);
        }
        ProgramAbilityBean selectedAbility = getSelectedAbility();
        if (selectedAbility != null && !"0".equals(selectedAbility.pk)) {
            params.put("ability", selectedAbility.pk);
            params.put("project_type", selectedAbility.pk);
        }
        TermBean selectedTerm = getSelectedTerm();
        if (selectedTerm != null) {
            params.put("semester", String.valueOf(selectedTerm.pk));
        }
        params.put("page", String.valueOf(currentPage));

        // The base URL comes from onJump; sports replaces the whole path, so the two program types
        // reach different services.
        String url = String.format("%s/api/v1/plan/teacher", onJump());
        if (programType == 5) {
            //正式模式
            url = String.format("%s/plan/api/v1/teacher/data/list", onJump());
        }
        Logger.log(this, "program url is " + url);
        requestManager.dispatchRequest(this);
        setRefreshing(true);
        requestManager.requestKlasses(0, url, null, params, null, REQUEST_PROGRAM);
    }

    /**
     * Called only after a response added items; stops the pull spinner and switches the content
     * view from loading or error to the list.
     */
    private void showPrograms() {
        adapter.notifyDataSetChanged();
        setRefreshing(false);
        contentView.showContent();
    }

    /**
     * Position 0 handles the week popup and 1 the ability popup. A second click while showing
     * closes it. Each popup is created once; its listener reads the fields on every selection, and
     * each show passes the current list with the selected index, clamped to 0 when the selection
     * is absent.
     */
    private void showPopup(View anchor, int selectorPosition) {
        if (selectorPosition == 0) {
            if (weekPopup != null && weekPopup.isShowing()) {
                weekPopup.dismiss();
                return;
            }
            if (weekPopup == null) {
                weekPopup = XPopupWindow.create(getActivityContext());
                weekPopup.setTouchInterceptor(new ViewTouchDetector(weekFilterView));
                weekPopup.setPopupListener(new PopupListener() {
                    @Override
                    public void onShown() {
                        weekFilterView.setChecked(true);
                        abilityFilterView.setChecked(false);
                    }

                    @Override
                    public void onItemSelected(int position) {
                        weekFilterView.setChecked(false);
                        abilityFilterView.setChecked(false);
                        // Selections made while busy are rejected with a toast before any state
                        // changes, so the chain is not restarted mid-request.
                        if (!idle) {
                            ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
                            return;
                        }
                        if (position >= 0 && position < weeks.size()) {
                            WeekBean bean = weeks.get(position);
                            if (bean != null) {
                                if(bean.week == 0){
                                    weekText.setText(getString(R.string.week_name));
                                }else {
                                    weekText.setText(bean.weekName);
                                }
                                // The label is updated even when the same week is chosen again,
                                // but programs are reloaded only when the selection actually
                                // changes.
                                if (!bean.equals(getSelectedWeek())) {
                                    setSelectedWeek(bean);
                                    loadPrograms(REFRESH);
                                }
                            }
                        }

                    }
                });
            }
            int index = Math.max(0, weeks.indexOf(getSelectedWeek()));
            weekPopup.setItemsAt(weeks, index).show(anchor);
            return;
        }
        if (selectorPosition == 1) {
            if (abilityPopup != null && abilityPopup.isShowing()) {
                abilityPopup.dismiss();
                return;
            }
            if (abilityPopup == null) {
                abilityPopup = XPopupWindow.create(getActivityContext());
                //设置绑定关系
                abilityPopup.setTouchInterceptor(new ViewTouchDetector(abilityFilterView));
                //设置切换界面对应的样式
                abilityPopup.setPopupListener(new PopupListener() {
                    @Override
                    public void onShown() {
                        abilityFilterView.setChecked(true);
                        weekFilterView.setChecked(false);
                    }

                    /**
                     * 选择子框中的选项时，进行逻辑操作
                     */
                    @Override
                    public void onItemSelected(int position) {
                        weekFilterView.setChecked(false);
                        abilityFilterView.setChecked(false);
                        if (!idle) {
                            ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
                            return;
                        }
                        if (position >= 0 && position < abilities.size()) {
                            ProgramAbilityBean bean = abilities.get(position);
                            if (bean != null) {
                                if ("0".equals(bean.pk)) {
                                    klassText.setText(getString(isSports() ? R.string.type_name : R.string.ability_name));
                                } else {
                                    klassText.setText(bean.name);
                                }
                                // As with weeks, only a different ability triggers a program
                                // refresh; re-picking the current one just resets the label.
                                if (!bean.equals(getSelectedAbility())) {
                                    setSelectedAbility(bean);
                                    loadPrograms(REFRESH);
                                }
                            }
                        }

                    }
                });
            }
            int index = Math.max(0, abilities.indexOf(getSelectedAbility()));
            abilityPopup.setItemsAt(abilities, index).show(anchor);
            return;

        }
    }


    /**
     * Opening the class popup always refetches classes first under REQUEST_SUGGESTION; onSuccess
     * then dismisses the loading dialog and shows the popup, and onFailure only dismisses the
     * dialog.
     */
    private void toggleKlassRequest() {
        if (klassPopup != null && klassPopup.isShowing()) {
            klassPopup.dismiss();
        } else {
            if (!idle) {
                ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
                return;
            }
            LoadingDialogHelper.show(getActivityContext());
            requestManager.dispatchRequest(ProgramFragment.this);
            KlassRequests.loadKlasses(
                    requestManager,
                    this,
                    null,
                    null,
                    REQUEST_SUGGESTION,
                    true,
                    FunctionFilterType.buildType(FunctionFilterType.PLAN));
        }
    }

    /**
     * Anchored to the title bar and created once. The highlighted index comes from the popup
     * itself unless a class is selected, in which case indexOf is used. Picking a different class
     * clears the term, so applyTerms falls back to the first term of the new class, and restarts
     * from loadHistories.
     */
    private void showKlassPopup() {
        if (klasses == null || klasses.size() == 0) { return; }
        if (klassPopup == null) {
            klassPopup = GridPopupWindow.create(getActivityContext(), titleBar);
            klassPopup.setTouchModal(false);
            klassPopup.setTouchInterceptor(new ViewTouchDetector(klassSelector));
            klassPopup.setListener(new GridPopupWindow.GridPopupListener() {
                @Override
                public void onShown() {
                    klassSelector.setChecked(true);
                }

                @Override
                public void onItemSelected(int position) {
                    klassSelector.setChecked(false);
                    if (!idle) {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
                        return;
                    }
                    PopupItem popupItem = klassPopup.getItem(position);
                    if (popupItem instanceof Klass) {
                        Klass klass = (Klass) popupItem;
                        if(!klass.equals(getSelectedKlass())) {
                            setSelectedKlass(klass);
                            updateKlassText(klass);
                            setSelectedTerm(null);
                            loadHistories();
                        }
                    }
                }
            });
        }
        int index = klassPopup.getSelectedIndex();
        Klass klass = getSelectedKlass();
        if (klass != null) {
            index = klasses.indexOf(klass);
        }
        klassPopup.setItems(klasses, index);
        klassPopup.show();
    }

    /**
     * Does nothing when histories or their term list are missing. Picking a different term
     * restarts the chain from loadWeeks, which refetches weeks, reapplies abilities and refreshes
     * programs.
     */
    private void showTermPopup() {
        if (histories == null) { return; }
        List<TermBean> terms = histories.getHistory();
        if (terms == null || terms.size() == 0) {return;}
        if (termPopup == null) {
            termPopup = GridPopupWindow.create(getActivityContext(), titleBar);
            termPopup.setTouchModal(false);
            termPopup.setTouchInterceptor(new ViewTouchDetector(termSelector));
            termPopup.setListener(new GridPopupWindow.GridPopupListener() {
                @Override
                public void onShown() {
                    termSelector.setChecked(true);
                }

                @Override
                public void onItemSelected(int position) {
                    termSelector.setChecked(false);
                    if (!idle) {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
                        return;
                    }
                    PopupItem popupItem = termPopup.getItem(position);
                    if (popupItem instanceof TermBean) {
                        TermBean term = (TermBean) popupItem;
                        if(!term.equals(getSelectedTerm())) {
                            setSelectedTerm(term);
                            updateTermText(term);
                            loadWeeks();
                        }
                    }
                }
            });
        }
        int index = termPopup.getSelectedIndex();
        TermBean term = getSelectedTerm();
        if (term != null) {
            index = terms.indexOf(term);
        }
        termPopup.setItems(terms, index);
        termPopup.show();
    }

    /**
     * Sets idle first so any follow-up step can run. Each handled branch returns; an unknown code,
     * or an extra of an unexpected type, falls through to onFailure.
     */
    @Override
    public void onSuccess(ResponseBuilder response) {
        idle = true;
        if (response.getCode() == REQUEST_KLASS || response.getCode() == REQUEST_SUGGESTION) {
            if (response.getExtra() instanceof ClassBean) {
                ClassBean classes = (ClassBean) response.getExtra();
                if (klasses == null) {
                    klasses = new ArrayList<Klass>();
                } else {
                    klasses.clear();
                }
                klasses.addAll(classes.klasses);
                if (response.getCode() == REQUEST_KLASS) {
                    applyKlasses();
                } else {
                    LoadingDialogHelper.dismiss();
                    showKlassPopup();
                }
                return;
            }
        } else if (response.getCode() == REQUEST_HISTORY) {
            if (response.getExtra() instanceof HistoriesBean) {
                histories = (HistoriesBean) response.getExtra();
                histories.sortHistories();
                Klass klass = getSelectedKlass();
                if (klass != null) {
                    long kid = klass.id;
                }
                applyTerms(histories.getHistory());
                return;
            }
        } else if (response.getCode() == REQUEST_WEEK) {
            if (response.getExtra() instanceof WeekBean) {
                WeekBean selectedWeek = (WeekBean) response.getExtra();
                weeks.clear();
                XWeekBean week;
                // A response with week N yields N+1 entries: index 0 is "all" with weekId "0",
                // then weeks 1 to N; week 3 gives all, 1, 2 and 3. Week 0 gives only "all", which
                // keeps the week popup closed.
                for (int i = 0; i <= selectedWeek.week; i++) {
                    week = new XWeekBean();
                    if (i == 0) {
                        week.week = 0;
                        week.weekId = "0";
                        week.weekName = Strings.ALL_LABEL;
                    } else {
                        String pos1 = getString(R.string.week_object);
                        week.week = i;
                        week.weekId = i + "";
                        week.weekName =String.format(pos1, i+"");
                    }
                    weeks.add(week);
                }
                applyWeeks();
                return;
            }
        } else if (response.getCode() == REQUEST_ABILITY) {
            if (response.getExtra() instanceof SelectAbilityBean) {
                SelectAbilityBean abilitiesBean = (SelectAbilityBean)response.getExtra();
                abilities.clear();
                if (abilitiesBean.data != null) {
                    for(int i = 0; i < abilitiesBean.data.size(); i++) {
                        abilities.add(new XProgramAbilityBean(abilitiesBean.data.get(i)));
                    }
                }
                // The synthetic "all" entry is inserted at index 0 after the server items, so
                // applyAbilities defaults to it and requestPrograms omits the filter.
                XProgramAbilityBean item = new XProgramAbilityBean();
                item.pk = "0";
                item.name = Strings.ALL_LABEL;
                abilities.add(0, item);
                applyAbilities();
                return;
            }
        } else if (response.getCode() == REQUEST_PROGRAM) {
            // After a refresh the list was cleared, so this is 0; during load more it is the count
            // before the page. With 10 items and a page adding none, the size stays 10 and
            // setNoMoreData ends paging.
            int originalSize = programs.size();
            String dataKey = null;
            if(programType == 5){
                dataKey = "data";
            }
            if (ProgramUtils.parseProgramList(response, programs, dataKey)) {
                if (programs.size() > originalSize) {
                    setHasMore();
                }else {
                    setNoMoreData();
                }

                // An empty result shows a filter-specific tip when a week or ability other than
                // "all" is active, and the general no-program tip otherwise.
                if (programs != null && programs.size() > 0) {
                    showPrograms();
                    return;
                } else {
                    WeekBean selectedWeek = getSelectedWeek();
                    ProgramAbilityBean selectedAbility = getSelectedAbility();
                    if ((selectedWeek != null && !"0".equals(selectedWeek.weekId)) ||
                            (selectedAbility != null && !"0".equals(selectedAbility.pk))) {
                        tipsLayout.setStrTip(getString(R.string.program_noselected));
                    } else {
                        tipsLayout.setStrTip(getString(R.string.tip_no_program));
                    }
                    showEmpty();
                    return;
                }
            }
        }
        onFailure(response);
    }

    /**
     * A failed class refresh for the popup only closes the loading dialog and leaves the current
     * content alone. Other failures show the error view; a failed program page also rolls back the
     * page number, e.g. 3 becomes 2, and stops both spinners.
     */
    @Override
    public void onFailure(ResponseBuilder response) {
        idle = true;
        if (response.getCode() == REQUEST_SUGGESTION) {
            LoadingDialogHelper.dismiss();
            return;
        }
        contentView.showError();
        if (response.getCode() == REQUEST_PROGRAM) {
            currentPage = Math.max(1, currentPage - 1);
            setRefreshing(false);
            listView.setXLoadText(getString(R.string.loading_error));
            setLoadingMore(false);
        }
    }

    /**
     * Load more while busy stops the footer spinner and does nothing; when no more pages exist it
     * reasserts the end state instead of requesting. A pull refresh while busy is cancelled the
     * same way.
     */
    private void bindListeners(){
        listView.setXLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!idle) {
                    setLoadingMore(false);
                    return;
                }
                if(!hasMore) {
                    setNoMoreData();
                } else {
                    listView.setXLoadText(getString(R.string.loading));
                    loadPrograms(LOAD_MORE);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!idle) {
                    setRefreshing(false);
                    return;
                }
                loadPrograms(REFRESH);
            }
        });
    }


    /**
     * Teachers must own the selected class. Sports programs then need role group five, others role
     * group one. Each failure stops both spinners and shows the empty view with a reason; on
     * success the tip is preset to the no-selection text.
     */
    private boolean checkPrerequisites() {
        if(UserSession.getRoleType().role_type == UserRole.TEACHER.getType())
        {
            String uid = UserSession.getUserId(getActivityContext());
            Klass klass = getSelectedKlass();
            if (klass == null || !klass.isOwner(uid)) {
                String tips = String.format(getString(R.string.tip_not_klass_owner),getString(R.string.tab_scheme));
                tipsLayout.setStrTip(tips);
                setRefreshing(false);
                setLoadingMore(false);
                contentView.showEmpty();
                return false;
            }
        }

        if(programType == 5)
        {
            if(!hasRoleGroupFive()){
                String notify =String.format(getString(R.string.buy_notify),getString(R.string.title_sport_evaluation));
                tipsLayout.setStrTip(notify);
                setRefreshing(false);
                setLoadingMore(false);
                contentView.showEmpty();
                return false;
            }
        }else {
            if (!hasRoleGroupOne()) {
                String notify = String.format(getString(R.string.buy_notify), getString(R.string.evaluation_summary));
                tipsLayout.setStrTip(notify);
                setRefreshing(false);
                setLoadingMore(false);
                contentView.showEmpty();
                return false;
            }
        }
        tipsLayout.setStrTip(getString(R.string.program_noselected));
        return true;

    }

    private void showEmpty() {
        setRefreshing(false);
        setLoadingMore(false);
        contentView.showEmpty();
    }

    /**
     * Disables the load-more footer and shows the end text; setHasMore reverses this when a later
     * page adds items.
     */
    private void setNoMoreData(){
        hasMore = false;
        listView.setXLoadEnabled(false);
        listView.setXLoadText(getString(R.string.load_end));
        listView.setXLoading(false);
    }

    private void setHasMore(){
        hasMore = true;
        listView.setXLoadEnabled(true);
        listView.setXLoadText(getString(R.string.up_loading_more));
        listView.setXLoading(false);
    }

    private void setRefreshing(boolean refreshing) {
        refreshLayout.setXRefreshing(refreshing);
    }

    private void setLoadingMore(boolean loadingMore) {
        listView.setXLoading(loadingMore);
    }

    private TermBean getSelectedTerm() {
        return selectedTerm;
    }

    /**
     * The class lives in the host, keyed by programType, so it survives onFragmentClear only until
     * the explicit setKlass(null) there.
     */
    private Klass getSelectedKlass() {
        return callback.getKlass(programType);
    }

    private void setSelectedKlass(Klass klass) {
        callback.setKlass(klass, programType);
    }

    private void setSelectedTerm(TermBean term) {
        this.selectedTerm = term;
    }

    private WeekBean getSelectedWeek() {
        return selectedWeek;
    }

    private void setSelectedWeek(WeekBean selectedWeek) {
        this.selectedWeek = selectedWeek;
    }

    private ProgramAbilityBean getSelectedAbility() {
        return selectedAbility;
    }

    private void setSelectedAbility(ProgramAbilityBean selectedAbility) {
        this.selectedAbility = selectedAbility;
    }

    /**
     * A term whose item name is empty falls back to the generic term title; the arrow is set only
     * when a term exists.
     */
    private void updateTermText(TermBean term) {
        boolean showTerms = term != null;
        // the term selector is always hidden
        termSelector.setVisibility(View.GONE);
        if (showTerms) {
            String text = getString(R.string.title_term);
            if(!TextUtils.isEmpty(term.getItemName())) {
                text = term.getItemName();
            }
            termSelector.setText(text);
            termSelector.setCompoundDrawables(null, null, termArrow, null);
            termSelector.setCompoundDrawablePadding(drawablePadding);
        }
    }

    /**
     * With no class the title shows the tab name and no arrow; a class with an empty name shows
     * the generic class title with the arrow.
     */
    private void updateKlassText(Klass klass) {
        String text = getString(R.string.tab_scheme);
        if (klass != null) {
            text = getString(R.string.title_klass);
            if(!TextUtils.isEmpty(klass.getItemName()))
            {
                text = klass.getItemName();
            }

        }
        klassSelector.setText(text);
        if (klass == null) {
            klassSelector.setCompoundDrawables(null, null, null, null);
        } else {
            klassSelector.setCompoundDrawables(null, null, klassArrow, null);
            klassSelector.setCompoundDrawablePadding(drawablePadding);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empties the cache, the class, week and ability lists, the host's class and term, and the
     * local selections, and resets hasMore and idle, so the next onFragmentShown requests
     * everything again from the class list.
     */
    @Override
    public void onFragmentClear()
    {
        super.onFragmentClear();
        cache.clear();
        if (klasses != null) {
            klasses.clear();
        }
        if (weeks != null) {
            weeks.clear();
        }
        if (abilities != null) {
            abilities.clear();
        }
        callback.setKlass(null, programType);
        callback.setTerm(null, programType);
        selectedTerm = null;
        setSelectedWeek(null);
        setSelectedAbility(null);
        hasMore = true;
        histories = null;
        idle = true;
    }

    /**
     * Empty messages are ignored so no blank dialog is shown.
     */
    private void showTipDialog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        DialogHelper.getInstance().createInputDialog(getActivity(), getString(R.string.title_suggestion), message, getString(R.string.action_suggestion_read)).show();
    }

    /**
     * Builds two white rectangles that differ only in border color, grey for normal and blue for
     * checked, and combines them with DrawableFactory for the filter views, whose checked state
     * the popup listeners toggle.
     */
    private Drawable createSelectorBackground() {
        int checkedColor = ContextCompat.getColor(getActivityContext(), R.color.color_blue_light);
        int normalColor = ContextCompat.getColor(getActivityContext(), R.color.color_text_69);
        RoundGradientDrawable normal = new RoundGradientDrawable(true);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setColor(Color.WHITE);
        normal.setStroke(1, normalColor);
        RoundGradientDrawable checked = new RoundGradientDrawable(true);
        checked.setShape(GradientDrawable.RECTANGLE);
        checked.setColor(Color.WHITE);
        checked.setStroke(1, checkedColor);
        return DrawableFactory.createStateDrawable(normal, checked);
    }

    /**
     * Base URL for the program list only: the sports service for type 5, otherwise the Furion
     * service that the week and ability requests use directly.
     */
    public String onJump()
    {
        return programType == 5 ? ApiUrls.getSportUrl():ApiUrls.getFurionUrl();
    }

    private boolean isSports(){
        return programType == 5;
    }
}
