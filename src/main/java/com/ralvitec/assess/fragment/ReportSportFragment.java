/*
 * Shows a sports evaluation report built from five panels inside a swipe-to-refresh layout and a
 * ContentView that switches between loading, error, empty and content states. Every refresh,
 * whether from a swipe, the retry button or the fragment being shown, goes through requestData.
 * requestData checks the network, then calls fetchKindergartenInfo, then checkAccess, and then
 * loadData. loadData hands the role code, the term and, for non-directors, the class to each
 * panel. The host activity must implement Callback, which supplies the class and term for type 7.
 * The panels are passed this fragment, and the show and stopRefreshing methods are public so that
 * code holding the fragment can drive the shared state view.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.helper.SportBasicInfoHelper;
import com.ralvitec.assess.helper.SportReportPresenter;
import com.ralvitec.assess.helper.SportSixReportHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.view.TipsLayout;

public class ReportSportFragment extends RalvitecFragment {
    public static final String TAG = ReportSportFragment.class.getSimpleName();

    /**
     * Set in onAttach and never null afterwards; the only source of the current class and term.
     */
    private Callback callback;

    // 数据面板
    private SportBasicInfoHelper basicInfoPanel;   // 基本信息
    private SportReportPresenter wholeScorePanel;    // 总体概况
    private SportReportPresenter growDevelopPanel;   // 生长发育
    /**
     * Both six-report panels use the same helper class and are told apart by the int passed in
     * initViews: 1 is built with the ≥3/=5/<3 score columns and 2 with the ≥2/=3/=1 columns.
     */
    private SportSixReportHelper sixPanel;
    private SportSixReportHelper activePanel;

    private TipsLayout tipsLayout;
    private ContentView contentView;
    private SwipeRefreshLayout refreshLayout;

    public static ReportSportFragment onJump() {
        return new ReportSportFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so that a host without Callback crashes here, not later inside
        // getCurrentKlass or checkAccess.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        this.callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_sport, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panels and state views are looked up only once the layout has been inflated, so
        // every field below stays null until this runs.
        initViews();
    }

    private void initViews() {
        tipsLayout = (TipsLayout) findView(R.id.view_empty);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_blue_light);
        // Swipe and retry both call requestData, not loadData, so the network and access checks
        // are never skipped.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });

        contentView = (ContentView) findView(R.id.content_view);
        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onRetry(View view) {
                requestData();
            }
        });

        // 基本信息
        basicInfoPanel = new SportBasicInfoHelper(getActivity(),
                findView(R.id.report_basic_info_root), this);

        // 总体概况
        wholeScorePanel = new SportReportPresenter(getActivity(),
                findView(R.id.whole_score_root), 1, this);

        // 生长发育
        growDevelopPanel = new SportReportPresenter(getActivity(),
                findView(R.id.grow_develop_root), 2, this);

        // The trailing strings are the column headers shown by the panel.
        sixPanel = new SportSixReportHelper(getActivity(),
                findView(R.id.six_root), 1, this, "项目", "达标(≥3分)", "优秀(=5分)", "不达标(＜3分)");

        activePanel = new SportSixReportHelper(getActivity(),
                findView(R.id.active_root), 2, this, "项目", "达标(≥2分)", "优秀(=3分)", "不达标(=1分)");
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Reloads each time the fragment is shown, so the class and term are read from the
        // callback again rather than cached.
        refresh();
    }

    private void loadData() {
        Klass klass = getCurrentKlass();
        TermBean term = getCurrentTerm();
        int roleCode = UserSession.getRoleTypeCode(getActivityContext());

        // The spinner is switched on before branching; only the no-class branch below switches it
        // off here.
        refreshLayout.setRefreshing(true);
        // Directors see the class list in every panel and the panels receive a null class. Any
        // other role needs a selected class.
        if (roleCode == UserRole.DIRECTOR.getType()) {
            wholeScorePanel.setClassListVisibility(View.VISIBLE);
            growDevelopPanel.setClassListVisibility(View.VISIBLE);
            sixPanel.setClassListVisibility(View.VISIBLE);
            activePanel.setClassListVisibility(View.VISIBLE);

            basicInfoPanel.load(roleCode, term, null);
            wholeScorePanel.refresh(roleCode, term, null);
            growDevelopPanel.refresh(roleCode, term, null);
            sixPanel.refresh(roleCode, term, null);
            activePanel.refresh(roleCode, term, null);
        } else {
            // With no class nothing is requested and the empty state is shown. The tip text is
            // whatever checkAccess last set.
            if (klass == null) {
                refreshLayout.setRefreshing(false);
                contentView.showEmpty();
            } else {
                wholeScorePanel.setClassListVisibility(View.GONE);
                growDevelopPanel.setClassListVisibility(View.GONE);
                sixPanel.setClassListVisibility(View.GONE);
                activePanel.setClassListVisibility(View.GONE);

                basicInfoPanel.load(roleCode, term, klass);
                wholeScorePanel.refresh(roleCode, term, klass);
                growDevelopPanel.refresh(roleCode, term, klass);
                sixPanel.refresh(roleCode, term, klass);
                activePanel.refresh(roleCode, term, klass);
            }
        }
    }

    public void refresh() {
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refreshLayout is assigned in initViews, so this relies on the view having been created.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        return super.onFragmentBackPressed();
    }

    public Klass getCurrentKlass() {
        // Both getters pass the same type 7 to the host.
        return callback.getKlass(7);
    }

    public TermBean getCurrentTerm() {
        return callback.getTerm(7);
    }

    private void requestData() {
        // When offline, checkNetwork has already stopped the spinner and shown the error state, so
        // no request starts.
        if (checkNetwork()) {
            fetchKindergartenInfo(new LoadCallback() {
                @Override
                public void onStart() {
                    contentView.showLoading();
                }

                @Override
                public void onSuccess() {
                    // checkAccess may show an empty state with a tip instead, and in that case no
                    // panel is loaded.
                    if (checkAccess()) {
                        loadData();
                    }
                }

                @Override
                public void onFailure() {
                    // The error state offers retry, which the listener from initViews sends back
                    // to requestData.
                    stopRefreshing();
                    contentView.showError();
                }
            });
        }
    }

    /**
     * 检查权限
     */
    private boolean checkAccess() {
        // Checks run in order and the first match wins. For example, a teacher whose selected
        // class is owned by another user gets the not-owner tip even without role group five.
        // Anyone else without role group five gets the purchase tip. If access is allowed, the tip
        // is reset to the generic no-data text so that a later empty state does not keep an old
        // message.
        boolean accessAllow = true;
        String userId = UserSession.getUserId(getActivityContext());
        int roleCode = UserSession.getRoleTypeCode(getActivityContext());
        Klass klass = callback.getKlass(7);
        if (roleCode == UserRole.TEACHER.getType() &&
                (klass == null || !klass.isOwner(userId))) {
            // The string resource is a format string; the sport evaluation title fills its
            // placeholder.
            String content = String.format(getString(R.string.tip_not_klass_owner), getString(R.string.title_sport_evaluation));
            tipsLayout.setStrTip(content);
            refreshLayout.setRefreshing(false);
            contentView.showEmpty();
            accessAllow = false;
        } else if (!hasRoleGroupFive()) {
            String content = String.format(getString(R.string.buy_notify), getString(R.string.title_sport_evaluation));
            tipsLayout.setStrTip(content);
            refreshLayout.setRefreshing(false);
            contentView.showEmpty();
            accessAllow = false;
        } else {
            tipsLayout.setStrTip(getString(R.string.no_data));
        }
        return accessAllow;
    }

    public boolean checkNetwork() {
        boolean result = true;
        // The offline path also dismisses any loading dialog, since no response will arrive to
        // close it.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            stopRefreshing();
            contentView.showError();
            LoadingDialogHelper.dismiss();
            result = false;
        }
        return result;
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * The tip is set before the empty state is shown, so that state displays this text.
     */
    public void showTip(String tip) {
        tipsLayout.setStrTip(tip);
        contentView.showEmpty();
    }

    public void showContent() {
        contentView.showContent();
    }

    public void showLoading() {
        contentView.showLoading();
    }

    public void showEmpty() {
        contentView.showEmpty();
    }

    /**
     * The host resolves class and term by an int type; this fragment always asks for 7.
     */
    public interface Callback {
        Klass getKlass(int type);

        TermBean getTerm(int type);
    }
}
