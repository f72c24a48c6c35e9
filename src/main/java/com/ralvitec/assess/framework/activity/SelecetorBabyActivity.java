/*
 * Lets the user pick children for an assessment, with the list chosen by the "status" and
 * "children" intent extras. setupListeners reads those extras, picks the adapters, filter popup
 * type and visible view, then calls loadKids; the KidBean reply arrives in onSuccess, which hands
 * the list to showBabies to fill the matching list and the count label. For indoor/outdoor
 * assessments the confirm button chains two requests: loadPaper, then loadQuestionDetail for the
 * first question, and only then starts targetActivityClass. Results coming back pass through
 * onActivityResult, which can either close this screen and hand the result up, or reload the list.
 */
package com.ralvitec.assess.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.DataBean;
import com.ralvitec.assess.bean.questionBean.QuestionTotalBean;
import com.ralvitec.assess.bean.servicebean.KidBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.Month;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.TextAlertContent;
import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.adapter.baby.BabyListController;
import com.ralvitec.assess.framework.adapter.baby.ClassFilterPopup;
import com.ralvitec.assess.framework.adapter.baby.ExpandableBabyList;
import com.ralvitec.assess.framework.adapter.baby.ExpandableListController;
import com.ralvitec.assess.framework.request.QuestionApi;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Also receives the replies to the kid-list and tips requests in onSuccess and onFailure, telling
 * them apart by the type of builder.getExtra().
 */
@SuppressWarnings("ALL")
public class SelecetorBabyActivity extends AbsBaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Sports launches use this code, so their results skip the requestCode branch in
     * onActivityResult, which matches the field requestCode (0).
     */
    public static final int REQUEST_CODE_SELECT = 1;
    public static final int REQUEST_CODE_DETAIL = 2;
    public static final String TAG = SelecetorBabyActivity.class.getSimpleName();
    /**
     * Same value as REQUEST_CODE_SELECT (1).
     */
    public static final int REQUEST_CODE_DEFAULT = REQUEST_CODE_SELECT;
    /**
     * The keys below are intent extra names read in setupListeners or written when starting the
     * next screen.
     */
    public static final String STATUS_KEY = "status";  //状态标识
    public static final String CHILDREN_KEY = "children";
    public static final String ADAPTER_FLAG_KEY = "adapterFlag";//标签  运动类型中的标签
    public static final String SPORTS_KEY = "sports"; //运动标识
    public static final String TITLE_KEY = "title";//标题
    public static final String BABY_KEY = "baby";
    /**
     * Key inside the returned back bundle; its int becomes actionType before the list is reloaded.
     */
    public static final String EXTRA_ARGS_ACTION_KEY = "extra-args-action";
    /**
     * Request code for nutrition launches, and the only code whose results get the backstack and
     * back-bundle handling in onActivityResult.
     */
    private int requestCode = 0;//0
    /**
     * Reset to REQUEST_CODE_DETAIL on every result; onSuccess re-checks previously selected
     * nutrition babies only while it holds that value.
     */
    private int actionType = REQUEST_CODE_DETAIL;//2
    /**
     * Tag given to dataLoader and cancelled in onDestroy.
     */
    private String viewSelectorTag = "ViewSelectorActivityTag";
    private View lineView;// 筛选的虚线
    private TextView titleText;//标题
    private RelativeLayout monthLayout;
    private TextView monthText;//月龄
    private RelativeLayout klassLayout;
    private TextView klassText;//班级
    private RelativeLayout initDateNullLayout;//初始化数据为空
    private LinearLayout errorPageLayout;//错误提示视图
    private RelativeLayout networkErrorLayout;//网络异常视图
    private RelativeLayout noticeLayout;
    private Button sureButton;// 操作按钮
    private ImageView closeImage;//关闭 提示内容
    private ImageView backImage;//返回图标
    private LinearLayout containerLayout;//容器
    private ListView babyListView;//宝宝展示列表
    private ExpandableListView physicalSignsView;//体征列表
    private ExpandableListView sportsListView;//运动 列表
    private TextView trumpetText;
    private View popupView;
    private ClassFilterPopup popupHelper;
    private TextView personCountText;
    private BabyListController babyAdapter;
    private ExpandableBabyList physicalSignsAdapter;
    private ExpandableListController sportsAdapter;
    /**
     * Last selection sent onward; onSuccess uses it to restore check marks after a reload.
     */
    private ArrayList<MyBabyBean> selectedBabies;
    private QuestionApi dataLoader;//数据加载类
    /**
     * Intent returned by the launched screen; finish passes it back as the RESULT_OK result
     * whenever it is non-null.
     */
    private Intent resultIntent;
    /**
     * [1] 体检  [4] 营养 [3] 户外 [2] 户内
     */
    private int status;
    /**
     * 1 selects the physical-exam endpoints and popup type 7, 2 selects the sports pool endpoint;
     * any other value uses the status-based endpoints.
     */
    private int children;
    /**
     * Number of children counted by the last count method; the rest of the list is shown as the
     * second number.
     */
    private int checkedCount = 0;
    private String sportsType;
    private String titleString;
    /**
     * Format with two numeric arguments: the counted children and the remaining ones.
     */
    private String countFormat;//选择小孩时，显示选择小孩个数的字符串
    /**
     * Screen started once a selection is confirmed; comes from the "extra-args-class-activity"
     * extra.
     */
    private Class targetActivityClass;
    private SportQuestionDetailBean sportQuestionDetail;
    /**
     * Cleared when the notice is closed, so showBabies keeps the status 3 notice hidden after
     * reloads.
     */
    private boolean showNotice = true;
    /**
     * Sent as "gid" in the sports kid request only when it is nonzero.
     */
    public int groupId;
    /**
     * Mutually exclusive content views; showOnlyView shows one of these six and hides the rest.
     */
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the returned view is the root passed to bindViews and
        // setupListeners.
        View content = View.inflate(this, R.layout.babylist, null);
        return content;
    }

    /**
     * Fills the view fields and viewMap; setupListeners uses these fields, so it must run after
     * this method.
     */
    @Override
    protected void bindViews(View rootView) {
        lineView = rootView.findViewById(R.id.line_h);
        popupView = View.inflate(this, R.layout.popupwindowlistview, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_base_title);
        monthLayout = (RelativeLayout) rootView.findViewById(R.id.rl_month);
        monthText = (TextView) rootView.findViewById(R.id.monthText);
        klassLayout = (RelativeLayout) rootView.findViewById(R.id.rl_klass);
        klassText = (TextView) rootView.findViewById(R.id.klassText);
        noticeLayout = (RelativeLayout) rootView.findViewById(R.id.noticeLayout);
        babyListView = (ListView) rootView.findViewById(R.id.babyListView);
        // Only views put into viewMap take part in showOnlyView switching; the other fields keep
        // their own visibility.
        viewMap.put(R.id.babyListView, babyListView);
        physicalSignsView = (ExpandableListView) rootView.findViewById(R.id.physicalSignsEV);
        physicalSignsView.setDivider(null);
        viewMap.put(R.id.physicalSignsEV, physicalSignsView);
        sportsListView = (ExpandableListView) rootView.findViewById(R.id.sportsEv);
        sportsListView.setDivider(null);
        viewMap.put(R.id.sportsEv, sportsListView);
        errorPageLayout = (LinearLayout) rootView.findViewById(R.id.errorPage);
        viewMap.put(R.id.errorPage, errorPageLayout);
        initDateNullLayout = (RelativeLayout) rootView.findViewById(R.id.babyInitDateNullLayout);
        viewMap.put(R.id.babyInitDateNullLayout, initDateNullLayout);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.netWorkDisenable);
        TextView refreshText = (TextView) networkErrorLayout.findViewById(R.id.refreshText);
        refreshText.setOnClickListener(this);
        viewMap.put(R.id.netWorkDisenable, networkErrorLayout);
        sureButton = (Button) rootView.findViewById(R.id.sureBt);
        sureButton.setOnClickListener(this);
        sureButton.setBackgroundColor(getResources().getColor(R.color.color_service_gray));
        // Alpha 229 of 255 leaves the button about 90% opaque; setSureButton applies the same
        // value after each color change.
        sureButton.getBackground().setAlpha(229);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.mLinearLayout);
        backImage = (ImageView) rootView.findViewById(R.id.img_base_title_back);
        backImage.setOnClickListener(this);
        closeImage = (ImageView) rootView.findViewById(R.id.closeItem);
        // Looked up on the activity, not on rootView, so it only resolves once the content view
        // has been set.
        personCountText = (TextView) findViewById(R.id.showPersonCount);
        trumpetText = (TextView) rootView.findViewById(R.id.trumpetContent);
    }

    /**
     * Besides listeners, reads all intent extras and sets the starting UI state, then starts the
     * first load.
     */
    @Override
    protected void setupListeners(View rootView) {
        countFormat = getResources().getString(R.string.sift_name);
        monthLayout.setOnClickListener(this);
        klassLayout.setOnClickListener(this);
        // 初始化状态
        status = getIntent().getIntExtra(STATUS_KEY, 0);
        children = getIntent().getIntExtra(CHILDREN_KEY, 0);
        sportsType = getIntent().getStringExtra(SPORTS_KEY);
        titleString = getIntent().getStringExtra(TITLE_KEY);
        sportQuestionDetail = (SportQuestionDetailBean) getIntent().getSerializableExtra("sport_question_detail");
        targetActivityClass = (Class) getIntent().getSerializableExtra("extra-args-class-activity");
        groupId = getIntent().getIntExtra("gid",0);
        // -1 when the extra is missing; passed on to the sports adapter.
        int adapterFlag = getIntent().getIntExtra(ADAPTER_FLAG_KEY, -1);
        if (titleString != null) {
            titleText.setText(titleString);
        } else {
            // 当传入过来的参数中无title,则设置默认
            titleText.setText(status == 3 || status == 2 || status == 4 || status == 9 ? R.string.selecetBaby : R.string.physiology);
        }
        // Statuses 2 and 3 use sportsType "sports" for SPORTS and a null sportsType for
        // INDOOROROUTDOOR; 4 gives NUTRITION and 9 gives SPORTS.
        if (status == 3 || status == 2) {
            //根据status区分是户内还是户外
            if (sportsType != null) {
                if (sportsType.equals("sports")) {
                    babyAdapter = new BabyListController(this, babyListView, ViewStatus.SPORTS);
                }
            } else {
                babyAdapter = new BabyListController(this, babyListView, ViewStatus.INDOOROROUTDOOR);
            }
        } else if (status == 4) {
            // 营养
            babyAdapter = new BabyListController(this, babyListView, ViewStatus.NUTRITION);
        } else if (status == 9) {
            // 运动习惯
            babyAdapter = new BabyListController(this, babyListView, ViewStatus.SPORTS);
        }
        //ExpandableListView和ExpandableListAdapter共同构成了一个二级列表
        // 体征数据
        physicalSignsAdapter = new ExpandableBabyList(this, physicalSignsView, children);
        // The expandable adapters are always built, while babyAdapter exists only for the statuses
        // handled above.
        sportsAdapter = new ExpandableListController(this, sportsListView, children,adapterFlag);
        popupHelper = new ClassFilterPopup(this, popupView, status);
        popupHelper.setLayout(containerLayout);
        // children is checked first, so children == 1 with status 4 still gets type 7; status 9
        // and 5 share type 9 and all other cases fall back to 1.
        if (children == 1) {
            popupHelper.setType(7);
        } else if (status == 4) {
            popupHelper.setType(4);
        } else if (status == 9 || status == 5) {
            popupHelper.setType(9);
        } else {
            popupHelper.setType(1);
        }
        // Picks the first visible content view by status; for example status 5 shows sportsEv,
        // hides the button, notice, dashed line and count, and statuses not listed keep the layout
        // defaults.
        if (status == 3 || status == 2) {
            //默认隐藏通知
            noticeLayout.setVisibility(View.GONE);
            showOnlyView(R.id.babyListView);
            sureButton.setVisibility(View.VISIBLE);
            if (status == 3) {
                noticeLayout.setVisibility(View.VISIBLE);
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
        } else if (status == 0) {
            lineView.setVisibility(View.GONE);
            showOnlyView(R.id.physicalSignsEV);
            sureButton.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            physicalSignsView.setVisibility(View.VISIBLE);
            personCountText.setVisibility(View.GONE);
        } else if (status == 4) {
            showOnlyView(R.id.babyListView);
            sureButton.setVisibility(View.VISIBLE);
        } else if (status == 5) {
            lineView.setVisibility(View.GONE);
            showOnlyView(R.id.sportsEv);
            sureButton.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            sportsListView.setVisibility(View.VISIBLE);
            personCountText.setVisibility(View.GONE);
        } else if (status == 9) {
            showOnlyView(R.id.babyListView);
            sureButton.setVisibility(View.VISIBLE);
        }

        // Built before loadKids, although only the confirm-button path uses it.
        dataLoader = new QuestionApi(this, viewSelectorTag);
        closeImage.setOnClickListener(this);

        // Runs last, once status, children, sportQuestionDetail and groupId are all set, because
        // loadKids builds the URL and parameters from them.
        loadKids();
    }

    /**
     * Month and class taps only switch the popup tab; the popup handles the filtering.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rl_month) {
            popupHelper.onTabSelected(R.id.rl_month);
        } else if (viewId == R.id.rl_klass) {
            popupHelper.onTabSelected(R.id.rl_klass);
        } else if (viewId == R.id.sureBt) {
            // Nutrition and sports start the next screen directly with the selected babies, while
            // indoor/outdoor first has to fetch the paper.
            if (status == 4) {
                // 营养
                selectedBabies = babyAdapter.getSelectedBabies();
                // With nothing selected the tap does nothing and shows no message.
                if (selectedBabies.size() > 0) {
                    Intent intent = new Intent(SelecetorBabyActivity.this, targetActivityClass);
                    intent.putExtra(BABY_KEY, selectedBabies);
                    SelecetorBabyActivity.this.startActivityForResult(intent, requestCode);
                }
            } else {
                // A sportsType other than "sports" makes the tap do nothing.
                if (sportsType != null) {
                    if (sportsType.equals("sports")) {
                        selectedBabies = babyAdapter.getSelectedBabies();
                        if (selectedBabies.size() > 0) {
                            Intent intent = new Intent(this, targetActivityClass);
                            intent.putExtra(BABY_KEY, selectedBabies);
                            intent.putExtra("sport_question_detail", getIntent().getSerializableExtra("sport_question_detail"));
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            intent.putExtra("question_id", getIntent().getIntExtra("question_id", -1));
                            SelecetorBabyActivity.this.startActivityForResult(intent, REQUEST_CODE_SELECT);
                        }
                    }
                } else {
                    // 户外 户内
                    ArrayList<MyBabyBean> selectBabies = babyAdapter.getSelectedBabies();
                    // The paper is chosen by the first selected child's age_stage, e.g. a first
                    // child with age_stage 3 and status 2 calls loadPaper(2, "3", ...).
                    if (selectBabies != null && selectBabies.size() > 0) {
                        // Physical-exam children always request paper type 1, whatever the status.
                        if (children == 1) {
                            dataLoader.loadPaper(1, "" + selectBabies.get(0).age_stage,
                                    questionCallback);
                        } else {
                            dataLoader.loadPaper(status, "" + selectBabies.get(0).age_stage,
                                    questionCallback);
                        }
                    }
                }
            }
        } else if (viewId == R.id.img_base_title_back) {
            // Goes through the finish override, so a pending resultIntent is still returned.
            finish();
        } else if (viewId == R.id.refreshText) {
            // Retry from the network error view repeats the whole list request.
            loadKids();
        } else if (viewId == R.id.closeItem) {
            // Remembers the closed notice for later showBabies calls as well as hiding it now.
            showNotice = false;
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 按类型加载小孩数据
     */
    private void loadKids() {
        // Offline: shows the network error view and sends no request.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.no_network));
            // Despite its name, this shows the network error view.
            initImageLoader();
            return;
        }
        //先取消this未执行完的request
        requestManager.dispatchStart();
        LoadingDialogHelper.show(getActivityContext());
        String url;
        // Sent only when status is neither 0 nor 5; for example children == 1 with status 0 calls
        // the physiology URL with no parameters.
        Map<String, String> params = new HashMap<String, String>();
        if (children == 1) {
            // 体检
            params.put("eval_type", "1");
            if (status == 0) {
                //体征
                url = String.format("%s/api/v1/physiology/kids", ApiUrls.getLarvaUrl());
            } else {
                url = String.format("%s/api/v1/kids", ApiUrls.getLarvaUrl());
            }
        } else if(children == 2){
            // Sports pool request: eval_type 9, plus question_id and gid only when they are
            // available.
            params.put("eval_type", ""+9);
            if(sportQuestionDetail!= null){
                params.put("question_id",""+sportQuestionDetail.question_id);
            }
            // 0 stands for no group and leaves "gid" out.
            if(groupId != 0){
                params.put("gid",""+groupId);
            }
            url = String.format("%s/pool/api/v1/kids", ApiUrls.getSportUrl());
        }else {
            // 评估接口
            params.put("eval_type", "" + status);
            // Status 4 uses the healthy endpoint, 0 the physiology endpoint, and any other status
            // the plain kids endpoint.
            if (status == 4) {
                // 营养
                url = String.format("%s/api/v1/healthy/kids", ApiUrls.getFurionUrl());
            } else {
                if (status == 0) {
                    //体征
                    url = String.format("%s/api/v1/physiology/kids", ApiUrls.getFurionUrl());
                } else {
                    url = String.format("%s/api/v1/kids", ApiUrls.getFurionUrl());
                    // Outdoor also fetches the notice text, which onSuccess puts into trumpetText
                    // when the TextAlertContent reply arrives.
                    if (status == 3) {
                        String tips_url = String.format("%s/api/v1/tips", ApiUrls.getFurionUrl());
                        requestManager.requestKlassesByUrl("GET", tips_url, null, null, TextAlertContent.class, 0);
                    }
                }
            }
        }
        // 体征不传递参数
        requestManager.requestKlassesByUrl("GET", url, null, (status == 0 || status == 5) ? null : params, KidBean.class, 0);
    }

    /**
     * A non-empty kid list goes to showBabies; an empty or missing list shows the empty-data
     * layout.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(ResponseBuilder builder) {
        LoadingDialogHelper.dismiss();
        Object object = builder.getExtra();
        if (object instanceof KidBean) {
            ArrayList<MyBabyBean> babyBeen = ((KidBean) object).kids;
            if (babyBeen != null && babyBeen.size() != 0) {
                // After a reload caused by a returned result, babies whose kid_id matches a
                // previously selected baby are checked again; a null kid_id in the old selection
                // never matches.
                if (actionType == REQUEST_CODE_DETAIL &&
                        status == 4 && selectedBabies != null && selectedBabies.size() > 0) {
                    for (MyBabyBean baby : babyBeen) {
                        for (MyBabyBean sBaby : selectedBabies) {
                            if (sBaby.kid_id != null && sBaby.kid_id.equals(baby.kid_id)) {
                                baby.isCheck = true;
                                break;
                            }
                        }
                    }
                }
                showBabies(babyBeen);
            } else {
                showOnlyView(R.id.babyInitDateNullLayout);
            }
        } else if (object instanceof TextAlertContent) {
            // 标题提示
            TextAlertContent alertContent = (TextAlertContent) object;
            // The tips reply only changes the notice text, not its visibility.
            trumpetText.setText(alertContent.outdoor_behavior_tip);
        }
    }

    /**
     * Any failed request, including the tips request, replaces the content with the network error
     * view.
     */
    @Override
    public void onFailure(ResponseBuilder builder) {
        initImageLoader();
        LoadingDialogHelper.dismiss();
    }

    /**
     * 点击筛选之后的回调，type为0时是月龄，否则是班级
     */
    public void setFilterText(Object filter, int type, boolean isMonthChanged) {
        // Only updates the label text; type 0 treats the filter as a Month, any other value as a
        // Klass.
        if (type == 0) {
            Month month = (Month) filter;
            monthText.setText(month.age_name);
        } else {
            Klass klass = (Klass) filter;
            klassText.setText(klass.name);
        }
    }

    /****************更新宝宝列表 start********************************/
    public void showBabies(ArrayList<MyBabyBean> babyBeen) {
        // Fills the adapter matching status, shows its view and sets the count label; an empty
        // list shows the error page, and null changes nothing.
        if (babyBeen != null) {
            if (babyBeen.size() > 0) {
                // For status 3 the notice follows showNotice, so a closed notice stays hidden
                // after a reload.
                if (status == 2 || status == 3) {
                    personCountText.setVisibility(View.VISIBLE);
                    sureButton.setVisibility(View.VISIBLE);
                    babyAdapter.setData(babyBeen);
                    showOnlyView(R.id.babyListView);
                    countCanEvaluate(babyBeen);
                    if (status == 3) {
                        if (!showNotice) {
                            noticeLayout.setVisibility(View.GONE);
                        } else {
                            noticeLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (status == 0) {
                    // Status 0 shows the expandable physical-signs list with no confirm button,
                    // but still counts children whose can_eval is 1.
                    sureButton.setVisibility(View.GONE);
                    physicalSignsAdapter.setBabies(babyBeen);
                    showOnlyView(R.id.physicalSignsEV);
                    countCanEvaluate(babyBeen);
                } else if (status == 4) {
                    personCountText.setVisibility(View.VISIBLE);
                    sureButton.setVisibility(View.VISIBLE);
                    babyAdapter.setData(babyBeen);
                    showOnlyView(R.id.babyListView);
                    // Nutrition counts children that have a non-empty status string.
                    countStatusEvaluated(babyBeen);
                } else if (status == 5) {
                    sureButton.setVisibility(View.GONE);
                    sportsAdapter.setData(babyBeen);
                    showOnlyView(R.id.sportsEv);
                    countCanEvaluate(babyBeen);
                } else if (status == 9) {
                    personCountText.setVisibility(View.VISIBLE);
                    sureButton.setVisibility(View.VISIBLE);
                    babyAdapter.setData(babyBeen);
                    showOnlyView(R.id.babyListView);
                    // Status 9 counts children that have a last evaluation date.
                    countLastEvaluated(babyBeen);
                }
            } else {
                // The count and confirm button are hidden because nothing can be selected.
                personCountText.setVisibility(View.GONE);
                sureButton.setVisibility(View.GONE);
                showOnlyView(R.id.errorPage);
            }
        }
    }

    /**
     * 有评估数  / 剩余多少人未评估
     * @param babyBeen
     */
    private void countStatusEvaluated(ArrayList<MyBabyBean> babyBeen) {
        // Reset first so repeated loads do not add to the previous total.
        checkedCount = 0;
        for (int i = 0; i < babyBeen.size(); i++) {
            if (!TextUtils.isEmpty(babyBeen.get(i).status)) {
                checkedCount++;
            }
        }
        // E.g. 6 children, 4 with a status, gives countFormat filled with 4 and 2.
        String show = String.format(countFormat, Integer.valueOf(checkedCount), Integer.valueOf(babyBeen.size() - checkedCount));
        personCountText.setText(show);
    }

    /**
     * 上次评估信息
     * @param babyBeen
     */
    private void countLastEvaluated(ArrayList<MyBabyBean> babyBeen) {
        // Same counting as countStatusEvaluated, but keyed on lasted_eval_date.
        checkedCount = 0;
        for (int i = 0; i < babyBeen.size(); i++) {
            if (!TextUtils.isEmpty(babyBeen.get(i).lasted_eval_date)) {
                checkedCount++;
            }
        }
        // E.g. 5 children, 1 with a date, fills the label with 1 and 4.
        String show = String.format(countFormat, Integer.valueOf(checkedCount), Integer.valueOf(babyBeen.size() - checkedCount));
        personCountText.setText(show);
    }

    /**
     * 可评估数  / 多少人已评估
     * @param babyBeen
     */
    private void countCanEvaluate(ArrayList<MyBabyBean> babyBeen) {
        // Only can_eval == 1 counts; any other value falls into the remaining number.
        checkedCount = 0;
        for (int i = 0; i < babyBeen.size(); i++) {
            if (babyBeen.get(i).can_eval == 1) {
                checkedCount++;
            }
        }
        // E.g. 10 children, 7 with can_eval 1, fills the label with 7 and 3.
        String show = String.format(countFormat, Integer.valueOf(checkedCount), Integer.valueOf(babyBeen.size() - checkedCount));
        personCountText.setText(show);
    }

    /**
     * Public setter for the button text and color; alpha is set again because a new background
     * color replaces the previous background.
     */
    public void setSureButton(String btText, int color) {
        sureButton.setText(btText);
        sureButton.setBackgroundColor(color);
        sureButton.getBackground().setAlpha(229);
    }
    /***********更新宝宝列表end**********************/

    /**
     * 无网络界面
     */
    public void initImageLoader() {
        // The confirm button is hidden as well, since there is no list to select from.
        sureButton.setVisibility(View.GONE);
        showOnlyView(R.id.netWorkDisenable);
    }

    /**
     * 显示某个视图，其他视图隐藏
     * @param id
     */
    private void showOnlyView(int id) {
        // An id not in viewMap hides all six views.
        Set<Integer> keys = viewMap.keySet();
        for (Integer key : keys) {
            if (id == key.intValue()) {
                viewMap.get(key).setVisibility(View.VISIBLE);
            } else {
                viewMap.get(key).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 关闭状态
     */
    @Override
    protected void onDestroy() {
        // Cancels requests made under viewSelectorTag, the tag dataLoader was built with, and the
        // popup's own requests.
        NetworkManager.getInstance().cancel(viewSelectorTag);
        if (popupHelper != null) {
            popupHelper.cancelRequests();
        }
        super.onDestroy();
    }

    /**
     * Set by questionCallback and read later by dataCallback, so the paper must load before the
     * question detail is used.
     */
    private QuestionTotalBean questionTotal;//开始评估问卷
    //获取问卷回调调用接口加载第一题
    private ResponseListener questionCallback = new ResponseListener() {

        @Override
        public void onSuccess(ResponseBuilder builder) {
            LoadingDialogHelper.dismiss();
            Object object = builder.getExtra();
            // Any other reply type shows "no data" and stops the chain.
            if (object instanceof QuestionTotalBean) {
                questionTotal = (QuestionTotalBean) object;

            } else {
                ToastUtil.show(SelecetorBabyActivity.this, getString(R.string.no_data));
                return;
            }
            if (questionTotal.questions != null && questionTotal.questions.size() > 0) {
                // The response code is used as the test paper id for the detail request.
                int testPaperId = builder.getCode();
                dataLoader.loadQuestionDetail(testPaperId, questionTotal.questions.get(0).question_id, dataCallback);
            } else {
                ToastUtil.show(SelecetorBabyActivity.this, getString(R.string.no_data));
            }
        }

        @Override
        public void onFailure(ResponseBuilder builder) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(SelecetorBabyActivity.this, builder.getMessage());
        }
    };

    //根据question_id获取问卷回调
    private ResponseListener dataCallback = new ResponseListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(ResponseBuilder builder) {
            LoadingDialogHelper.dismiss();
            // Starts the next screen only when the first question detail is present, sending the
            // current selection, the paper, status as "activityidType" and that detail as a
            // string.
            if (builder.getExtra() instanceof DataBean) {
                DataBean dataBean = (DataBean) builder.getExtra();
                // The selection is read again from the adapter here, so changes made while the
                // requests ran are included.
                Intent intent = new Intent(SelecetorBabyActivity.this, targetActivityClass);
                intent.putExtra("baby_list", babyAdapter.getSelectedBabies());
                intent.putExtra("question", questionTotal);
                intent.putExtra("activityidType", status);
                if (dataBean != null && dataBean.data != null && dataBean.data.size() > 0) {
                    intent.putExtra("first_question_detail", dataBean.data.get(0).toString());
                    SelecetorBabyActivity.this.startActivityForResult(intent, REQUEST_CODE_SELECT);
                } else {
                    ToastUtil.show(SelecetorBabyActivity.this, getString(R.string.no_data));
                }
            } else {
                ToastUtil.show(SelecetorBabyActivity.this, getString(R.string.no_data));
            }
        }

        @Override
        public void onFailure(ResponseBuilder builder) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(SelecetorBabyActivity.this, builder.getMessage());
        }
    };

    /**
     * Picks the row layout of BabyListController for the statuses set in setupListeners.
     */
    public enum ViewStatus {
        INDOOROROUTDOOR, NUTRITION, SPORTS
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stored before any checks, so even results that fall through to super are returned later
        // by finish.
        resultIntent = data;
        actionType = REQUEST_CODE_DETAIL;
        // For request code 0 with data, a backstack count above zero closes this screen too: e.g.
        // 2 becomes 1 in the returned intent and finish passes it up to the previous screen.
        if (requestCode == this.requestCode &&
                resultIntent != null) {
            int backStack = resultIntent.getIntExtra("extra-args-activity-backstack", 0);
            if (backStack > 0) {
                resultIntent.putExtra("extra-args-activity-backstack", backStack - 1);
                finish();
                return;
            }
            // A back bundle means stay here: its action becomes actionType and the list is
            // reloaded, with nutrition check marks restored.
            Bundle bundle = resultIntent.getBundleExtra("extra-args-activity-backbundle");
            if (bundle != null) {
                actionType = bundle.getInt(EXTRA_ARGS_ACTION_KEY, REQUEST_CODE_DETAIL);
                loadKids();
            }
        } else if (resultCode == 1 &&
                data != null && data.getBooleanExtra("isFinish", false)) {
            // Cleared so that finish sets no result for this close.
            resultIntent = null;
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Without a stored result the caller receives the default result.
        if (resultIntent != null) {
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }

    /**
     * Read from the intent in setupListeners; 0 before that or when the extra is missing.
     */
    public int getChildren() {
        return children;
    }

    /**
     * Null when the "sport_question_detail" extra is missing.
     */
    public SportQuestionDetailBean getSportQuestionDetail() {
        return sportQuestionDetail;
    }
}
