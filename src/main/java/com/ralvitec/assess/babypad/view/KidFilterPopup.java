/*
 * Drop-down filter panel for the kid list: setItems supplies either age (Month) or class (Klass)
 * entries, and show builds a grid adapter over them and places the window under an anchor view. A
 * tap on an entry records the selection, updates the activity's filter label, closes the popup and
 * fetches kids through HttpDispatcher with the teacher id and the chosen age or class. The
 * response comes back through onSuccess or onFailure, and a successful result is cached and handed
 * to the activity's showKids. The context must be a BabyListActivityPad, because labels, errors
 * and results are all delivered by casting to it. setItems must be called before show, since show
 * reads items when it builds the adapter.
 */
package com.ralvitec.assess.babypad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.activity.BabyListActivityPad;
import com.ralvitec.assess.babypad.bean.KidBeanPad;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.Month;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 过滤弹框
 */
public class KidFilterPopup extends PopupWindow implements
        View.OnTouchListener, AdapterView.OnItemClickListener, ResponseListener {
    /**
     * Inflated layout that must contain the popupWindowListView grid and the dsView backdrop, both
     * looked up in bindViews.
     */
    private View contentView;// 内容布局
    private GridView gridView;// 过滤项列表
    private final Context context;// 上下文语境
    private FilterAdapter adapter;// 列表数据适配器
    /**
     * 0 means items holds Month entries; any other value makes the code cast items to Klass. The
     * value is also forwarded with each request.
     */
    private int filterType = -1;// 过滤类型
    /**
     * Raw list whose element type must match filterType, or the casts in onItemClick and the
     * adapter throw.
     */
    private List items;// 过滤项目集合
    private String label = "";// filterBar标签

    /**
     * Null or empty leaves age_stage out of the request.
     */
    private String selectedAgeId = null;
    /**
     * -1 means no class filter, so klass_id is not sent; picking the first class entry resets it
     * to -1.
     */
    private int selectedKlassId = -1;
    /**
     * Grid positions of the last picked entries, read only by the adapter to choose which cell to
     * highlight.
     */
    private int selectedMonthPos = -1;
    private int selectedKlassPos = -1;
    private KidBeanPad kid;
    /**
     * Set by showKid for every result shown; refreshKids reuses it only while the selection is
     * unchanged.
     */
    private KidBeanPad cachedKid; // 缓存的网络请求
    private static final String teacherIdKey = "teacher_id";
    private static final String evalTypeKey = "eval_type";

    private final BabyListController callback;

    /**
     * Selection the latest request was made for; the unset pair (null, -1) forces refreshKids to
     * request.
     */
    private String lastAgeId = null;
    private int lastKlassId = -1;

    /**
     * contentView is assigned before bindViews runs, because bindViews looks up the grid inside
     * it.
     */
    public KidFilterPopup(BabyListController controller,
                          Context context, View contentView, int style) {
        this.contentView = contentView;
        this.context = context;
        this.initialMode = style;
        this.callback = controller;
        // The ARGB colour string includes an alpha part, giving the popup a translucent backdrop.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#90000000"));
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        bindViews();
    }

    /**
     * Does not refresh an open popup; the new items are used the next time show builds the
     * adapter.
     */
    public void setItems(List items, int filterType) {
        this.items = items;
        this.filterType = filterType;
    }

    /**
     * @desc 绑定控件
     */
    private void bindViews() {
        // 控件赋值
        gridView = (GridView) contentView
                .findViewById(R.id.popupWindowListView);
        gridView.setOnItemClickListener(this);
        // 触摸事件
        contentView.findViewById(R.id.dsView).setOnTouchListener(
                this);
    }

    /**
     * @desc 弹出窗
     * @param passedInView 弹出窗锚定的视图
     */
    public void show(ViewGroup passedInView , int position ,int height) {
        // An open popup is closed first so it is shown again with a fresh adapter and size.
        if (this.isShowing()) {
            this.dismiss();
        }
        adapter = new FilterAdapter(items);
        gridView.setAdapter(adapter);
        //设置外部可点击
        this.setOutsideTouchable(true);
        // Positive values are taken as dp and converted to pixels; zero or negative values pass
        // unchanged, so layout constants such as WRAP_CONTENT keep their meaning.
        if( height > 0 ){
            height = DensityUtil.dip2px(context, height);
        }
        this.setContentView(contentView);
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight(height);
        // Below API 24 the window is dropped under the anchor with a 1-pixel offset; newer levels
        // compute the screen position by hand.
        if (Build.VERSION.SDK_INT < 24) {
            this.showAsDropDown(passedInView, 1, 1);
        } else {
            int[] location = new int[2];
            passedInView.getLocationOnScreen(location);
            // Example: an anchor at screen y 200 with height 80 gives offset 281, one pixel below
            // its bottom edge.
            int offest = location[1] + passedInView.getHeight() + 1;
            // From API 25 the requested height is replaced by the display height minus the offset,
            // e.g. 1600 - 281 = 1319.
            if (Build.VERSION.SDK_INT >= 25) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int canUseHeight = display.getHeight() - offest;
                setHeight(canUseHeight);
            }
            this.showAtLocation(passedInView.getRootView(), Gravity.NO_GRAVITY, 1, offest);
        }
        ViewGroup.LayoutParams layoutParams =  gridView.getLayoutParams();
        // The grid is limited to 264dp when the summed item heights exceed that; otherwise its
        // layout height is left as is.
        int allHeight = measureContentHeight(gridView);
        if( allHeight > DensityUtil.dip2px(context, 264.0f)){
            layoutParams.height = DensityUtil.dip2px(context, 264.0f);
        }
        gridView.setLayoutParams( layoutParams );
    }

    /**
     * 列表项目被选中的反馈
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The check runs before any state changes, so an offline tap leaves the selection and
        // labels untouched.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            //如果没有网络提示
            ((BabyListActivityPad)context).showNetworkError();
            ToastUtil.show(context, "当前没有网络");
            return;
        }
        if (filterType == 0) {
            selectedMonthPos = position;
            ((Month) items.get(position)).isSelecetGroupItem = true;
            selectedAgeId = ((Month) items.get(position)).age_id;
            // The first entry is labelled with state false, every other entry with true.
            if (position == 0) {
                ((BabyListActivityPad) context).setFilterLabelWithState(
                        ((Month) items.get(position)).age_name,
                        0, false);
            } else {
                ((BabyListActivityPad) context).setFilterLabelWithState(
                        ((Month) items.get(position)).age_name,
                        0, true);
            }
        } else {
            selectedKlassPos = position;
            ((Klass) items.get(position)).isSelecetGroupItem = true;
            selectedKlassId = ((Klass) items.get(position)).id;
            if (position == 0) {
                ((BabyListActivityPad) context).setFilterLabelWithState(
                        ((Klass) items.get(position)).name,
                        1, false);
                // The first class entry clears the class filter, so the request omits klass_id.
                selectedKlassId = -1 ;
            } else {
                ((BabyListActivityPad) context).setFilterLabelWithState(
                        ((Klass) items.get(position)).name,
                        1, true);
            }
        }
        refreshKids();

    }

    // 刷新宝贝列表
    private void refreshKids() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil.show(context,
                    context.getString(R.string.disenablenetwork));
            ((BabyListActivityPad)context).showNetworkError();
            return;
        }
        // The cached result is reused only after both a non-null age id and a class id other than
        // -1 have been recorded and both equal the current selection. A request is made if no
        // result is cached for it.
        if( lastAgeId != null && lastKlassId != -1){
            if( lastAgeId != null && lastKlassId != -1){
                // Example: a request for age A and class 3 records A and 3; picking A and 3 again
                // shows cachedKid without a request if that response has arrived, otherwise it
                // requests again.
                if( lastAgeId.equals( selectedAgeId) && lastKlassId == selectedKlassId){
                    if( cachedKid != null ){
                        showKid(cachedKid);
                    } else {
                        requestKids(String.format("%s/api/v1/kids",
                            ApiUrls.getFurionUrl()), BabyListActivityPad.currentUid,
                            KidBeanPad.class);
                    }
                } else {
                    // A different selection drops the old result, so it cannot be shown for the
                    // new filter.
                    cachedKid = null;
                    requestKids(String.format("%s/api/v1/kids",
                        ApiUrls.getFurionUrl()), BabyListActivityPad.currentUid,
                        KidBeanPad.class);
                }
                // The current selection is recorded so the next refresh can compare against it.
                lastAgeId = selectedAgeId;
                lastKlassId = selectedKlassId;
            }
        } else {
            // Reached on the first refresh or while the recorded class is -1, so the request
            // always goes out.
            cachedKid = null;
            requestKids(String.format("%s/api/v1/kids",
                    ApiUrls.getFurionUrl()), BabyListActivityPad.currentUid,
                    KidBeanPad.class);
            lastAgeId = selectedAgeId;
            lastKlassId = selectedKlassId;
        }
        // Dismissal happens on every path, even while a request is still running; the loading
        // dialog stays until a callback closes it.
        dismiss();
    }

    /**
     * @desc 管理当弹出窗的时候,背景的点击事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.dsView:
                dismiss();
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs after
        // the dismiss.
        return false;
    }

    /**
     * @desc 列表数据适配器
     */
    private class FilterAdapter extends BaseAdapter {
        private List items;

        public FilterAdapter(List items) {
            super();
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list yields an empty grid instead of failing.
            if (items == null || items.size() <= 0) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Recycled cells reuse the ItemHolder stored in their tag, so findViewById runs only
            // when a cell is inflated.
            if (convertView != null) {
                holder = (ItemHolder) convertView.getTag();
            } else {
                holder = new ItemHolder();
                convertView = View.inflate(context, R.layout.popupwindowlistview_itempad, null);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.contentTextView);
                convertView.setTag(holder);
            }
            if (filterType == 0) {
                // Highlighting needs both the matching position and the entry's flag; all other
                // cells are reset to black, because recycled cells keep their old colour.
                if (selectedMonthPos == position && ((Month) items.get(position)).isSelecetGroupItem) {
                    holder.contentText.setTextColor(Color.parseColor("#00b8fc"));
                } else {
                    holder.contentText.setTextColor(Color.parseColor("#000000"));
                }
                holder.contentText.setText(((Month) items.get(position)).age_name);
            } else {
                if (selectedKlassPos == position && ((Klass) items.get(position)).isSelecetGroupItem) {
                    holder.contentText.setTextColor(Color.parseColor("#00b8fc"));
                } else {
                    holder.contentText.setTextColor(Color.parseColor("#000000"));
                }
                holder.contentText.setText(((Klass) items.get(position)).name);
            }
            return convertView;
        }
    }

    public class ItemHolder {
        public TextView contentText;
    }

    private final int initialMode;

    /**
     * Sums the measured height of every item, not of every row, and returns 0 when the grid has no
     * adapter.
     */
    private int measureContentHeight(GridView gridView) {
        int totalHeight = 0;
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // Each item is built with a null convertView and measured with UNSPECIFIED specs, so it
        // reports its natural height.
        for (int i = 0, len = adapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, gridView);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            listItem.measure(widthSpec, heightSpec);//计算子项的宽和高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        return totalHeight;
    }

    /**
     *
     *@desc 请求宝贝列表
     *
     */
    public void requestKids(String url, String uid, Class clazz) {
        // The loading dialog is closed in onSuccess or onFailure.
        LoadingDialogHelper.show(context);
        HttpDispatcher load = new HttpDispatcher();
        load.dispatchRequest(this);
        Map<String, String> params = new HashMap<String, String>();
        // The teacher id is taken from BabyListActivityPad.currentUid; eval_type is always sent as
        // "5".
        params.put(teacherIdKey, BabyListActivityPad.currentUid);
        params.put(evalTypeKey, "5");
        if( selectedAgeId != null && !selectedAgeId.equals("")){
            params.put("age_stage", selectedAgeId);
        }
        if( selectedKlassId != -1){
            params.put("klass_id", "" + selectedKlassId);
        }
        // filterType is passed along with the GET request to the dispatcher.
        load.requestKlassesByUrl("GET",
                url, null, params, clazz, filterType);
    }

    @Override
    public void onSuccess(ResponseBuilder builder) {
        LoadingDialogHelper.dismiss();
        // Responses whose extra is not a KidBeanPad only close the loading dialog.
        if (builder.getExtra() instanceof KidBeanPad) {
            KidBeanPad kid = (KidBeanPad) builder.getExtra();
            showKid(kid);
        }
    }

    @Override
    public void onFailure(ResponseBuilder builder) {
        LoadingDialogHelper.dismiss();
        //失败
        ((BabyListActivityPad)context).showNetworkError();
    }

    // 显示宝贝了
    private void showKid(KidBeanPad kid) {
        // Every result shown becomes the cache that refreshKids may reuse for the same selection.
        cachedKid = kid;
        ((BabyListActivityPad)context).showKids(kid);
    }

    public List getItems() {
        return items;
    }

}
