/*
 * Home screen with four evaluation tiles and a chain of notice requests. A tile tap stores its
 * view id in selectedViewId and fetches kindergarten info; when loadingCallback reports success,
 * handleEntryClick opens the matching evaluation activity or a purchase notice dialog.
 * refreshIfVisible starts the notice chain: requestHomeCount asks one server for the questionnaire
 * count, and its callback then requests the count from a second server and refetches kindergarten
 * info. Each nonzero count opens a dialog activity while dialogs are enabled. The counts and the
 * last activity result live in public static fields; onFragmentClear resets two of them, and
 * hiding the fragment turns dialogs off and closes any open one.
 */
package com.ralvitec.assess.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvitec.assess.R;
import com.ralvitec.assess.activity.BabyEvaluationActivity;
import com.ralvitec.assess.activity.EarlyHomeDialogActivity;
import com.ralvitec.assess.activity.HomeDialogActivity;
import com.ralvitec.assess.activity.SynthesizeActivity;
import com.ralvitec.assess.activity.WebViewActivity;
import com.ralvitec.assess.bean.kindergartenBean.QuestionnaireCountBean;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.framework.util.FlavorProductHelper;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.HashMap;
import java.util.Map;

public class MainFragment extends RalvitecFragment implements View.OnClickListener
{
    public static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Shared tag of both count requests, so onDestroy can cancel them together.
     */
    private String requestTag = "MainFragmentTask";

    //评测的回调结果码
    public static int lastResultCode;
    // 评测返回的幼儿园通知questioncount 如果是大于0 就需要去查看评测
    public static int homeQuestionnaireCount;

    /**
     * Set on every successful early count response, including zero, whereas homeQuestionnaireCount
     * changes only for nonzero counts.
     */
    public static int earlyQuestionnaireCount;


    //视图ID缓存
    private int selectedViewId = -1;

    // 视图
    private RelativeLayout babyEvaluationView, childEvaluationView, healthEvaluationView, healthSportsView;

    /**
     * These flags decide whether count responses may open the dialog activities; both start true
     * and are cleared in onHiddenChanged when the fragment is hidden.
     */
    private boolean homeDialogEnabled = true;
    private boolean earlyDialogEnabled = true;

    private ResponseListener homeCountCallback = new ResponseListener()
    {
        @Override
        public void onSuccess(ResponseBuilder builder)
        {
            // The early count request goes out before the activity check, so it is sent even when
            // the fragment is detached; the failure path checks the activity first.
            requestEarlyCount();
            if (getActivity() == null)
            {
                return;
            }
            // Refetches kindergarten info; requestHomeCount reset selectedViewId to -1, so this
            // load ends in handleEntryClick's default branch unless a tile is tapped in the
            // meantime.
            fetchKindergartenInfo(loadingCallback);
            if (builder != null && builder.getExtra() != null) {
                Object  extra = builder.getExtra();
                // The extra is turned into text with toString and parsed as JSON into
                // QuestionnaireCountBean.
                QuestionnaireCountBean  questionnaireCount = JsonParser.getInstance().fromJson(extra.toString(), QuestionnaireCountBean.class);
                // A zero count leaves homeQuestionnaireCount at its previous value and opens no
                // dialog. A nonzero count is stored and, if dialogs are enabled, passed as the
                // "count" extra to HomeDialogActivity.
                if (questionnaireCount.count != 0) {
                    homeQuestionnaireCount = questionnaireCount.count;
                    if(homeDialogEnabled) {
                        Intent intent = new Intent(getActivity(), HomeDialogActivity.class);
                        intent.putExtra("count", homeQuestionnaireCount);
                        startActivity(intent);
                    }
                }

            }
        }

        @Override
        public void onFailure(ResponseBuilder builder)
        {
            if (getActivity() == null) {
                return;
            }

            requestEarlyCount();

            fetchKindergartenInfo(loadingCallback);
        }
    };

    private ResponseListener earlyCountCallback = new ResponseListener()
    {
        @Override
        public void onSuccess(ResponseBuilder builder)
        {
            if (getActivity() == null)
            {
                return;
            }
            if (builder != null && builder.getExtra() != null) {
                Object  extra = builder.getExtra();
                QuestionnaireCountBean  questionnaireCount = JsonParser.getInstance().fromJson(extra.toString(), QuestionnaireCountBean.class);
                earlyQuestionnaireCount = questionnaireCount.count;
                // The count is stored first, so a zero overwrites the previous value, but the
                // dialog opens only for a nonzero count while early dialogs are enabled.
                if(earlyQuestionnaireCount != 0 && earlyDialogEnabled) {
                    Intent intent = new Intent(getActivity(), EarlyHomeDialogActivity.class);
                    intent.putExtra("count", earlyQuestionnaireCount);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFailure(ResponseBuilder builder)
        {
            // A failed early count changes nothing: no dialog is shown and no retry is made.
            if (getActivity() == null)
            {
                return;
            }
        }
    };

    public static MainFragment newInstance()
    {
        MainFragment mainFragment = new MainFragment();
        return mainFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View mainView = inflater.inflate(R.layout.fragment_main, null);
        initViews(mainView);
        bindClickListeners();
        return mainView;
    }

    private void requestHomeCount()
    {
        // Clears any pending tile so that the kindergarten load started by the count chain opens
        // no tile.
        selectedViewId = -1;

        long kindergartenId = UserSession.getDefaultKindergartenId();
        // Same path as requestEarlyCount but on the base URL from ApiUrls.getFurionUrl(); both
        // send the default kindergarten id as kindergarten_id.
        String requestUrl = String.format("%s/api/v1/kindergarten/questionnaire/count", ApiUrls.getFurionUrl());

        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", "" + kindergartenId);

        //发送获取问卷数量的请求
        NetworkManager.getInstance().sendTypedRequest(0, requestUrl, null, params,
                1, requestTag, null, homeCountCallback);
    }

    private void requestEarlyCount()
    {
        long kindergartenId = UserSession.getDefaultKindergartenId();
        String requestUrl = String.format("%s/api/v1/kindergarten/questionnaire/count", ApiUrls.getLarvaUrl());

        Map<String, String> params = new HashMap<>();
        params.put("kindergarten_id", "" + kindergartenId);

        //发送获取问卷数量的请求
        NetworkManager.getInstance().sendTypedRequest(0, requestUrl, null, params,
                1, requestTag, null, earlyCountCallback);
    }

    private void initViews(View view)
    {
        //创建标题栏
        TitleBar titleBar = new TitleBar(view);
        titleBar.setBackVisibility(View.GONE);//设置返回按钮隐藏
        titleBar.setTitle(getString(R.string.home_page).trim());

        //创建按钮
        babyEvaluationView = (RelativeLayout) view.findViewById(R.id.baby_evaluation_view);
        childEvaluationView = (RelativeLayout) view.findViewById(R.id.child_evaluation_view);
        healthEvaluationView = (RelativeLayout) view.findViewById(R.id.health_evaluation_view);
        healthSportsView = (RelativeLayout) view.findViewById(R.id.health_sports_view);


        FrameLayout early = (FrameLayout) view.findViewById(R.id.baby_evaluation_view_framelayout);
        FrameLayout child = (FrameLayout) view.findViewById(R.id.child_evaluation_view_framlayout);
        FrameLayout health = (FrameLayout) view.findViewById(R.id.health_evaluation_view_framlayout);
        // In legacy mode each section is shown only when its product is selected and that
        // product's evaluationFunction flag is true, and is GONE otherwise; outside legacy mode
        // the layout's own visibility stays.
        if (ApiUrls.legacyMode)
        {
            early.setVisibility(FlavorProductHelper.isEarlyProductSelected() && FlavorProductHelper.createEarlyProduct().evaluationFunction? View.VISIBLE : View.GONE);
            child.setVisibility(FlavorProductHelper.isChildProductSelected() && FlavorProductHelper.createChildProduct().evaluationFunction? View.VISIBLE : View.GONE);
            health.setVisibility(FlavorProductHelper.isNutritionProductSelected() && FlavorProductHelper.createNutritionProduct().evaluationFunction? View.VISIBLE : View.GONE);
        }
    }

    private void bindClickListeners()
    {
        babyEvaluationView.setOnClickListener(this);
        childEvaluationView.setOnClickListener(this);
        healthEvaluationView.setOnClickListener(this);
        healthSportsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickedView)
    {
        // The id is only stored here; the tile opens after the kindergarten info load succeeds, in
        // loadingCallback.onSuccess.
        selectedViewId = clickedView.getId();
        // 以下需要提前请求幼儿园信息
        fetchKindergartenInfo(loadingCallback);
    }

    // 可见时请求幼儿园通知信息
    public void refreshIfVisible()
    {
        // Skips the refresh when the fragment is not added or is hidden, so counts are requested
        // only while it is shown.
        if (!isAdded() || isHidden())
        {
            return;
        }
        requestHomeCount();
    }

    // 加载完幼儿园信息之后的处理
    private void handleEntryClick(int viewId)
    {
        switch (viewId)
        {
            //宝宝看护
            case R.id.baby_evaluation_view:
                // With hasRoleGroupFour() the baby evaluation activity opens for result with
                // request code 1. Otherwise a notice is shown, built from the buy_notify format
                // and the tile title.
                boolean allBuy = hasRoleGroupFour();
                if (allBuy) {
                    Intent babyEvaluationIntent = new Intent(getActivity(), BabyEvaluationActivity.class);
                    startActivityForResult(babyEvaluationIntent,1);
                } else {
                    String message = String.format(
                            getString(R.string.buy_notify),
                            getString(R.string.title_baby_evaluation)).trim();
                    DialogHelper
                            .getInstance()
                            .createInputDialog(
                                    getActivity(),
                                    getString(
                                            R.string.title_suggestion)
                                            .trim(),
                                    message,
                                    getString(R.string.ok_know)
                                            .trim()).show();
                }
                break;

            // 儿童能力
            case R.id.child_evaluation_view:
                // Same pattern, gated by hasRoleGroupOne() and opening SynthesizeActivity.
                boolean someBuy = hasRoleGroupOne();
                if (someBuy) {
                    Intent childEvaluationIntent = new Intent(getActivity(), SynthesizeActivity.class);
                    startActivityForResult(childEvaluationIntent,1);
                } else {
                    String message = String.format(
                            getString(R.string.buy_notify),
                            getString(R.string.title_child_evaluation)).trim();
                    DialogHelper
                            .getInstance()
                            .createInputDialog(
                                    getActivity(),
                                    getString(
                                            R.string.title_suggestion)
                                            .trim(), message,

                                    getString(R.string.action_suggestion_read).trim())
                            .show();
                }
                break;

            // 营养健康
            case R.id.health_evaluation_view:
                // No purchase check here: this tile and the sports tile always show a fixed notice
                // dialog.
                DialogHelper
                        .getInstance()
                        .createInputDialog(
                                getActivity(),
                                getString(
                                        R.string.title_suggestion)
                                        .trim(),
                                "您所在的幼儿园未购买营养健康测评，请联系园长购买！",
                                getString(R.string.action_suggestion_read).trim()).show();
                break;

            // 体能运动评测
            case R.id.health_sports_view:
                DialogHelper
                        .getInstance()
                        .createInputDialog(
                                getActivity(),
                                getString(
                                        R.string.title_suggestion)
                                        .trim(),
                                "您所在的幼儿园未购买体能运动测评，请联系园长购买！",
                                getString(R.string.action_suggestion_read).trim()).show();
                break;
            // Covers -1, which arrives here when a load finishes with no tile pending.
            default:
                break;
        }
    }

    //直接打开网页
    private void openWebViewDefault()
    {
        // Opens WebViewActivity with no extras.
        openWebView((Map<String, String>) null);
    }

    //打开HTML网页
    private void openWebView(Map<String, String> extras)
    {
        Intent intent = new Intent(getContext(),WebViewActivity.class);
        // Both branches start the same intent; entries are copied as string extras only when the
        // map is non-empty.
        if(extras!=null&&extras.size()>0){
            for (Map.Entry<String, String> entry : extras.entrySet())
            {
                intent.putExtra(entry.getKey(),entry.getValue());
            }
            startActivity(intent);
        }else{
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy()
    {

        // 取消网络请求
        NetworkManager.getInstance().cancel(requestTag);
        // Pending count requests are cancelled by requestTag before the base teardown runs.
        super.onDestroy();
    }

    @Override
    public void onFragmentClear()
    {
        super.onFragmentClear();
        // Resets homeQuestionnaireCount and lastResultCode; earlyQuestionnaireCount is left
        // unchanged here.
        homeQuestionnaireCount = 0;
        lastResultCode = -99999;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Stores the result code of any returned activity, whatever its request code.
        lastResultCode = resultCode;
    }

    //加载进度
    private final RalvitecFragment.LoadCallback loadingCallback = new LoadCallback()
    {
        @Override
        public void onStart()
        {
            // Shows the loading dialog for the kindergarten info fetch.
            LoadingDialogHelper.show(getActivity());
        }

        @Override
        public void onSuccess()
        {
            LoadingDialogHelper.dismiss();
            // Uses whichever tile id is current when loading finishes, which may be -1, and clears
            // it so a tap opens its tile only once.
            int viewId = selectedViewId;
            selectedViewId = -1;
            handleEntryClick(viewId);
        }

        @Override
        public void onFailure()
        {
            // On failure only the dialog is dismissed. selectedViewId keeps the tapped id, so a
            // later successful load opens that tile unless requestHomeCount clears it first.
            LoadingDialogHelper.dismiss();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Only hiding acts: dialogs are disabled, and any open home or early dialog activity,
        // found through its static getter, is finished. Showing the fragment again changes nothing
        // here.
        if (hidden)
        {
            homeDialogEnabled = false;
            earlyDialogEnabled = false;
            if (HomeDialogActivity.getHomeDialogActivity() != null)
            {
                HomeDialogActivity.getHomeDialogActivity().finish();
            }
            if (EarlyHomeDialogActivity.getHomeDialogActivity() != null)
            {
                EarlyHomeDialogActivity.getHomeDialogActivity().finish();
            }
        }
    }
}
