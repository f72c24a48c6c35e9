/*
 * Shared engine behind the role question lists: the constructor inflates the layout, lets the
 * subclass attach listeners, shows a loading dialog and asks the subclass for the first page.
 * Requests go out through HttpDispatcher with this object as the ResponseListener, and onSuccess
 * merges each page into one growing list handed to QuestionAdapter. Subclasses keep the paging
 * state (currentPage, hasMore) and read getItemCount to decide whether more pages exist.
 */
package ralvitec.evaluation.question.activity.view.base;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.adapter.QuestionAdapter;
import ralvitec.evaluation.question.activity.bean.QuestionBean;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.view.pullview.PullRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class QuestionListView implements ResponseListener {

    private final String roleId = "1";
    private final String pageSize = "10";
    /**
     * firstPage and refreshPage double as action codes passed to requestPage and compared with
     * response.getCode(); the first load uses 0.
     */
    protected final int firstPage = 1;
    protected final int refreshPage = 2;
    protected int currentPage = 1;
    protected boolean hasMore = true;

    private View rootView;

    protected PullRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected QuestionAdapter adapter;
    protected QuestionBean result;
    protected QuestionBean pendingResult;
    private int itemCount;

    private ArrayList<QuestionBean.QuestionData.ListData> items = new ArrayList<QuestionBean.QuestionData.ListData>();

    protected final Context context;
    protected final String roleKey;
    protected HttpDispatcher requester = new HttpDispatcher();

    protected final String httpMethod = "GET";

    public QuestionListView(Context context, String roleKey) {
        adapter = new QuestionAdapter(context);
        this.roleKey = roleKey;
        this.context = context;
        // inflateView must run first: it assigns refreshLayout and recyclerView, which
        // initListeners, resetRefresh and onSuccess all use.
        inflateView();

        LoadingDialogHelper.show(context);
        loadFirstPage(roleKey);
        resetRefresh();
    }

    private void resetRefresh() {
        refreshLayout.setRefreshing(false, 0L);
        refreshLayout.setLoading(false, 0L);
    }

    private View inflateView() {
        rootView = View.inflate(context, R.layout.listview_pager, null);

        refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.pull_layout_question);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listViewContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        initListeners(rootView);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        LoadingDialogHelper.dismiss();
        Object object = response.getExtra();
        if (object instanceof QuestionBean) {
            // a refresh starts the list over
            if (response.getCode() == refreshPage) {
                items.clear();
            }
            result = (QuestionBean) object;
            // itemCount keeps only this page's size; the page is then appended to items and
            // result.data.list is pointed at items, so the adapter sees every page so far.
            // Example: 10 rows, then a load-more of 4, gives itemCount 4 and 14 rows.
            itemCount = result.data.list.size();

            items.addAll(result.data.list);
            result.data.list = items;
            recyclerView.setAdapter(adapter);
            adapter.setQuestion(result);
        }

    }

    @Override
    public void onFailure(ResponseBuilder response) {
        LoadingDialogHelper.dismiss();
        ToastUtil.show(context, "请求失败：" + response.getMessage());
        // Stopping both indicators lets the user pull again after a failed request; currentPage
        // and hasMore are left as they were.
        resetRefresh();
    }

    protected void requestPage(String roleId, int action, String pageIndex) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("roleId", roleId);
        params.put("p", pageIndex);
        params.put("ps", pageSize);
        // This object is passed as the listener before the request goes out; the action code
        // travels with it, p is the page index starting at 1, and ps is the fixed page size of 10.
        requester.dispatchRequest(this);
        requester.requestKlassesByUrl(httpMethod, roleKey, null, params, QuestionBean.class, action);
    }

    protected int getItemCount() {
        return itemCount;
    }

    protected abstract void initListeners(View view);

    protected abstract void loadFirstPage(String roleKey);

}
