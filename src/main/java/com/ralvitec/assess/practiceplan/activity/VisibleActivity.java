/*
 * Shows the kids a topic is visible to. The list is fetched once in onCreate from the circle
 * service's topic visible endpoint, using the intent's "topic_id". Without a network, only a toast
 * appears and the list stays empty. A loading dialog is shown while the request runs, and both
 * callbacks dismiss it. On success, the response text is parsed as JSON into VisibleResultData and
 * visibleInfos is refilled in place.
 */
package com.ralvitec.assess.practiceplan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.practiceplan.adapter.VisibleInfoAdapter;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.bean.VisibleInfo;
import com.ralvitec.assess.practiceplan.bean.VisibleResultData;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisibleActivity extends Activity {
    private TitleBar titleBar;
    private ListView listView;
    private VisibleInfoAdapter adapter;
    /**
     * Given to the adapter in initViews, then cleared and refilled rather than replaced.
     */
    private List<VisibleInfo> visibleInfos = new ArrayList<VisibleInfo>();
    private String TAG = VisibleActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visible);
        initViews();
        setBackListener();
        requestVisibleKids();
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        listView = (ListView) findViewById(R.id.visible_listview);
        adapter = new VisibleInfoAdapter(this);
        adapter.setItems(visibleInfos);
        listView.setAdapter(adapter);
        // The title text is trimmed before it is shown.
        String title = getString(R.string.visible_range).trim();
        titleBar.setTitle(title);
    }

    private void setBackListener() {
        titleBar.setBackClickListener(backListener);
    }

    /**
     * Assigned as a field initializer, so it already exists when setBackListener runs in onCreate.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void requestVisibleKids() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            String text = getString(R.string.network_unconnection).trim();
            ToastUtil.show(VisibleActivity.this, text);
        } else {
            LoadingDialogHelper.show(VisibleActivity.this);
            Map<String, String> params = new HashMap<String, String>();
            // A missing extra sends "-1" as the topic_id parameter.
            int topic_id = getIntent().getIntExtra("topic_id", -1);
            params.put("topic_id", "" + topic_id);
            String url = String.format("%s/api/v2/topic/visible", new Object[]{ApiUrls.getCircleUrl()});
            NetworkManager.getInstance().sendTypedRequest(0, url,
                    null, params, 0,
                    TAG, null, resultCallback);
        }
    }


    private ResponseListener resultCallback = new ResponseListener() {

        @Override
        public void onSuccess(ResponseBuilder result) {


            LoadingDialogHelper.dismiss();
            // An empty response text leaves the current list and adapter unchanged.
            String dataString = result.getExtra().toString();
            if (!TextUtils.isEmpty(dataString)) {
                VisibleResultData resultdata =
                        JsonParser.getInstance().fromJson(dataString, VisibleResultData.class);
                // Cleared before refilling, so a parsed response with no visible_kids empties the
                // list.
                visibleInfos.clear();
                if (resultdata != null && resultdata.visible_kids != null
                        && resultdata.visible_kids.size() > 0) {
                    visibleInfos.addAll(resultdata.visible_kids);
                }
                // Refreshes the list after the entries are replaced.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(ResponseBuilder error) {
            // On failure only the dialog is dismissed, and any list already shown stays as it is.
            LoadingDialogHelper.dismiss();
        }
    };
}
