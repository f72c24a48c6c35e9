/*
 * Lets the user check babies in a list and returns the whole displayed list, with each entry's
 * isCheck flag, under EXTRA_BABY with RESULT_OK. updateView picks the data source. A "babyList"
 * extra is shown with its check state. Otherwise a "kid_list" extra of ProgramKids is converted
 * into MyBabyBean entries. When kid_list is absent, requestRank sends a network request and
 * onSuccess fills the list. checkedCount follows the number of checked entries, and
 * updateSureButton shows it on the confirm button. Without a network, an error layout replaces the
 * list until the refresh text runs updateView again.
 */
package com.ralvitec.assess.practiceplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.bean.proBean.ProgramKids;
import com.ralvitec.assess.bean.servicebean.KidBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.practiceplan.adapter.BabyQuickAdapter;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.service.view.pullview.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatusVisibleActivity extends Activity implements View.OnClickListener,
        BabyQuickAdapter.OnItemClickListener, ResponseListener {

    public static final String TAG = StatusVisibleActivity.class.getSimpleName();

    //Selected babies
    public static final String EXTRA_BABY = "baby";

    private RelativeLayout networkErrorLayout;// 网络异常页面
    private TextView refreshView;//刷新
    private Button sureButton;//确定
    private View footerView;
    private ContentView contentView;// 显示列表
    private PullRefreshLayout refreshLayout;
    /**
     * When present, this list is shown as it is, keeping its own isCheck flags, both in updateView
     * and in onSuccess.
     */
    private ArrayList<MyBabyBean> babyList;//传递过来的宝宝list
    private ArrayList<MyBabyBean> selectedBabies;
    /**
     * When not null, the list is built locally and requestRank is not called.
     */
    private ArrayList<ProgramKids> kidList;//传递过来的宝宝list
    /**
     * Read from the "kid_id" extra. For roles other than director, its id is sent as the "kid"
     * parameter. A null value shows the no-baby view instead of sending a request.
     */
    private Klass klass;
    private BabyQuickAdapter adapter;
    private ArrayList<MyBabyBean> babies;
    protected HttpDispatcher requestManager;
    /**
     * The list the adapter is built on. It can be swapped for the babyList object itself, and
     * after that, check changes write into babyList's entries.
     */
    private ArrayList<MyBabyBean> displayBabies = new ArrayList<MyBabyBean>();
    private TextView titleFunctionView;
    private TextView titleView;
    /**
     * The number of checked entries. confirmSelection refuses to return while it is 0.
     */
    private int checkedCount = 0;
    private ImageView backView;
    private int disabledTextColor;
    private int activeColor;
    private RecyclerView recyclerView;
    public StatusVisibleActivity() {
        requestManager = new HttpDispatcher();
    }

    /**
     * Set to false once requestRank sends a request and back to true in both callbacks. While it
     * is false, requestRank calls dispatchStart before sending again.
     */
    private boolean canLoad = true;
    private boolean hasMore = true;
    private int pageSize = 10;
    /**
     * Reset to 1 only for typeDirector requests and sent as "pageNo".
     */
    private int pageNo = 1;
    private final int typeCode = 1;
    /**
     * Passed as the request type. In onSuccess, a result code equal to this value clears the list
     * before it is refilled.
     */
    private final int typeDirector = 2;

    /**
     * Sent as the "pageSize" parameter in place of the int pageSize.
     */
    private final String pageSizeText = "1000";
    private TextView noBabyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_visible_status);
        ImageLoader.getInstance().resume();
        initViews();
        initListeners();
        // Must run after initListeners, because it calls adapter.setNewData and the adapter is
        // created there.
        updateView();
    }

    private void updateView() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, getString(R.string.no_network));
            titleFunctionView.setVisibility(View.GONE);
            sureButton.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            sureButton.setVisibility(View.VISIBLE);
            titleFunctionView.setVisibility(View.VISIBLE);
            // Clears the list so that a retry from refreshText does not add the kid_list entries
            // twice.
            displayBabies.clear();
            if (kidList != null) {
                if (babyList != null) {
                    // Counts the entries that are already checked and updates the button once for
                    // each one. For example, 5 babies with 2 checked, starting from 0, leave
                    // checkedCount at 2 and the button showing "(2)" after the complete text.
                    displayBabies = babyList;
                    for (int i = 0; i < displayBabies.size(); i++) {
                        if (displayBabies.get(i).isCheck) {
                            checkedCount++;
                            updateSureButton(getResources().getString(R.string.complete_text) + "(" + checkedCount + ")", activeColor);
                        }
                    }
                    adapter.setNewData(displayBabies);
                } else {
                    // Copies avatar, name and id (as bid) from each ProgramKids. isCheck keeps its
                    // default value, so the list starts unchecked.
                    for (int i = 0; i < kidList.size(); i++) {
                        MyBabyBean baby = new MyBabyBean();
                        baby.avatar = kidList.get(i).avatar;
                        baby.name = kidList.get(i).name;
                        baby.bid = kidList.get(i).id;
                        displayBabies.add(baby);
                    }
                    adapter.setNewData(displayBabies);
                }
            } else {

                // No local list was passed, so the list is loaded from the server as a fresh first
                // page.
                requestRank(typeDirector);
            }
        }
    }

    private void initViews() {
        klass = (Klass) getIntent().getSerializableExtra("kid_id");
        babyList = (ArrayList<MyBabyBean>) getIntent().getSerializableExtra("babyList");
        kidList = (ArrayList<ProgramKids>) getIntent().getSerializableExtra("kid_list");
        recyclerView = (RecyclerView) findViewById(R.id.lv_listView);
        contentView = (ContentView) findViewById(R.id.content_view);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.pull_layout);
        titleFunctionView = (TextView) findViewById(R.id.tv_base_title_function);
        titleView = (TextView) findViewById(R.id.tv_base_title);
        backView = (ImageView) findViewById(R.id.img_base_title_back);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.netWorkDisenable);
        refreshView = (TextView) findViewById(R.id.refreshText);
        sureButton = (Button) findViewById(R.id.sureBt);
        noBabyView = (TextView) findViewById(R.id.tv_no_baby);
        titleFunctionView.setVisibility(View.VISIBLE);
        titleFunctionView.setText(R.string.all_check);
        titleView.setText(R.string.choose_baby);
        titleView.setTextColor(Color.parseColor("#333333"));
        disabledTextColor = ContextCompat.getColor(this, R.color.color_disabled_text);
        activeColor = ContextCompat.getColor(this, R.color.blue1);

        // An empty footer view adds blank space after the last row of the list.
        footerView = new View(this);
        footerView.setMinimumHeight(DensityUtil.dip2px(this, 57f));
    }

    private void initListeners() {
        titleFunctionView.setOnClickListener(this);
        backView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is given displayBabies. Later code calls setNewData whenever that field is
        // replaced or changed.
        adapter = new BabyQuickAdapter(this, displayBabies);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    //参数：刷新的类型：上拉下来
    private void requestRank(int requestType) {
        if (!canLoad) {
            //请求还未得到响应时,再次请求,则取消前一个请求
            requestManager.dispatchStart();
        }
        if (requestType == typeDirector) {
            pageNo = 1;
        }
        requestManager.dispatchRequest(this);
        String url;
        Map<String, String> params = new HashMap<String, String>();
        int roleTypeCode = UserSession.getRoleTypeCode(this);
        // The director role asks for the kindergarten-wide list with no "kid" parameter. Other
        // roles ask for the teacher list of klass.
        if (roleTypeCode == UserRole.DIRECTOR.getType()) {
            url = String.format("%s/card/rank/list/%s", new Object[]{ApiUrls.getCardUrl(), "kindergarten"});
        } else {
            if (klass == null) {
                noBabyView.setVisibility(View.VISIBLE);
                sureButton.setVisibility(View.GONE);
                // Returns before canLoad is set to false, so no request is pending after this
                // path.
                return;
            }
            url = String.format("%s/card/rank/list/%s", new Object[]{ApiUrls.getCardUrl(), "teacher"});
            params.put("kid", String.valueOf(klass.id));
        }
        //上拉下来参数
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", pageSizeText);
        // The last argument carries requestType. onSuccess compares result.getCode() with
        // typeDirector.
        requestManager.requestKlasses(0, url, null, params, KidBean.class, requestType);
        canLoad = false;
    }


    @Override
    public void onClick(View v) {
        // The checks are independent, and each view id matches at most one branch.
        if (v.getId() == R.id.tv_base_title_function) {
            selectAll();
        }
        if (v.getId() == R.id.img_base_title_back) {
            finish();
        }
        if (v.getId() == R.id.refreshText) {
            updateView();
        }
        if (v.getId() == R.id.sureBt) {
            confirmSelection();
        }
    }

    @Override
    public void onSuccess(ResponseBuilder result) {
        canLoad = true;

        // Only a KidBean extra changes the list. Any other result goes straight on to the
        // onFailure call below.
        if (result.getExtra() instanceof KidBean) {
            KidBean kidBean = (KidBean) result.getExtra();
            if (result.getCode() == typeDirector) {
                displayBabies.clear();
            }
            if (kidBean.kids != null) {
                // A passed babyList takes precedence, and the kids from the response are not added
                // in that case.
                if (babyList != null) {
                    displayBabies = babyList;
                    for (int i = 0; i < displayBabies.size(); i++) {
                        if (displayBabies.get(i).isCheck) {
                            checkedCount++;
                            updateSureButton(getResources().getString(R.string.complete_text) + "(" + checkedCount + ")", activeColor);
                        }
                    }
                    adapter.setNewData(displayBabies);
                } else {
                    // Appends the response kids and shows the button disabled with the choose_baby
                    // text, since nothing is checked yet.
                    displayBabies.addAll(kidBean.kids);
                    adapter.setNewData(displayBabies);
                    updateSureButton(getString(R.string.choose_baby), disabledTextColor);
                }
            } else {
                noBabyView.setVisibility(View.VISIBLE);
            }
            if (displayBabies.size() == 0) {
                networkErrorLayout.setVisibility(View.GONE);
                sureButton.setVisibility(View.GONE);
                titleFunctionView.setVisibility(View.GONE);
                noBabyView.setVisibility(View.VISIBLE);
            } else {
                contentView.showContent();
            }
            adapter.notifyDataSetChanged();
        }

        // Runs for every response, resetting canLoad again and re-applying the empty-or-content
        // check that onFailure performs.
        onFailure(result);
    }

    @Override
    public void onFailure(ResponseBuilder result) {
        canLoad = true;
        // Any entries already loaded stay visible. The no-baby view appears only when the list is
        // empty.
        if (displayBabies.size() == 0) {
            networkErrorLayout.setVisibility(View.GONE);
            sureButton.setVisibility(View.GONE);
            titleFunctionView.setVisibility(View.GONE);
            noBabyView.setVisibility(View.VISIBLE);
        } else {
            contentView.showContent();
        }
    }

    /**
     * Checks every entry and sets checkedCount to the list size. For example, 7 babies give "(7)".
     * With an empty list the button shows "(0)" in the active color, and confirmSelection still
     * refuses because checkedCount is 0.
     */
    private void selectAll() {
        for (int i = 0; i < displayBabies.size(); i++) {
            displayBabies.get(i).isCheck = true;
        }
        adapter.setNewData(displayBabies);
        updateSureButton(getResources().getString(R.string.complete_text) + "(" + displayBabies.size() + ")", activeColor);
        checkedCount = displayBabies.size();
    }

    /**
     * The second argument goes to setBackgroundColor as a color value, such as activeColor or
     * disabledTextColor.
     */
    public void updateSureButton(String text, int colorId) {
        sureButton.setText(text);
        sureButton.setBackgroundColor(colorId);
        // Must follow setBackgroundColor because it changes the background set by that call. 229
        // out of 255 is about 90% opacity.
        sureButton.getBackground().setAlpha(229);
    }

    private void confirmSelection() {
        if (checkedCount == 0) {
            ToastUtil.show(this, R.string.pl_choose_baby);
        } else {
            Intent intent = new Intent();
            // Returns every displayed entry, unchecked ones included. The caller reads isCheck to
            // find the chosen entries.
            intent.putExtra(EXTRA_BABY, displayBabies);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads the clicked row's checkbox to decide the direction of the toggle. If the row has
        // no checkbox, nothing changes. The identity comparison matches the entry at position. For
        // example, clicking a checked row while checkedCount is 4 unchecks it and shows "(3)".
        // Unchecking the last checked entry shows the disabled choose_baby button.
        CheckBox baby = (CheckBox) view.findViewById(R.id.ck_checkBox);
        if (baby != null) {
            if (baby.isChecked()) {
                for (int i = 0; i < displayBabies.size(); i++) {
                    MyBabyBean kidBean = displayBabies.get(i);
                    if (kidBean == displayBabies.get(position)) {
                        kidBean.isCheck = false;
                        adapter.setNewData(displayBabies);
                        checkedCount = checkedCount - 1;
                        if (checkedCount == 0) {
                            updateSureButton(getString(R.string.choose_baby), disabledTextColor);
                        } else {
                            updateSureButton(getResources().getString(R.string.complete_text) + "(" + checkedCount + ")", activeColor);
                        }
                    }
                }
            } else {
                for (int i = 0; i < displayBabies.size(); i++) {
                    MyBabyBean kidBean = displayBabies.get(i);
                    if (kidBean == displayBabies.get(position)) {
                        kidBean.isCheck = true;
                        adapter.setNewData(displayBabies);
                        checkedCount = checkedCount + 1;
                        updateSureButton(getResources().getString(R.string.complete_text) + "(" + checkedCount + ")", activeColor);
                    }
                }
            }
        }
    }
}
