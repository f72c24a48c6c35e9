/*
 * Shows a single unpaged list of health reports for one class, or for the whole kindergarten when
 * the user is a director. Showing the fragment, pulling down or retrying runs
 * fetchKindergartenInfo, whose success callback calls loadData. loadData checks role preconditions
 * and requests the list, using getKlass(6) as the class. onSuccess replaces the reports list given
 * to the adapter and picks the empty or content view, while onFailure always shows the error view.
 * The loading flag is cleared when a request goes out and set again by either handler.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.R;
import com.ralvitec.assess.adapter.NutritionReportAdapter;
import com.ralvitec.assess.bean.servicebean.HealthyReportsBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.service.view.pullview.PullRefreshLayout;
import com.ralvitec.assess.view.TipsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportNutritionFragment extends RalvitecFragment implements ResponseListener {
    public static final String TAG = ReportNutritionFragment.class.getSimpleName();

    private Callback callback;
    private ContentView contentView;
    private RecyclerView recyclerView;
    private PullRefreshLayout pullRefreshLayout;
    private TipsLayout emptyView;

    private NutritionReportAdapter adapter;
    /**
     * True while no request is outstanding. loadData calls dispatchStart only when it is false,
     * and the retry and pull-down listeners never consult it.
     */
    private boolean loading = true;
    private List<HealthyReportsBean.HealthyReport> reports = new ArrayList<HealthyReportsBean.HealthyReport>();


    public static ReportNutritionFragment onJump() {
        return new ReportNutritionFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        this.callback = (Callback) context;
    }


    public interface Callback {
        Klass getKlass(int source);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_nutrition, container, false);
    }


    @Override
    @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        initViews();
    }


    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        ImageLoader.getInstance().resume();
        // Every show empties the list and reloads it in full. There is no paging.
        refresh();
    }


    @SuppressWarnings("NotifyDataSetChanged")
    public void refresh() {
        pullRefreshLayout.setRefreshing(false, 0);
        pullRefreshLayout.setLoading(false, 0);

        reports.clear();
        adapter.notifyDataSetChanged();

        pullRefreshLayout.setRefreshing(true, 0);
        fetchKindergartenInfo(loadCallback);
    }


    /**
     * Success goes straight to loadData, which runs the preconditions itself.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onStart() {

        }


        @Override
        public void onSuccess() {
            loadData();
        }


        @Override
        public void onFailure() {
            // No report request is sent. The error view and the refresh-error status replace the
            // spinner.
            contentView.showError();
            pullRefreshLayout.showStatus(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
        }
    };


    private void initViews() {
        emptyView = (TipsLayout) findView(R.id.view_empty);

        contentView = (ContentView) findView(R.id.content_view);
        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onRetry(View errorView) {
                // Retry and pull-down both start again from the kindergarten lookup.
                pullRefreshLayout.setRefreshing(true, 0);
                fetchKindergartenInfo(loadCallback);
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new NutritionReportAdapter(getActivity());
        // The adapter is given the reports list, which onSuccess and refresh change before calling
        // notifyDataSetChanged.
        adapter.replaceItems(reports);
        recyclerView.setAdapter(adapter);

        pullRefreshLayout = (PullRefreshLayout) findView(R.id.pull_layout);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                fetchKindergartenInfo(loadCallback);
            }
        });
    }


    /**
     * The preconditions run first, so a refused user never reaches a request. Directors fetch
     * every report with no parameters. Other roles send klass_id from getKlass(6); with no class,
     * the spinner stops and the report-empty tip shows without any request.
     */
    private void loadData() {
        if (checkPrecondition()) {
            if (!loading) {
                requestManager.dispatchStart();
            }
            loading = false;

            requestManager.dispatchRequest(this);

            Klass klass = callback.getKlass(6);
            Map<String, String> params = new HashMap<String, String>();
            String url = String.format("%s/api/v1/healthy/reports", ApiUrls.getFurionUrl());
            if (UserSession.getRoleTypeCode(getActivityContext()) != UserRole.DIRECTOR.getType()) {
                if (null == klass) {
                    pullRefreshLayout.setRefreshing(false, 0);
                    emptyView.setStrTip(getString(R.string.tip_report_empty));
                    contentView.showEmpty();

                    return;
                }
                // Example: a class with id 42 sends klass_id "42". The request uses type 0, and
                // neither handler reads the type.
                params.put("klass_id", "" + klass.id);
            }

            requestManager.requestHistory(url, null, params, HealthyReportsBean.class, 0);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        pullRefreshLayout.setRefreshing(false, 0);
    }


    @Override
    public boolean onFragmentBackPressed() {
        return super.onFragmentBackPressed();
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(ResponseBuilder builder) {
        loading = true;
        if (builder.getExtra() instanceof HealthyReportsBean) {
            HealthyReportsBean result = (HealthyReportsBean) builder.getExtra();
            // Each reply is a full list, so the old rows are replaced rather than appended. A null
            // list leaves the list empty.
            pullRefreshLayout.showStatus(R.mipmap.ic_pull_success, getString(R.string.refresh_success)).setRefreshing(false, 700);

            reports.clear();
            if (result.reports != null) {
                reports.addAll(result.reports);
            }

            // Setting the tip again here means an empty result always shows the report-empty
            // message.
            if (reports.size() == 0) {
                emptyView.setStrTip(getString(R.string.tip_report_empty));
                contentView.showEmpty();
            } else {
                contentView.showContent();
            }

            adapter.notifyDataSetChanged();
        } else {
            // A reply of any other type goes to onFailure.
            onFailure(builder);
        }
    }


    @Override
    public void onFailure(ResponseBuilder builder) {
        loading = true;
        // The error view replaces the list even when rows had loaded before.
        contentView.showError();
        pullRefreshLayout.showStatus(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
    }


    /**
     * A teacher must own the class from getKlass(6); otherwise role group two (nutrition) is required. On
     * success the empty tip is preset for an empty result.
     */
    private boolean checkPrecondition() {
        boolean allow = false;
        String roleId = UserSession.getUserId(getActivityContext());
        int roleType = UserSession.getRoleTypeCode(getActivityContext());
        Klass klass = callback.getKlass(6);
        if (roleType == UserRole.TEACHER.getType() && !(null != klass && klass.isOwner(roleId))) {
            String user = getString(R.string.nutrition_health_evaluation);
            String tip = String.format(getString(R.string.tip_not_klass_owner), user);
            emptyView.setStrTip(tip);
            pullRefreshLayout.setRefreshing(false, 0);
            contentView.showEmpty();
        } else if (!hasRoleGroupTwo()) {
            String productName = getString(R.string.nutrition_health_evaluation);
            String tip = String.format(getString(R.string.buy_notify), productName);
            emptyView.setStrTip(tip);
            pullRefreshLayout.setRefreshing(false, 0);
            contentView.showEmpty();
        } else {
            emptyView.setStrTip(getString(R.string.tip_report_empty));
            allow = true;
        }

        return allow;
    }


    /**
     * Always ends on the empty view. It shows the buy tip and stops the refresh spinner when role
     * group two is missing, and the report-empty tip otherwise. There is no class-owner check
     * here.
     */
    private void showPreconditionTip() {
        if (!hasRoleGroupTwo()) {
            String productName = getString(R.string.nutrition_health_evaluation);
            String tip = String.format(getString(R.string.buy_notify), productName);
            emptyView.setStrTip(tip);
            pullRefreshLayout.setRefreshing(false, 0);
        } else {
            emptyView.setStrTip(getString(R.string.tip_report_empty));
        }

        contentView.showEmpty();
    }

}
