/*
 * Shows the detail of one health report. The report summary passed in the launch intent supplies
 * the report id and the avatar, and the full detail is fetched from the server. createContentView,
 * bindViews and setupListeners are the base class's hooks, and setupListeners starts the request
 * once the views and the request tag are in place. detailCallback parses the reply into a
 * DynamicBean, builds the tab listener that drives the fragments in the content frame, and fills
 * the header through bindData. Scrolling the app bar fades in a white title bar, and onDestroy
 * cancels the request by its tag.
 */
package com.ralvitec.assess.nutritionreport.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.bean.servicebean.HealthyReportsBean;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.activity.AbsBaseActivity;
import com.ralvitec.assess.nutritionreport.manager.NutritionFragmentManager;
import com.ralvitec.assess.nutritionreport.manager.NutritionTabListener;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NutritionReportActivity extends AbsBaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    private static final String TAG = NutritionReportActivity.class.getSimpleName();

    /**
     * Intent key for the Serializable report; onNewIntent ignores a value that is not a
     * HealthyReportsBean.HealthyReport and leaves report unchanged.
     */
    public static final String EXTRA_REPORT_BEAN = "extra-args-reportbean";

    /**
     * Set only from the intent. bindData reads it without a null check, and initImageLoader sends
     * no pk when it is null.
     */
    private HealthyReportsBean.HealthyReport report;
    private AppBarLayout appBarLayout;
    private CircleImageView avatarImage;
    private LinearLayout titleRoot;
    private TextView titleText, nameText, ageText, createdText, pingJiText, bmiText;
    private NutritionFragmentManager fragmentManager;
    private NutritionTabListener tabSwitcher;
    private RadioGroup radioGroup;
    /**
     * Tag for the detail request. It is set in setupListeners before the request goes out, so
     * onDestroy cancels that same request.
     */
    private String requestTag = "";

    private DynamicBean bean;

    /**
     * Receives the result of the detail request. On either outcome it first dismisses the loading
     * dialog that initImageLoader showed.
     */
    private ResponseListener detailCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {

            LoadingDialogHelper.dismiss();

            Object object = null;

            if (response != null) {

                object = response.getExtra();
            }
            if (object != null) {
                // The extra is turned into text and parsed as JSON. A null bean, or a bean without
                // a name, leaves the screen empty and shows no toast.
                DynamicBean bean = JsonParser.getInstance().fromJson(object.toString(), DynamicBean.class);
                if (bean != null && bean.name != null) {

                    // Needs the radio group and fragment manager created in setupListeners, so it
                    // relies on that method having run before the reply arrives.
                    tabSwitcher = new NutritionTabListener(radioGroup, fragmentManager, bean);
                    bindData(bean);
                }
            }else{
                // A reply with no extra is shown as having no data.
                ToastUtil.show(NutritionReportActivity.this, getString(R.string.no_data));
            }
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(NutritionReportActivity.this, getString(R.string.no_data));

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the report from the launch intent before super.onCreate, so report is already set
        // when anything the base class runs during creation reads it.
        onNewIntent(getIntent());
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(intent != null){
            Serializable serializable = intent.getSerializableExtra(EXTRA_REPORT_BEAN);
            if(serializable instanceof HealthyReportsBean.HealthyReport){
                report = (HealthyReportsBean.HealthyReport)serializable;
            }

        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.nutrition_layout,null);
    }

    @Override
    protected void bindViews(View contentView) {

        titleText = (TextView) contentView.findViewById(R.id.nutrition_tv_base_title);
        titleRoot = (LinearLayout) contentView.findViewById(R.id.nutrition_base_title_root);
        appBarLayout = (AppBarLayout) contentView.findViewById(R.id.appbar_layout);

        ImageView backImageBtn = (ImageView) contentView.findViewById(R.id.nutrition_img_base_title_back);
        backImageBtn.setOnClickListener(this);

        nameText = (TextView) contentView.findViewById(R.id.name);
        ageText = (TextView) contentView.findViewById(R.id.dataTextView);
        createdText = (TextView) contentView.findViewById(R.id.cePingDataTextView);
        pingJiText = (TextView) contentView.findViewById(R.id.pingJiTextView);
        bmiText = (TextView) contentView.findViewById(R.id.bmiTextView);

        avatarImage = (CircleImageView) contentView.findViewById(R.id.nutrition_ImageView);
    }

    @Override
    protected void setupListeners(View contentView) {

        titleText.setText(getString(R.string.bodyreport));
        appBarLayout.addOnOffsetChangedListener(this);

        requestTag = "NutritionReportActivityTag";

        radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        // Tab fragments go into the content frame. The radio group and this manager are kept for
        // the tab listener that is built when the detail arrives.
        fragmentManager = new NutritionFragmentManager(this, R.id.nutritionContentFrameLayout);

        titleText.setText(getString(R.string.bodyreport));
        appBarLayout.addOnOffsetChangedListener(this);

        // Starts the detail request last, after requestTag has been set.
        initImageLoader();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // An offset of 0 means the bar is fully expanded, and the title background is left as it
        // was.
        if (verticalOffset != 0) {

            int alpha = 255;
            int color = Color.WHITE;
            // The background is set to white on each call, so getBackground returns a drawable
            // whose alpha is changed below.
            titleRoot.setBackgroundColor(color);

            // Offsets are zero or negative, so the magnitude is used. For example, -30 gives 30,
            // which is 50 or less, so alpha is 0 and the bar stays see-through. -120 gives alpha
            // 120. -400 is past 255, so alpha stays 255 and the bar is opaque white.
            verticalOffset = Math.abs(verticalOffset);

            if (verticalOffset <= alpha) {
                alpha = verticalOffset;

                if (alpha <= 50) {
                    alpha = 0;
                }
            }

            titleRoot.getBackground().setAlpha(alpha);

        }

    }

    /**
     * Fills the header from the parsed detail and sets the avatar from the intent report. report
     * and bean.bmi must not be null.
     */
    private void bindData(DynamicBean bean) {

        int icon = R.drawable.default_avatar_boy;

        // Gender 0 or 1 picks the boy avatar and any other value picks the girl avatar. The chosen
        // drawable is passed as both of the last two arguments of displayImage.
        if(report.gender == 1 || report.gender == 0){
            icon = R.drawable.default_avatar_boy;
        }else{
            icon = R.drawable.default_avatar_girl;

        }

        ImageDisplayHelper.getInstance().displayImage(report.avatar,avatarImage,icon,icon);

        nameText.setText(bean.name);

        // age_month is shown with the months suffix; for example, 30 becomes "30 个月".
        ageText.setText(bean.age_month+" 个月");

        createdText.setText(bean.created);

        pingJiText.setText(bean.bmi.text);
         // Appending an empty string turns the value into a String for setText.
         bmiText.setText(bean.bmi.value+"");
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this activity as its click listener, so any click here
        // closes the screen.
        finish();
    }


    /** 请求报告详情 */
    private void initImageLoader() {

        // Without a connection, only a toast is shown. No request is sent and no loading dialog
        // appears, so the header stays empty.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {

            int msgId = R.string.network_unconnection;

            ToastUtil.show(this, getString(msgId).trim());

        } else {

            LoadingDialogHelper.show(this);

            Map<String, String> params = new HashMap<>();
            // pk carries the report id; with no report from the intent, the request goes out
            // without it.
            if(report != null){
                params.put("pk", report.report_id);
            }

            String url = String.format("%s/api/v1/healthy/report/detail", ApiUrls.getFurionUrl());

            // The reply goes to detailCallback. requestTag lets onDestroy cancel this request.
            NetworkManager.getInstance().sendTypedRequest(0, url, null, params, 0, requestTag, null, detailCallback);
        }
    }

    @Override
    protected void onDestroy() {

        // Cancels any request sent with requestTag before the activity is torn down.
        NetworkManager.getInstance().cancel(requestTag);

        super.onDestroy();
    }


}
