/*
 * Fetches a teacher ranking from a URL built from ApiUrls and shows it in a ListView through a
 * TeacherRankAdapter. A loading dialog opens before each request, and both response callbacks
 * close it. The fragment is its own ResponseListener. onSuccess passes the parsed
 * TeacherSequenceBean to the adapter, so onCreateView must have built the adapter before any
 * response arrives. onAttach requires the host context to implement KlassProvider and keeps a
 * reference to it.
 */
package com.ralvitec.assess.practiceplan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.adapter.TeacherRankAdapter;
import com.ralvitec.assess.practiceplan.bean.TeacherSequenceBean;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;

/**
 * Shows the teacher ranking list and reloads it from the server whenever the fragment resumes or
 * is shown again.
 */
public class TeacherSequenceFragment extends RalvitecFragment implements ResponseListener {

    private KlassProvider klassProvider;

    private HttpDispatcher requester = new HttpDispatcher();
    private ListView listView;
    private TeacherRankAdapter adapter;
    private final String httpMethod = "GET";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host that lacks KlassProvider is reported before any view is
        // built.
        if (!(context instanceof KlassProvider)) {
            throw new IllegalArgumentException("The context must implements "
                    + KlassProvider.class.getCanonicalName());
        }

        klassProvider = ((KlassProvider) context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.teachersequence, null);
        listView = (ListView) view.findViewById(R.id.teacherSequenceContent);
        adapter = new TeacherRankAdapter(getContext(), listView);

        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onHiddenChanged(false) both call onJump, so each return to the screen sends
        // a fresh request and shows the dialog again.
        onJump();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only reloads when the fragment becomes visible again.
        if (!hidden) {
            onJump();
        }
    }

    // 跳转时请求数据
    private void onJump() {
        LoadingDialogHelper.show(getContext());
        // The rank URL is a format template whose placeholder is filled with the value from
        // getCircleUrl.
        String teacherRankUrl = String.format(ApiUrls.teacherRankUrl, ApiUrls.getCircleUrl());
        // TeacherSequenceBean.class names the type the response should carry; onSuccess checks for
        // exactly that type before using it.
        requester.requestKlassesByUrl(httpMethod, teacherRankUrl, null, null, TeacherSequenceBean.class, 0);
        // Sends the queued request with this fragment as the callback for onSuccess or onFailure.
        requester.dispatchRequest(this);
    }

    /**
     * [成功回调]
     */
    @Override
    public void onSuccess(ResponseBuilder response) {
        LoadingDialogHelper.dismiss();
        Object extra = response.getExtra();
        // The instanceof test also rejects a null extra, so an empty or unexpected response leaves
        // the list as it was.
        if (extra instanceof TeacherSequenceBean) {
            TeacherSequenceBean extras = (TeacherSequenceBean) extra;
            adapter.setSequenceBean(extras);
        }
    }

    /**
     * [失败回调]
     */
    @Override
    public void onFailure(ResponseBuilder response) {
        LoadingDialogHelper.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface KlassProvider {
        Klass getCurrentKlass();
    }
}
