/*
 * Shows the evaluation home with three coloured cards. Two cards fetch the kindergarten's kid list
 * with request code 0, and a successful response opens a kid selector. The third card fetches the
 * list with code 1, and its response opens a list activity for pads. The result of that third card
 * is cached and reused on later taps. onSuccess routes each response by code, and the user id read
 * at setup is passed to both screens as "uid".
 */
package com.ralvitec.assess.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvitec.assess.R;
import com.ralvitec.assess.babypad.activity.BabyListActivityPad;
import com.ralvitec.assess.babypad.bean.KidBeanPad;
import com.ralvitec.assess.bean.servicebean.KidBean;
import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.general.activity.ExamDetaileActivity;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 评估界面
 */
public class EvaluationFragment extends RalvitecFragment implements View.OnClickListener,ResponseListener {
    /**
     * Set by the observe and physical-sign cards to 0 and 1, and read when building the next
     * screen's extras; -1 until one of them is tapped.
     */
    private int activityId=-1;
    private View rootView;
    private TitleBar titleBar;
    private View observeTab;
    private View physicalTab;
    private RelativeLayout observerLayout;
    private String userId= "";
    private KidBean kid;
    private KidBeanPad kidPad;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_evaluation, null);
        // Despite the name, onJump is the view setup step here and must run before bindListeners,
        // which uses the views it finds.
        onJump();
        bindListeners();
        return rootView;
    }
    private void onJump(){
        // Defaults to "" when absent. The value is handed to the pad's list as "uid".
        userId = SpUtils.getString(getApplicationContext(), "user_id", "");
        titleBar = new TitleBar(this.rootView);
        observeTab = this.rootView.findViewById(R.id.rl_evaluation_observe);
        physicalTab =this.rootView.findViewById(R.id.rl_physical_signs);
        observerLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_observer);
        int color1 = ColorUtils.getColor(getContext().getApplicationContext(), R.color.blue2);

        int color2 = ColorUtils.getColor(getContext().getApplicationContext(), R.color.yellow);

        int color3 = ColorUtils.getColor(getContext().getApplicationContext(), R.color.pink1);

        // A 6 dp corner radius converted to pixels for the current display density.
        int radius = DensityUtil.dip2px(getContext().getApplicationContext(), 6.0F);

        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            observeTab.setBackground(
                    DrawableUtils.createShapeDrawable(color1, radius, 0, 0));
            observerLayout.setBackground(
                    DrawableUtils.createShapeDrawable(color2, radius, 0, 0));
            physicalTab.setBackground(
                    DrawableUtils.createShapeDrawable(color3, radius, 0, 0));
        } else {
            observeTab.setBackgroundDrawable(
                    DrawableUtils.createShapeDrawable(color1, radius, 0, 0));
            observerLayout.setBackgroundDrawable(
                    DrawableUtils.createShapeDrawable(color2, radius, 0, 0));
            physicalTab.setBackgroundDrawable(
                    DrawableUtils.createShapeDrawable(color3, radius, 0, 0));
        }

        titleBar.setBackVisibility(View.GONE);
        titleBar.setTitle(getString(R.string.tab_evaluation).trim());

    }
    private void bindListeners(){
        observeTab.setOnClickListener(this);
        physicalTab.setOnClickListener(this);
        observerLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_evaluation_observe://评估观察
                activityId=0;
                loadKids();
                break;
            case R.id.rl_physical_signs://身体体征
                activityId=1;
                loadKids();
                break;
            case R.id.rl_observer://观察
                loadObserverKids();
                break;
        }
    }
    private void loadKids() {
        // Without a connection the user is told and no request or loading dialog is started.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.network_unconnection).trim());
            return;
        }
        requestManager.dispatchRequest(this);
        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", "" + UserSession.getDefaultKindergartenId());
        LoadingDialogHelper.show(getActivityContext());
        // Request code 0 marks this as the selector path in onSuccess.
        requestManager.requestKlassesByUrl("GET", String.format("%s/api/v1/kids", ApiUrls.getBaseUrl()), null, params, KidBean.class, 0);
    }

    @Override
    public void onSuccess(ResponseBuilder builder){
        LoadingDialogHelper.dismiss();
        // Code 1 comes only from loadObserverKids; every other code, including 0, goes to the kid
        // selector.
        if(builder.getCode()==1){
            openBabyListPad(builder.getExtra());
        }else{
            openSelector(builder.getExtra());
        }
    }

    @Override
    public void onFailure(ResponseBuilder builder){
        ToastUtil.show(getApplicationContext(),builder.getMessage());
        LoadingDialogHelper.dismiss();
    }

    private void openSelector(Object data) {
        this.kid = (KidBean)data;
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelecetorBabyActivity.class);
        // The selector is handed the class of the activity to open next, not an instance.
        intent.putExtra("extra-args-class-activity", ExamDetaileActivity.class);
        // Status is 3 for the observe card (activityId 0) and 0 otherwise.
        intent.putExtra("status", activityId == 0 ? 3 : 0);
        intent.putExtra("login", (KidBean)data);
        intent.putExtra("uid", this.userId);
        startActivity(intent);
    }
    private void openBabyListPad(Object data) {
        // Keeping the result here lets loadObserverKids skip the network on later taps.
        this.kidPad = (KidBeanPad)data;
        Intent intent = new Intent();
        intent.setClass(getActivity(), BabyListActivityPad.class);
        // The observer card does not set activityId, so this carries whichever value the last
        // observe or physical tap left, or -1.
        intent.putExtra("activityid", activityId);
        intent.putExtra("login", (KidBeanPad)data);
        intent.putExtra("uid", this.userId);
        startActivity(intent);
    }
    private void loadObserverKids() {
        // The pad list is fetched only the first time; after a successful load the cached result
        // is reopened directly, and unlike loadKids there is no network check.
        if(kidPad==null){
            requestManager.dispatchRequest(this);
            Map<String, String> params = new HashMap<>();
            params.put("kindergarten_id", "" + UserSession.getDefaultKindergartenId());
            LoadingDialogHelper.show(getActivityContext());
            requestManager.requestKlassesByUrl("GET", String.format("%s/api/v1/kids", ApiUrls.getBaseUrl()), null, params, KidBeanPad.class, 1);
        }else{
            openBabyListPad(kidPad);
        }

    }
}
