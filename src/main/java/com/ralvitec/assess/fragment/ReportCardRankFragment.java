/*
 * Shows a paged ranking of Baby records from the card service, with pull-down refresh and pull-up
 * paging. Showing the fragment, pulling down or retrying runs fetchKindergartenInfo, whose success
 * callback runs checkPrecondition and then loadData. loadData builds a URL that depends on the
 * user's role and sends the request tagged as a refresh or a load-more. onSuccess and onFailure
 * take the reply, update the babies list that the adapter renders, and set the idle flag back. The
 * idle flag gates the retry, pull-down and pull-up listeners.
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
import com.ralvitec.assess.adapter.CardRankAdapter;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.bean.servicebean.BabyBean;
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

/**
 * Desc: 卡片排行榜
 */

public class ReportCardRankFragment extends RalvitecFragment implements ResponseListener {
    public static final String TAG = ReportCardRankFragment.class.getSimpleName();

    /**
     * Request-type tags are passed to requestKlasses and read back through
     * builder.getRequestType(). They let the handlers tell a page append (1) from a reset to page
     * one (2).
     */
    private final int REQUEST_LOAD_MORE = 1;
    private final int REQUEST_REFRESH = 2;

    private Callback callback;
    private TipsLayout emptyView;
    private ContentView contentView;
    private CardRankAdapter adapter;
    private PullRefreshLayout pullRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Becomes false once a page request is sent and stays false until onSuccess or onFailure runs.
     * While it is false, the retry, pull-down and pull-up listeners do nothing.
     */
    private boolean idle = true;
    private List<Baby> babies = new ArrayList<Baby>();
    /**
     * pageNo is the next page to ask for and starts at 1. A refresh resets it to 1 and each
     * non-empty page advances it. A page shorter than pageSize sets hasMore to false, which ends
     * paging.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    private boolean hasMore = true;


    public static ReportCardRankFragment onJump() {
        return new ReportCardRankFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callback. Attaching to anything else fails at once
        // rather than later on the first getKlass call.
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
        return inflater.inflate(R.layout.fragment_report_card_rank, container, false);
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
        refresh();
    }


    /**
     * Stops any refresh or load-more indicator, then empties and redraws the list before starting
     * a new refresh spinner, so old rows never sit under the new request. Unlike the listeners,
     * this method does not check idle.
     */
    public void refresh() {
        pullRefreshLayout.setRefreshing(false, 0);
        pullRefreshLayout.setLoading(false, 0);

        babies.clear();
        adapter.notifyDataSetChanged();

        pullRefreshLayout.setRefreshing(true, 0);
        fetchKindergartenInfo(loadCallback);
    }


    /**
     * Used by refresh, retry and pull-down. Once kindergarten info loads, the page request goes
     * out only when checkPrecondition passes. A refusal leaves its own empty tip in place.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onStart() {

        }


        @Override
        public void onSuccess() {
            if (checkPrecondition()) {
                loadData(REQUEST_REFRESH);
            }
        }


        @Override
        public void onFailure() {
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
                // Retry starts again from the kindergarten lookup rather than from loadData, so
                // the preconditions are checked again.
                if (idle) {
                    pullRefreshLayout.setRefreshing(true, 0);
                    fetchKindergartenInfo(loadCallback);
                }
            }
        });

        pullRefreshLayout = (PullRefreshLayout) findView(R.id.pull_layout);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // hasMore is reset here so the hint offers paging again. onSuccess sets the real
                // value once the first page returns.
                if (idle) {
                    fetchKindergartenInfo(loadCallback);
                    hasMore = true;
                    pullRefreshLayout.setLoadHint(0, getString(R.string.pull_up_loading));
                }
            }
        });

        pullRefreshLayout.setOnLoadListener(new PullRefreshLayout.LoadListener() {
            @Override
            public boolean hasMore() {
                return hasMore;
            }


            @Override
            public void onLoad() {
                if (idle) {
                    loadData(REQUEST_LOAD_MORE);
                }
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is given the babies list, which refresh and onSuccess change before each
        // notifyDataSetChanged.
        adapter = new CardRankAdapter(getActivity(), babies);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Directors get the kindergarten-wide ranking with no class id. Every other role gets the
     * teacher ranking with kid set to klass.id.
     */
    private void loadData(int requestType) {
        if (!idle) {
            requestManager.dispatchStart();
        }

        if (requestType == REQUEST_REFRESH) {
            pageNo = 1;
        }

        requestManager.dispatchRequest(this);

        Map<String, String> params = new HashMap<String, String>();
        Klass klass = callback.getKlass(1);
        String url;
        if (UserSession.getRoleTypeCode(getActivityContext()) == UserRole.DIRECTOR.getType()) {
            url = String.format("%s/card/rank/list/%s", ApiUrls.getCardUrl(), "kindergarten");
        } else {
            // With no class for a non-director, this return comes before idle is cleared, so idle
            // keeps its earlier value.
            if (null == klass) {
                pullRefreshLayout.setRefreshing(false, 0);
                pullRefreshLayout.setLoading(false, 0);

                contentView.showEmpty();

                return;
            }
            url = String.format("%s/card/rank/list/%s", ApiUrls.getCardUrl(), "teacher");
            params.put("kid", String.valueOf(klass.id));
        }

        // Example: a refresh whose first page held 10 rows leaves pageNo at 2, so the next pull-up
        // sends pageNo 2 and pageSize 10.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));

        requestManager.requestKlasses(0, url, null, params, BabyBean.class, requestType);

        idle = false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        pullRefreshLayout.setRefreshing(false, 0);
        pullRefreshLayout.setLoading(false, 0);
    }


    @Override
    public boolean onFragmentBackPressed() {
        return super.onFragmentBackPressed();
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(ResponseBuilder builder) {
        idle = true;
        if (builder.getExtra() instanceof BabyBean) {
            BabyBean result = (BabyBean) builder.getExtra();
            // A refresh reply replaces the list, so the old rows are dropped here. A load-more
            // reply only stops the pull-up indicator and appends.
            if (builder.getRequestType() == REQUEST_REFRESH) {
                babies.clear();
                pullRefreshLayout.showStatus(R.mipmap.ic_pull_success, getString(R.string.refresh_success)).setRefreshing(false, 700);
            } else {
                pullRefreshLayout.setLoading(false, 0);
            }

            // Example with pageSize 10: 10 rows keep hasMore true and the pull-up hint. 7 rows, or
            // a null list, set hasMore false and show the no-more-data hint.
            if (result.kids != null && result.kids.size() >= pageSize) {
                pullRefreshLayout.setLoadHint(0, getString(R.string.pull_up_loading));
                hasMore = true;
            } else {
                pullRefreshLayout.setLoadHint(0, getString(R.string.no_more_data));
                hasMore = false;
            }

            if (result.kids != null) {
                babies.addAll(result.kids);
            }

            // Checked against the whole list, so an empty load-more page after earlier rows still
            // shows the content.
            if (babies.size() == 0) {
                contentView.showEmpty();
            } else {
                contentView.showContent();
            }

            adapter.notifyDataSetChanged();

            // Only a non-empty page advances pageNo. After 7 rows on page 1 it becomes 2; after 0
            // rows it stays 1.
            if (result.kids != null && result.kids.size() > 0) {
                pageNo++;
            }
        } else {
            // A reply of any other type goes to onFailure with its request type unchanged.
            onFailure(builder);
        }
    }


    @Override
    public void onFailure(ResponseBuilder builder) {
        idle = true;
        // The error view replaces the list only when nothing has loaded yet. With rows present,
        // they stay visible and only the pull status reports the failure.
        if (babies.size() == 0) {
            contentView.showError();
        } else {
            contentView.showContent();
        }

        if (builder.getRequestType() == REQUEST_LOAD_MORE) {
            pullRefreshLayout.setLoadHint(0, getString(R.string.loading_error)).setLoading(false, 0);
        } else {
            pullRefreshLayout.showStatus(R.mipmap.ic_pull_success, getString(R.string.refresh_error)).setRefreshing(false, 700);
        }
    }


    /**
     * A teacher must own the class from getKlass(1); otherwise role group one or two is required.
     * Each refusal sets its own empty-view tip.
     */
    private boolean checkPrecondition() {
        boolean allow = false;
        String roleId = UserSession.getUserId(getActivityContext());
        int roleType = UserSession.getRoleTypeCode(getActivityContext());
        Klass klass = callback.getKlass(1);
        if (roleType == UserRole.TEACHER.getType() && !(null != klass && klass.isOwner(roleId))) {
            String user = getString(R.string.card_rank);
            String tip = String.format(getString(R.string.tip_not_klass_owner), user);
            emptyView.setStrTip(tip);
            pullRefreshLayout.setRefreshing(false, 0);
            contentView.showEmpty();
        } else if (!hasRoleGroupOneOrTwo()) {
            String productName = getString(R.string.product_card_rank);
            String tip = String.format(getString(R.string.buy_notify), productName);
            emptyView.setStrTip(tip);
            pullRefreshLayout.setRefreshing(false, 0);
            contentView.showEmpty();
        } else {
            // Presetting the tip on success means an empty ranking shows the card-rank message
            // rather than an earlier refusal tip.
            emptyView.setStrTip(getString(R.string.tip_card_rank_empty));
            allow = true;
        }

        return allow;
    }

}
