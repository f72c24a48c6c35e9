/*
 * Question list for role "2", built on QuestionListView's inflation and request plumbing, with
 * pull-to-refresh and pull-up paging added. Pull-down sends refresh action 2 for page 1, pull-up
 * sends action 1 for currentPage + 1, and onSuccess uses the response code to tell the two apart,
 * advancing currentPage after a load-more and setting hasMore from the size of the last page.
 */
package ralvitec.evaluation.question.activity.view;

import android.content.Context;
import android.view.View;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.view.base.QuestionListView;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.view.pullview.PullRefreshLayout;

public class RoleTwoQuestionView extends QuestionListView {

    /**
     * Sent as the roleId query parameter on every request; the other role views differ from this
     * one only in this value.
     */
    private final String roleId = "2";

    public RoleTwoQuestionView(Context context, String roleKey) {
        super(context, roleKey);
    }

    @Override
    protected void initListeners(View view) {

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadPage(refreshPage);
                // hasMore is reopened at once so pull-up works again after a list that had run
                // out; onSuccess recomputes it when the reply arrives.
                hasMore = true;
                refreshLayout.setLoadResult(0, context.getString(R.string.pull_up_loading));
            }

        });
        refreshLayout.setOnLoadListener(new PullRefreshLayout.OnLoadListener() {

            @Override
            public boolean canLoadMore() {
                return hasMore;
            }

            @Override
            public void onLoad() {
                // firstPage (1) serves here as the load-more action code, not as a page number;
                // loadPage turns it into currentPage + 1.
                loadPage(firstPage);
            }
        });
    }

    /**
     * page is an action code. refreshPage restarts at page 1 so the base clears the list; anything
     * else requests the page after currentPage, which advances once that page has loaded.
     */
    private void loadPage(int page) {
        if (page == refreshPage) {
            currentPage = firstPage;
            requestPage(roleId, page, "" + currentPage);
        } else {
            requestPage(roleId, page, "" + (currentPage + 1));
        }
    }


    @Override
    public void onSuccess(ResponseBuilder response) {
        super.onSuccess(response);
        // Code 1 marks a load-more reply: with currentPage 2, page 3 was requested, so currentPage
        // becomes 3. First-load (0) and refresh (2) replies both end the refresh animation after
        // 700 ms.
        if (response.getCode() == 1) {
            ++currentPage;
            refreshLayout.setLoading(false, 0L);
        } else {
            refreshLayout.setRefreshResult(R.drawable.ic_pull_success, context.getString(R.string.refresh_success))
                    .setRefreshing(false, 700L);
        }
        // getItemCount is the size of the page just received, not of the whole list, so one empty
        // page ends paging.
        if (getItemCount() > 0) {
            refreshLayout.setLoadResult(0, context.getString(R.string.pull_up_loading));
            hasMore = true;
        } else {
            refreshLayout.setLoadResult(0, context.getString(R.string.no_more_data));
            hasMore = false;
        }
    }

    @Override
    protected void loadFirstPage(String roleKey) {
        // Action 0 is neither 1 nor 2, so the base does not clear the list and the refresh branch
        // above closes the first load.
        currentPage = firstPage;
        requestPage(roleId, 0, "" + currentPage);
    }


}
