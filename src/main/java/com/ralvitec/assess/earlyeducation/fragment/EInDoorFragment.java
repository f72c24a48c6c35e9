/*
 * Loads the material list for a teacher and age stage and shows it in a ListView, or shows an
 * error view. onCreateView reads "teacher_id" and "age_stage" from the arguments, binds the two
 * views and sends a GET to the materials endpoint with this fragment as the response listener.
 * Success and failure both end in showMaterials, which always sets a fresh adapter.
 */
package com.ralvitec.assess.earlyeducation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MaterialBean;
import com.ralvitec.assess.bean.servicebean.MaterialEarlyBean;
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.earlyeducation.adapter.MaterialAdapter;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 户内场景和户外场景界面
 */
public class EInDoorFragment extends Fragment implements ResponseListener {
    /**
     * Not filled by this fragment; only materials and adapter are set here.
     */
    public ArrayList<MaterialBean.OutdoorBean> outdoorMaterials;
    public ArrayList<MaterialEarlyBean.MaterialsBean> materials;
    public MaterialAdapter adapter;

    private ListView listView;
    private TextView errorView;
    /**
     * Context saved in onAttach and used for the adapter, so onAttach must run before any response
     * arrives.
     */
    private Activity activity;
    private HttpDispatcher request = new HttpDispatcher();
    private String teacherId;
    private String ageStage;

    public static EInDoorFragment newInstance() {
        EInDoorFragment fragment = new EInDoorFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indoor_early_outdoor, null);
        // Arguments must be supplied before the view is created, since getString is called on them
        // directly; absent keys give null parameters.
        Bundle data = getArguments();
        ageStage = data.getString("age_stage");
        teacherId = data.getString("teacher_id");
        bindViews(rootView, inflater);
        loadMaterials();
        return rootView;
    }

    /**
     * 初始化视图
     */
    private void bindViews(View inflaterRootView, LayoutInflater inflater) {
        errorView = (TextView) inflaterRootView.findViewById(R.id.errorPage);
        listView = (ListView) inflaterRootView.findViewById(R.id.lv_listview);
    }

    private void loadMaterials() {
        // The listener is registered before the request is sent so the response reaches onSuccess
        // or onFailure.
        request.dispatchRequest(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("teacher_id", teacherId);
        params.put("age_stage", ageStage);
        request.requestKlassesByUrl("get", String.format("%s/api/v1/materials?", ApiUrls.getLarvaUrl()), null, params, MaterialEarlyBean.class, 0);
    }

    @Override
    public void onSuccess(ResponseBuilder results) {
        // The response extra is cast to MaterialEarlyBean, the class passed with the request.
        MaterialEarlyBean response = (MaterialEarlyBean) results.getExtra();
        showMaterials(response);
    }

    @Override
    public void onFailure(ResponseBuilder results) {
        showMaterials(null);
    }

    /**
     * 展示数据
     */
    private void showMaterials(MaterialEarlyBean response) {
        // A new list is made on every call, so repeated responses replace rather than append.
        materials = new ArrayList<>();
        if (response != null) {
            if (response.materials != null) {
                for (MaterialEarlyBean.MaterialsBean item : response.materials) {
                    materials.add(item);
                }
            } else {
                // A response without a materials list is treated like a failure; the adapter is
                // still set, with an empty list.
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
        adapter = new MaterialAdapter(activity, materials);
        listView.setAdapter(adapter);
    }
}
