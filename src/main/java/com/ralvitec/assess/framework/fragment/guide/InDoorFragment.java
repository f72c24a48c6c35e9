/*
 * Shows the indoor materials for the age stage and teacher id given in the fragment arguments.
 * onCreateView inflates the shared list layout, reads the arguments and sends a GET to the
 * materials endpoint with this fragment as listener. onSuccess copies the indoor entries into
 * indoorList and binds a fresh IndoorMaterialAdapter, switching to the error text when the data is
 * missing. OutDoorFragment makes the same request and shows the outdoor entries instead.
 */
package com.ralvitec.assess.framework.fragment.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MaterialBean;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.adapter.material.IndoorMaterialAdapter;
import com.ralvitec.assess.framework.adapter.material.OutdoorMaterialAdapter;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InDoorFragment extends Fragment implements ResponseListener {

    private Activity activity;
    private String ageStage;
    private String teacherId;

    /**
     * Rebuilt on every response; it stays empty when the response carries no indoor entries.
     */
    public ArrayList<MaterialBean.IndoorBean> indoorList;
    public ArrayList<MaterialBean.OutdoorBean> outdoorList;
    private ListView listView;
    private TextView errorPage;
    private HttpDispatcher requestManager;
     public IndoorMaterialAdapter indoorAdapter;
    public OutdoorMaterialAdapter outdoorAdapter;


    public InDoorFragment() {
        requestManager = new HttpDispatcher();
    }

    public static InDoorFragment newInstance() {
        InDoorFragment fg = new  InDoorFragment();
        return fg;

    }

    @Override
    public void onAttach(Activity activityi) {
        super.onAttach(activityi);
        // Kept as the context handed to the adapter in showMaterials.
        activity = activityi;
    }

    @Override
    public View onCreateView(LayoutInflater inflaterp, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterp.inflate(R.layout.fragment_indoor_outdoor, null);
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created, as MetralReadyFragment does. An absent
        // key yields null, which is then put into the request parameters.
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        initViews(view, inflaterp);
        loadMaterials();
        return view;
    }

    private void initViews(View view, LayoutInflater inflaterp) {
        errorPage = (TextView) view.findViewById(R.id.errorPage);
        listView=(ListView)view.findViewById(R.id.lv_listview);
    }
    private void loadMaterials() {
        // The listener is registered before the request is sent, so the response reaches onSuccess
        // or onFailure here.
        requestManager.dispatchRequest(this);
        Map<String,String> gettParams=new HashMap<>();
        gettParams.put("teacher_id", teacherId);
        gettParams.put("age_stage", ageStage);
        String translatedUrl = String.format("%s/api/v1/materials?", ApiUrls.getFurionUrl());
        requestManager.requestKlassesByUrl("get", translatedUrl,null,gettParams, MaterialBean.class,0);

    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        // The extra is cast straight to MaterialBean; a null extra reaches showMaterials and shows
        // the error text.
        MaterialBean materialBean =(MaterialBean) response.getExtra();
        showMaterials(materialBean);
    }

    /**
     * Nothing happens on failure: the list keeps its previous state and the error text is not
     * shown.
     */
    @Override
    public void onFailure(ResponseBuilder responseBuilder) {

    }
    private void showMaterials(MaterialBean materialBean) {
        indoorList = new ArrayList<>();
        outdoorList = new ArrayList<>();
        // A null bean or a null indoor list hides the list and shows the error text. An empty but
        // non-null list keeps the list visible with no rows.
        if (materialBean!=null){
            if (materialBean.getIndoor()!=null){

                for (MaterialBean.IndoorBean  indoorbean: materialBean.getIndoor()) {
                    indoorList.add(indoorbean);
                }
            }else{
                listView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
            }
        }else{
            listView.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
        }
        // A new adapter is bound even in the error case, backed by the empty list.
        indoorAdapter = new IndoorMaterialAdapter(activity,indoorList);
        listView.setAdapter(indoorAdapter);

    }
}
