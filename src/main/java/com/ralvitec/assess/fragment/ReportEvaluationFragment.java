/*
 * Shows three report sections, each loaded by a helper bound to its own root view and given this
 * fragment. Showing the fragment, pulling down or retrying all go through loadData, which checks
 * the network and runs fetchKindergartenInfo. It then checks role preconditions and has each
 * helper load for the current term and class. The earlyEdu flag picks which class and term the
 * host Callback returns (source 2 when set, 1 otherwise) and which title the tips use.
 */
package com.ralvitec.assess.fragment;

import android.annotation.SuppressLint;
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
import com.ralvitec.assess.common.widget.CloudWebView;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.helper.BasicInfoHelper;
import com.ralvitec.assess.helper.GroupDevelopHelper;
import com.ralvitec.assess.helper.MultipleIntelligenceReport;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.view.TipsLayout;

/**
 * Desc: 多元智能报告，群体发展，基本信息
 */
@SuppressLint("JavascriptInterface")
public class ReportEvaluationFragment extends RalvitecFragment implements CloudWebView.WebErrorListener {
    public static final String TAG = ReportEvaluationFragment.class.getSimpleName();

    // callback
    private Callback callback;
    // views
    private TipsLayout emptyView;
    private ContentView contentView;
    private SwipeRefreshLayout refreshLayout;
    // helper
    private BasicInfoHelper basicInfoHelper;
    private GroupDevelopHelper groupDevelopHelper;
    private MultipleIntelligenceReport intelligenceHelper;
    // params
    private boolean earlyEdu = false;


    public static ReportEvaluationFragment newInstance() {
        return new ReportEvaluationFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here stops the fragment from attaching to a host that cannot supply the class
        // and term.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        this.callback = (Callback) context;
    }


    public interface Callback {
        Klass getKlass(int source);

        TermBean getTerm(int source);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }


    @Override
    @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        onJump();
    }


    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        onRefresh();
    }


    private void onJump() {
        emptyView = (TipsLayout) findView(R.id.view_empty);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.color_blue_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        contentView = (ContentView) findView(R.id.content_view);
        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onRetry(View errorView) {
                loadData();
            }
        });

        intelligenceHelper = new MultipleIntelligenceReport(getActivity(), findView(R.id.mutiple_intelligence_root), this);
        groupDevelopHelper = new GroupDevelopHelper(getActivity(), findView(R.id.report_group_develop_root), this);
        basicInfoHelper = new BasicInfoHelper(getActivity(), findView(R.id.report_basic_info_root), this);
    }


    public void onRefresh() {
        loadData();
    }


    /**
     * When offline, this stops the spinner, shows the error view, dismisses the loading dialog and
     * returns false, so loadData simply does nothing more.
     */
    public boolean checkNetWork() {
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            stopFreshAnimation();
            contentView.showError();
            LoadingDialogHelper.dismiss();

            return false;
        }

        return true;
    }


    private void loadData() {
        if (checkNetWork()) {
            fetchKindergartenInfo(new LoadCallback() {
                @Override
                public void onStart() {
                    // The loading view appears only on this path. An offline check goes straight
                    // to the error view without it.
                    contentView.showLoading();
                }


                @Override
                public void onSuccess() {
                    if (checkPrecondition()) {
                        loadContent();
                    }
                }


                @Override
                public void onFailure() {
                    stopFreshAnimation();
                    contentView.showError();
                }
            });
        }
    }


    /**
     * Starts the spinner and asks all three helpers to load. Directors load even when klass is
     * null. For other roles, a null klass stops the spinner and shows the empty view instead.
     */
    private void loadContent() {
        Klass klass = getKlass();
        TermBean term = getTerm();
        int roleType = UserSession.getRoleTypeCode(getActivityContext());

        refreshLayout.setRefreshing(true);
        if (roleType == UserRole.DIRECTOR.getType()) {
            intelligenceHelper.reload(earlyEdu, roleType, term, klass);
            groupDevelopHelper.loadReport(earlyEdu, roleType, term, klass);
            basicInfoHelper.load(earlyEdu, roleType, term, klass);
        } else {
            if (null == klass) {
                refreshLayout.setRefreshing(false);
                contentView.showEmpty();
            } else {
                intelligenceHelper.reload(earlyEdu, roleType, term, klass);
                groupDevelopHelper.loadReport(earlyEdu, roleType, term, klass);
                basicInfoHelper.load(earlyEdu, roleType, term, klass);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshLayout.setRefreshing(false);
    }


    @Override
    public boolean onFragmentBackPressed() {
        return super.onFragmentBackPressed();
    }


    /**
     * A web view timeout or error only ends the spinner and leaves the content state as it is.
     */
    @Override
    public void onTimeout(CloudWebView webView) {
        refreshLayout.setRefreshing(false);
    }


    @Override
    public void onError(CloudWebView webView) {
        refreshLayout.setRefreshing(false);
    }


    /**
     * A teacher must own the class for the current mode. After that, early-edu mode needs role
     * group four and the other mode role group one. The tip title follows the mode.
     */
    private boolean checkPrecondition() {
        boolean allow = false;
        int reportTitle = R.string.title_baby_evaluation;
        String roleId = UserSession.getUserId(getActivityContext());
        int roleType = UserSession.getRoleTypeCode(getActivityContext());
        Klass klass = getKlass();
        if (roleType == UserRole.TEACHER.getType() && !(null != klass && klass.isOwner(roleId))) {
            // With earlyEdu set, the label is title_baby_evaluation, held in reportTitle;
            // otherwise it is title_child_evaluation. The buy tip below picks its product name the
            // same way.
            String user = getString(earlyEdu ? reportTitle : R.string.title_child_evaluation);
            String tip = String.format(getString(R.string.tip_not_klass_owner), user);
            emptyView.setStrTip(tip);
            refreshLayout.setRefreshing(false);
            contentView.showEmpty();
        } else if (earlyEdu ? !hasRoleGroupFour() : !hasRoleGroupOne()) {
            String productName = getString(earlyEdu ? reportTitle : R.string.title_child_evaluation);
            String tip = String.format(getString(R.string.buy_notify), productName);
            emptyView.setStrTip(tip);
            refreshLayout.setRefreshing(false);
            contentView.showEmpty();
        } else {
            allow = true;
        }

        return allow;
    }


    /**
     * Changing the mode does not reload. The new source and titles apply from the next loadData.
     */
    public void setEarlyEdu(boolean earlyEdu) {
        this.earlyEdu = earlyEdu;
    }


    /**
     * Asks for source 2 in early-edu mode and 1 otherwise; getTerm follows the same rule. A null
     * class is handled for non-directors by checkPrecondition and loadContent.
     */
    public Klass getKlass() {
        return callback.getKlass(earlyEdu ? 2 : 1);
    }


    public TermBean getTerm() {
        return callback.getTerm(earlyEdu ? 2 : 1);
    }


    /**
     * The tip is set before the switch so the empty view shows the new message.
     */
    public void showEmptyView(String tip) {
        emptyView.setStrTip(tip);
        contentView.showEmpty();
    }


    /**
     * These methods are public so code holding this fragment can switch the content state and stop
     * the spinner.
     */
    public void showContentView() {
        contentView.showContent();
    }


    public void showLoadingView() {
        contentView.showLoading();
    }


    public void showErrorView() {
        contentView.showError();
    }


    public void stopFreshAnimation() {
        refreshLayout.setRefreshing(false);
    }

}
