/*
 * Drop-down filter for the child picker with two tabs: age stages (tabType 0) and classes (tabType
 * 1), each fetched once, cached, and shown in a grid with an "all" entry added at index 0.
 * onTabSelected either shows the cached list or starts a request, and onSuccess sorts each
 * response by its payload type: age stages and classes fill the grid, while child lists go to
 * SelecetorBabyActivity.showBabies. A grid tap records the chosen age or class id, updates the
 * activity's filter label and calls loadData, which fetches or reuses the filtered children and
 * closes the popup. setType and setLayout must be called before a tab is opened, because the
 * request URLs depend on type and show anchors to layout. The context must be a
 * SelecetorBabyActivity.
 */
package com.ralvitec.assess.framework.adapter.baby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.ClassBean;
import com.ralvitec.assess.bean.servicebean.FunctionFilterType;
import com.ralvitec.assess.bean.servicebean.KidBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.Month;
import com.ralvitec.assess.bean.servicebean.MonthBean;
import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.framework.adapter.ObjectListAdapter;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.klass.KlassRequests;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//筛选弹出框（内含 月龄  和 班级）
public class ClassFilterPopup extends PopupWindow implements View.OnTouchListener, AdapterView.OnItemClickListener, ResponseListener {

    private static final String EVAL_TYPE_KEY = "eval_type";

    /**
     * Must be a SelecetorBabyActivity; it is cast for filter labels, showing children, and reading
     * group and question data.
     */
    private final Context context;
    private PopupAdapter adapter;

    private View contentView;
    private LinearLayout layout;
    private GridView gridView;

    private MonthBean monthBean;    //月龄实例
    private ClassBean classBean;    //班级实例

    private ArrayList<Month> months;    //月龄信息(成员)
    private ArrayList<Klass> klasses;   //班级信息（成员）

    /**
     * Stays -1 until a tab is chosen; show treats every value other than 0 as the class tab.
     */
    private int tabType = -1;    //0表示月龄选项卡 , 1表示班级选项卡
    private String ageId = null;     //每次修改年龄stage id就随之更新，以备下次判断是否加载数据
    private int klassId = -1;    //每次修改班级id就随之更新，以备下次判断是否加载数据
    private String lastAgeId = null;    //记录月龄改变前的id(ageId)
    private int lastKlassId = -1;   //记录班级改变前的id(klassId)
    private int monthPosition = -1;  //月龄选项中被选中的position
    private int klassPosition = -1;  //班级选项中被选中的position
    /**
     * Sent as eval_type only when type is 7 and source is not 0.
     */
    private String evalType = "1";
    private int type = 0;

    private List items;

    private KidBean kidBean;
    private HttpDispatcher requester;

    /**
     * Fixed at construction from source; loadData uses it only when type is 7.
     */
    private final String url;
    private final int source;

    /**
     * Source 0 selects the physiology children endpoint and every other source the general one.
     * Focus is enabled so the popup receives touches and back presses while it is open.
     */
    public ClassFilterPopup(Context context, View contentView, int source) {
        if (source == 0) {
            url = String.format("%s/api/v1/physiology/kids", ApiUrls.getLarvaUrl());
        } else {
            url = String.format("%s/api/v1/kids", ApiUrls.getLarvaUrl());
        }
        this.source = source;
        this.contentView = contentView;
        this.context = context;

        requester = new HttpDispatcher();

        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90000000")));
        //设置可以获取焦点
        setFocusable(true);
        initViews();
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    private void initViews() {
        gridView = (GridView) contentView.findViewById(R.id.popupWindowListView);
        gridView.setOnItemClickListener(this);

        //设置空白区域的onTouch事件，dismiss整个popupWindow
        contentView.findViewById(R.id.dsView).setOnTouchListener(this);
    }

    //根据点击的选项卡显示或加载月龄、班级数据
    public void onTabSelected(int tabId) {
        // Month tab: age stages come from the cache when present; otherwise type 7 and type 9 use
        // their own endpoints, and other types send pf=preschool. All three requests are
        // teacher-scoped, so filter parameters are not added.
        if (tabId == R.id.rl_month) {
            tabType = 0;
            //如果加载过的话就不用每次都又从网络加载了，直接访问成员变量
            if (monthBean != null) {
                show(layout, -1, -1);
            } else {
                if (type == 7) {
                    requestData(String.format("%s/api/v1/age_stages", ApiUrls.getRalvitecUrl()),
                            MonthBean.class, true);
                } else if (type == 9) {
                    requestData(String.format("%s/pool/api/v1/age_stages", ApiUrls.getSportUrl()),
                            MonthBean.class, true);
                } else {
                    requestWithPf(String.format("%s/api/v1/age_stages?", ApiUrls.getRalvitecUrl()),
                            MonthBean.class, true, "preschool");
                }

            }
        } else if (tabId == R.id.rl_klass) {
            // Class tab: type picks the KlassRequests loader and function filter, and unknown
            // types fall back to the unfiltered loadKlasses.
            tabType = 1;
            if (classBean != null) {
                show(layout, -1, -1);
            } else {
                if (type == 7) {
                    KlassRequests.loadAllKlasses(requester, this, null, null,
                            tabType, false, FunctionFilterType.buildType(FunctionFilterType.EARLY_EVALUATION));
                } else if (type == 1) {
                    KlassRequests.loadKlasses(requester, this, null, null,
                            tabType, false, FunctionFilterType.buildType(FunctionFilterType.CHILD_EVALUATION));
                } else if (type == 4) {
                    KlassRequests.loadKlasses(requester, this, null, null,
                            tabType, false, FunctionFilterType.buildType(FunctionFilterType.NUTRITION_EVALUATION));
                } else if (type == 9) {
                    KlassRequests.loadPoolKlasses(requester, this, null, null,
                            tabType, false, FunctionFilterType.buildType(FunctionFilterType.SPORTS_FUNCTION_TYPES));
                } else {
                    KlassRequests.loadKlasses(requester, this, null, null,
                            tabType, false, FunctionFilterType.buildType());
                }
            }
        }

    }

    /**
     * Dismisses first so that showing again replaces the grid contents. A height of -1 passes
     * through unchanged, and -1 is MATCH_PARENT; a positive height is taken as dp.
     */
    public void show(ViewGroup layout, int width, int height) {
        if (isShowing())
            this.dismiss();
        if (adapter == null)
            adapter = new PopupAdapter();

        if (tabType == 0) {
            items = months;
        } else {
            items = klasses;
        }
        adapter.setItems(items);
        gridView.setAdapter(adapter);
        this.setOutsideTouchable(true);
        int heightNew = height;

        if (height > 0)
            heightNew = DensityUtil.dip2px(context, height);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(heightNew);

        // Below API 24 the popup drops down from the anchor. From 24 on it is placed by screen
        // coordinates, and from 25 on its height is cut to reach the screen bottom. Example:
        // anchor top 200, anchor height 120, display 1920 gives dy 321 and height 1599.
        if (Build.VERSION.SDK_INT < 24) {
            this.showAsDropDown(layout, 1, 1);
        } else {
            // 按锚点在屏幕上的位置计算弹出坐标
            int[] windowPos = new int[2];
            layout.getLocationOnScreen(windowPos);
            int dx = 1;
            int dy = windowPos[1] + layout.getHeight() + 1;

            if (Build.VERSION.SDK_INT >= 25) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int height2 = windowManager.getDefaultDisplay().getHeight();

                int dHeight = height2 - dy;

                this.setHeight(dHeight);
            }
            this.showAtLocation(layout.getRootView(), Gravity.NO_GRAVITY, dx, dy);
        }

        // The grid is capped at 264dp once it is shown. A shorter list wraps its content.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        // Adds up the unconstrained height of each item; the result is compared with 264dp,
        // converted to pixels.
        int height2 = measureContentHeight(gridView);
        if (height2 > DensityUtil.dip2px(context, 264)) {
            params.height = DensityUtil.dip2px(context, 264);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        gridView.setLayoutParams(params);
    }

    //点击条目时候取解析那两者信息
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Index 0 is the "all" entry added in onSuccess, so choosing it clears the filter: ageId
        // becomes null or klassId becomes -1, and the label flag is false. The chosen item's
        // selection flag is set here and never cleared.
        if (tabType == 0) {
            monthPosition = position;
            ((Month) items.get(position)).isSelecetGroupItem = true;
            ageId = ((Month) items.get(position)).age_id;
            if (position == 0) {
                ((SelecetorBabyActivity) context).setFilterText(items.get(position), 0, false);
                //如果选择的是"全部月龄"的话，随之也要修改ageId
                ageId = null;
            } else {
                ((SelecetorBabyActivity) context).setFilterText(items.get(position), 0, true);
            }
        } else {
            klassPosition = position;
            ((Klass) items.get(position)).isSelecetGroupItem = true;
            klassId = ((Klass) items.get(position)).id;
            if (position == 0) {
                ((SelecetorBabyActivity) context).setFilterText(items.get(position), 1, false);
                klassId = -1;
            } else {
                ((SelecetorBabyActivity) context).setFilterText((Klass) items.get(position), 1, true);
            }
        }
        loadData();
    }

    private void loadData() {
        // Without a network connection it shows a toast, lets the activity restore its view
        // through initImageLoader, and returns without closing the popup.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context, context.getString(R.string.disenablenetwork));
            ((SelecetorBabyActivity) context).initImageLoader();
            return;
        }
        String url;
        // Order matters: source 4 wins over every type, then type 7 and type 9 are checked, and
        // only after that is source 0 considered.
        if (source == 4) {
            url = String.format("%s/api/v1/healthy/kids", ApiUrls.getFurionUrl());
        } else if (type == 7) {
            url = this.url;
        } else if (type == 9) {
            url = String.format("%s/pool/api/v1/kids", ApiUrls.getSportUrl());
        } else if (source == 0) {
            url = String.format("%s/api/v1/physiology/kids", ApiUrls.getFurionUrl());
        } else {
            url = String.format("%s/api/v1/kids", ApiUrls.getFurionUrl());
        }
        // A request is always made while either previous filter was "all" or no load has happened
        // yet. Otherwise identical filters reuse the cached kidBean. Example: last age "3" with
        // class 12, then class 12 chosen again, shows the stored children without a request. A
        // null ageId never matches and so also requests.
        if (lastAgeId == null || lastKlassId == -1) {
            //第一次取值
            requestData(url, KidBean.class, false);
            lastAgeId = ageId;
            lastKlassId = klassId;
        } else {
            if (lastAgeId.equals(ageId) && lastKlassId == klassId) {
                if (kidBean != null)
                    applyKids(kidBean);
            } else {
                requestData(url, KidBean.class, false);
            }
            lastAgeId = ageId;
            lastKlassId = klassId;
        }
        this.dismiss();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.dsView) {
            this.dismiss();
        }
        // Returns false so the touch still reaches the view after the dismiss.
        return false;
    }

    /**
     * Builds every item view from the adapter and sums their heights measured with no size limit.
     */
    private int measureContentHeight(GridView listView) {
        int height = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += listItem.getMeasuredHeight();
            }
        }
        return height;
    }

    /**
     * @param teacherScope 是否按教师班级请求
     *                     即如果teacherScope == true，将会增加参数teacher_id
     * @param pf           请求的pf参数，为空即不传参数
     */
    public void requestWithPf(String url, Class clazz, boolean teacherScope, String pf) {
        // Shows the loading dialog, which onSuccess or onFailure closes, and registers this popup
        // as the response listener before sending.
        LoadingDialogHelper.show(context);
        requester.dispatchRequest(this);
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(pf)) {
            params.put("pf", pf);
        }
        // Teacher-scoped requests carry only teacher_id, plus stage_type=healthy for source 4. The
        // age and class filters are added only to the other branch.
        if (teacherScope) {
            params.put("teacher_id", UserSession.getUserId(context));

            if (source == 4) {
                //取健康域数据
                params.put("stage_type", "healthy");
            }
        } else {
            if (type == 7) {
                if (source != 0) {
                    params.put(EVAL_TYPE_KEY, evalType);
                }
            } else if (source != 0 && source != 5) {
                SportQuestionDetailBean bean = ((SelecetorBabyActivity) context).getSportQuestionDetail();
                int groupId = ((SelecetorBabyActivity) context).groupId;

                params.put(EVAL_TYPE_KEY, source + "");
                if (groupId != 0) {
                    params.put("gid", "" + groupId);
                }
                if (bean != null) {
                    params.put("question_id", "" + bean.question_id);
                }
            }
            if (!TextUtils.isEmpty(ageId)) {
                params.put("age_stage", ageId);
            }
            if (klassId != -1) {
                params.put("klass_id", "" + klassId);
            }
        }
        requester.requestKlassesByUrl("GET", url, null, params, clazz, tabType);
    }

    /**
     * @param teacherScope 是否按教师班级请求
     *                     即如果teacherScope == true，将会增加参数teacher_id
     */
    public void requestData(String url, Class clazz, boolean teacherScope) {
        // Builds the same parameters as requestWithPf but never sends pf.
        LoadingDialogHelper.show(context);
        requester.dispatchRequest(this);
        Map<String, String> params = new HashMap<String, String>();
        if (teacherScope) {
            params.put("teacher_id", UserSession.getUserId(context));

            if (source == 4) {
                //取健康域数据
                params.put("stage_type", "healthy");
            }
        } else {

            if (type == 7) {
                if (source != 0) {
                    params.put(EVAL_TYPE_KEY, evalType);
                }
            } else if (source != 0 && source != 5) {
                SportQuestionDetailBean bean = ((SelecetorBabyActivity) context).getSportQuestionDetail();
                int groupId = ((SelecetorBabyActivity) context).groupId;

                params.put(EVAL_TYPE_KEY, source + "");
                if (groupId != 0) {
                    params.put("gid", "" + groupId);
                }
                if (bean != null) {
                    params.put("question_id", "" + bean.question_id);
                }
            }
            if (!TextUtils.isEmpty(ageId)) {
                params.put("age_stage", ageId);
            }
            if (klassId != -1) {
                params.put("klass_id", "" + klassId);
            }

        }
        requester.requestKlassesByUrl("GET", url, null, params, clazz, tabType);
    }

    @Override
    public void onSuccess(final ResponseBuilder response) {
        LoadingDialogHelper.dismiss();

        // A null payload is ignored. Inserting the "all" entry at index 0 is what makes position 0
        // mean no filter in onItemClick.
        if ((response.getExtra() != null)) {
            if (response.getExtra() instanceof KidBean) {
                applyKids(((KidBean) response.getExtra()));

            } else if (response.getExtra() instanceof MonthBean) {

                monthBean = (MonthBean) response.getExtra();
                Month month = new Month();
                month.age_name = "全部月龄";
                monthBean.age_stages.add(0, month);
                months = monthBean.age_stages;
                items = months;
                show(layout,
                        -1, -1);

            } else if (response.getExtra() instanceof ClassBean) {

                classBean = (ClassBean) response.getExtra();
                Klass klass = new Klass();
                klass.name = "全部班级";
                classBean.klasses.add(0, klass);
                klasses = classBean.klasses;
                items = klasses;
                show(layout,
                        -1, -1);

            }
        }
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        // Closes the loading dialog and lets the activity restore its view through
        // initImageLoader.
        LoadingDialogHelper.dismiss();
        ((SelecetorBabyActivity) context).initImageLoader();
    }


    /**
     * Stores the list so loadData can show it again when the filters have not changed.
     */
    private void applyKids(KidBean RespBabyList) {

        this.kidBean = RespBabyList;
        ((SelecetorBabyActivity) context).showBabies(RespBabyList.kids);
    }

    public List getItems() {
        return items;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads months or klasses directly according to tabType; a label is blue only when its
     * position is the last one chosen and its item is marked selected.
     */
    public class PopupAdapter extends ObjectListAdapter {

        @Override
        public View getItemView(int position, View view, ViewGroup parent) {
            ItemHolder holder;
            if (view != null) {
                holder = (ItemHolder) view.getTag();
            } else {
                holder = new ItemHolder();
                view = View.inflate(context, R.layout.popupwindowlistview_item, null);
                holder.label = (TextView) view.findViewById(R.id.contentTextView);
                view.setTag(holder);
            }

            if (tabType == 0) {

                if (monthPosition == position && months.get(position).isSelecetGroupItem)
                    holder.label.setTextColor(context.getResources().getColor(R.color.blue1));
                else
                    holder.label.setTextColor(context.getResources().getColor(R.color.bt_default_selecetcolorblack));

                holder.label.setText(months.get(position).age_name);
            } else {
                if (klassPosition == position && klasses.get(position).isSelecetGroupItem)
                    holder.label.setTextColor(context.getResources().getColor(R.color.blue1));
                else
                    holder.label.setTextColor(context.getResources().getColor(R.color.bt_default_selecetcolorblack));
                holder.label.setText(klasses.get(position).name);
            }
            return view;
        }
    }

    public class ItemHolder {
        public TextView label;
    }

    /**
     * Calls dispatchFinish on the dispatcher; meant for when the owning screen goes away.
     */
    public void cancelRequests() {
        if (requester != null) {
            requester.dispatchFinish();
        }

    }

}
