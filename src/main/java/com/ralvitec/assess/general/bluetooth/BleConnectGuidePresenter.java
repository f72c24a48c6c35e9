/*
 * Runs a step-by-step weighing guide inside the BleConnectFragment's view: turn Bluetooth on, turn
 * on the scale, connect, search for and pick a device, a pager of weighing instructions, a loading
 * page and a result page. Button clicks and BluetoothListener callbacks move between these pages,
 * and the step field records the current stage so Bluetooth-state and search events can choose the
 * right page. Page changes go through showPage, which posts one runnable so that only the last
 * page requested in a pass animates in while the visible one animates out. Permission, Bluetooth,
 * connection and next-baby actions are passed back to the fragment, and release() drops the
 * pending runnable, the animator and the dialog.
 */
package com.ralvitec.assess.general.bluetooth;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.framework.view.ClickableTextSpan;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.adapter.GuiderPagerAdapter;
import com.ralvitec.assess.general.adapter.WeightDeviceAdapter;
import com.ralvitec.assess.general.fragment.BleConnectFragment;
import com.ralvitec.assess.service.adapter.ClickableRecyclerAdapter;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.scale.bluetooth.BluetoothListener;

import java.util.List;

/**
 * 称重连接向导页
 */
public class BleConnectGuidePresenter implements ViewPager.OnPageChangeListener,
        View.OnClickListener, BluetoothListener {

    private static final String TAG = BleConnectGuidePresenter.class.getSimpleName();

    /**
     * Step values rise in guide order; onResetSearch and onBluetoothStateChanged compare them with
     * <= and >=, so the order must be kept.
     */
    interface GuideStep {
        /**初始值*/
        int STEP_INIT = 0;
        /**打开蓝牙步骤*/
        int STEP_OPEN_BLUETOOTH = 1;
        /**打开*/
        int STEP_OPEN_DEVICE = 2;
        int STEP_CONNECT_DEVICE = 3;
        int STEP_SEARCH_DEVICE = 4;
        int STEP_WEIGHING = 5;
        int STEP_RESULT = 6;
    }

    /**
     * The loading page does not change step, so it keeps the step of the page shown before it.
     */
    private int step = GuideStep.STEP_INIT;
    private Context context;
    private BleConnectFragment fragment;
    private View rootView;

    private View openBleLayout;
    private View openBleAction;
    private TextView openBleTip;
    private TextView openBleNext;

    private View openDevLayout;
    private TextView openDevTip;
    private TextView openDevNext;

    private View connDevLayout;
    private TextView connDevTip;
    private ImageView connDevIcon;
    private TextView connDevNext;
    private TextView connDevAction;

    private View searchDevLayout;
    private ImageView searchIcon;
    private TextView searchNext;
    private RecyclerView deviceList;
    private WeightDeviceAdapter deviceAdapter;

    private View guiderLayout;
    private TextView guiderTitle;
    private ViewPager guiderPager;
    private View guiderPrev;
    private View guiderNext;
    private GuiderPagerAdapter guiderAdapter;

    private View loadingLayout;
    private TextView loadingTitle;
    private TextView loadingTip;
    private ImageView loadingIcon;
    private ValueAnimator loadingAnimator;

    private View resultLayout;
    private TextView resultTitle;
    private TextView resultNext;

    /**
     * pendingView is the last page requested and not yet applied; shownView is the page currently
     * animated in.
     */
    private View pendingView;
    private View shownView;

    private final Runnable showPendingRunnable = new Runnable() {
        @Override
        public void run() {
            applyPendingPage();
        }
    };

    /**
     * Keyed by string resource id, so each string is read from the context at most once.
     */
    private SparseArray<String> stringCache = new SparseArray<>();

    public BleConnectGuidePresenter(BleConnectFragment fragment) {
        this.fragment = fragment;
        // The fragment's view must already exist, because every view is looked up from it here.
        bindViews(fragment.getActivityContext(), fragment.getView());
    }

    private void bindViews(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // 打开蓝牙
        openBleLayout = findView(R.id.layout_open_ble);
        openBleAction = findView(R.id.rl_action_open_ble);
        openBleTip = findView(R.id.tv_tip_open_ble);
        openBleNext = findView(R.id.tv_next_open_ble);
        // 打开设备
        openDevLayout = findView(R.id.layout_open_dev);
        openDevTip = findView(R.id.tv_tip_open_dev);
        openDevNext = findView(R.id.tv_next_open_dev);
        // 连接设备
        connDevLayout = findView(R.id.layout_connect_dev);
        connDevTip = findView(R.id.tv_tip_conn_dev);
        connDevNext = findView(R.id.tv_next_conn_dev);
        connDevIcon = findView(R.id.iv_icon_conn_dev);
        connDevAction = findView(R.id.tv_action_conn_dev);
        // 搜索设备
        searchDevLayout = findView(R.id.layout_search_dev);
        searchNext = findView(R.id.tv_next_search_dev);
        deviceList = findView(R.id.recycler_view);
        searchIcon = findView(R.id.iv_icon_search_dev);
        // 称重向导页
        guiderLayout = findView(R.id.layout_guider);
        guiderTitle = findView(R.id.tv_title_guider);
        guiderPager = findView(R.id.view_pager);
        guiderPrev = findView(R.id.iv_guider_pre);
        guiderNext = findView(R.id.iv_guider_next);
        // 加载页
        loadingLayout = findView(R.id.layout_loading);
        loadingTitle = findView(R.id.tv_title_loading);
        loadingTip = findView(R.id.tv_tip_loading);
        loadingIcon = findView(R.id.iv_progress_loading);
        // 称重结果
        resultLayout = findView(R.id.layout_result);
        resultTitle = findView(R.id.tv_title_result);
        resultNext = findView(R.id.tv_next_result);

        guiderAdapter = new GuiderPagerAdapter(context);
        deviceAdapter = new WeightDeviceAdapter(context);
        deviceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        deviceAdapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener<BluetoothDevice>() {
            @Override
            public void onItemClick(View view, BluetoothDevice item, int position) {
                // The next button needs both Bluetooth on and a selected device; a tap recomputes
                // that.
                searchNext.setEnabled(isBluetoothEnabled() && deviceAdapter.getSelectedItem() != null);
            }
        });
        // Only full-data changes reach this observer, since only onChanged is overridden.
        deviceAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The search icon shows while the adapter holds one item or none, and hides once
                // it holds more; onSearchEmpty uses the same threshold.
                if (deviceAdapter.getItemCount() > 1) {
                    searchIcon.setVisibility(View.GONE);
                } else {
                    searchIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        deviceList.setAdapter(deviceAdapter);
        guiderPager.setAdapter(guiderAdapter);
        guiderPager.addOnPageChangeListener(this);

        openBleAction.setOnClickListener(this);
        guiderPrev.setOnClickListener(this);
        guiderNext.setOnClickListener(this);
        deviceAdapter.setLinkClickListener(new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view, String url) {
                // The link URL is ignored; any tap on the span only asks the fragment for location
                // permission.
                fragment.requestLocationPermission();
            }
        });
        openBleNext.setOnClickListener(this);
        openDevNext.setOnClickListener(this);
        connDevNext.setOnClickListener(this);
        searchNext.setOnClickListener(this);
        resultNext.setOnClickListener(this);
    }

    private void startLoadingAnimation() {
        // Created lazily on first use, then reused by each later start.
        if (loadingAnimator == null) {
            initLoadingAnimator();
        }
        loadingAnimator.start();
    }

    private void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
    }

    /**
     * 判断手机蓝牙是否打开
     */
    private BleConnectGuidePresenter refreshBluetoothState() {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            setTextIfNotNull(openBleTip, getString(R.string.bluetooth_unabled));
            openBleAction.setVisibility(View.GONE);
            openBleTip.setVisibility(View.VISIBLE);
            openBleNext.setVisibility(View.GONE);
        } else if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // 蓝牙已打开
            openBleAction.setVisibility(View.GONE);
            openBleTip.setVisibility(View.VISIBLE);
            openBleNext.setEnabled(true);
        } else {
            // 蓝牙没打开
            openBleAction.setVisibility(View.VISIBLE);
            openBleTip.setVisibility(View.GONE);
            openBleNext.setEnabled(false);
        }
        return this;
    }

    /**
     * 1.显示打开蓝牙页
     */
    private BleConnectGuidePresenter showOpenBluetooth() {
        // 刷新蓝牙的状态
        refreshBluetoothState();
        showPage(openBleLayout);
        step = GuideStep.STEP_OPEN_BLUETOOTH;
        fragment.showTitle(getString(R.string.title_open_bluetooth));
        return this;
    }

    /**
     * 2.显示打开设备页
     */
    private BleConnectGuidePresenter showOpenDevice() {
        showPage(openDevLayout);
        step = GuideStep.STEP_OPEN_DEVICE;
        fragment.showTitle(getString(R.string.title_open_device));
        return this;
    }

    /**
     * 3.显示连接设备的细节
     */
    private BleConnectGuidePresenter showConnectDeviceDetails(String tip,
                                                              String actionText,
                                                              int deviceRes) {
        setTextIfNotNull(connDevTip, tip);
        setTextIfNotNull(connDevNext, actionText);
        // Must come after setTextIfNotNull, which makes connDevTip visible; this then hides it
        // again when Bluetooth is off.
        if (!isBluetoothEnabled()) {
            setTextIfNotNull(connDevAction, getString(R.string.tip_bluetooth_off));
            connDevTip.setVisibility(View.GONE);
            connDevAction.setVisibility(View.VISIBLE);
        } else {
            connDevAction.setVisibility(View.GONE);
            connDevTip.setVisibility(View.VISIBLE);
        }
        setViewEnabled(connDevNext, isBluetoothEnabled());
        if (!isBluetoothEnabled()) {
            deviceRes = R.drawable.ic_bluetooth_closed;
        } else if (deviceRes <= 0) {
            deviceRes = R.drawable.ic_weigh_connect_device;
        }
        setIconResource(connDevIcon, deviceRes);
        return this;
    }

    /**
     * 3.显示连接设备页
     */
    private BleConnectGuidePresenter showConnectDevice(String tip,
                                                       String actionText, int deviceRes) {
        showConnectDeviceDetails(tip, actionText, deviceRes);
        showPage(connDevLayout);
        step = GuideStep.STEP_CONNECT_DEVICE;
        fragment.showTitle(getString(R.string.title_conn_device));
        return this;
    }

    /**
     * 4.显示搜索设备的细节
     */
    private BleConnectGuidePresenter showSearchDeviceDetails(String tip,
                                                             String actionText) {
        // A null or empty tip keeps the footer text already shown.
        if (!TextUtils.isEmpty(tip)) {
            deviceAdapter.setFooterText(tip);
        }
        setTextIfNotNull(searchNext, actionText);
        searchNext.setEnabled(isBluetoothEnabled() && deviceAdapter.getSelectedItem() != null);
        return this;
    }

    /**
     * 4.显示搜索设备页
     */
    private BleConnectGuidePresenter showSearchDevice(String tip, String actionText) {
        showSearchDeviceDetails(tip, actionText);
        showPage(searchDevLayout);
        step = GuideStep.STEP_SEARCH_DEVICE;
        fragment.showTitle(getString(R.string.title_conn_device));
        return this;
    }

    /**
     * Changes the page but not step, and the animation runs until showWeightGuide, showResult or
     * release cancels it.
     */
    private BleConnectGuidePresenter showLoading(String title, String tip) {
        setTextIfNotNull(loadingTitle, title);
        setTextIfNotNull(loadingTip, tip);
        startLoadingAnimation();
        showPage(loadingLayout);
        return this;
    }

    /**
     * 5.显示称重向导的细节
     */
    private BleConnectGuidePresenter showWeightGuide() {
        // Set directly because setCurrentItem(0) fires no page-selected callback when the pager is
        // already on page 0.
        guiderPrev.setEnabled(false);
        guiderNext.setEnabled(true);
        showPage(guiderLayout);
        guiderPager.setCurrentItem(0, false);
        stopLoadingAnimation();
        step = GuideStep.STEP_WEIGHING;
        fragment.showTitle(getString(R.string.title_weight));
        return this;
    }

    /**
     * 6.显示称重结果的细节
     */
    private BleConnectGuidePresenter showResult(String title, String actionText) {
        setTextIfNotNull(resultTitle, title);
        resultNext.setEnabled(true);
        setTextIfNotNull(resultNext, actionText);
        showPage(resultLayout);
        stopLoadingAnimation();

        step = GuideStep.STEP_RESULT;
        fragment.showTitle(getString(R.string.title_weight));
        return this;
    }

    /**
     * Null leaves both the text and the visibility untouched; any text also makes the view
     * visible.
     */
    private BleConnectGuidePresenter setTextIfNotNull(TextView view, String text) {
        if (text != null) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    private BleConnectGuidePresenter setIconResource(ImageView view, int res) {
        view.setImageResource(res);
        return this;
    }

    private BleConnectGuidePresenter setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        return this;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned.
     */
    protected <T extends View> T findView(@IdRes int resId) {
        return (T) rootView.findViewById(resId);
    }

    /**
     * Removing the earlier post before posting again merges several calls in one pass. Example:
     * showConnectDevice followed at once by showWeightGuide shows only the guide page.
     */
    private void showPage(View target) {
        pendingView = target;
        rootView.removeCallbacks(showPendingRunnable);
        rootView.post(showPendingRunnable);
    }

    private void applyPendingPage() {
        // Asking for the page that is already shown does nothing.
        if (pendingView != null && (shownView == null || shownView != pendingView)) {
            if (shownView != null) {
                hideWithAnimation(shownView);
            }
            showWithAnimation(pendingView);
            // shownView changes only after the hide has started, so the hide listener sees the new
            // page and can tell whether the old one was asked for again.
            shownView = pendingView;
            pendingView = null;
        }
    }

    private void showWithAnimation(final View v) {
        Animation ani = v.getAnimation();
        // A page still mid-animation is left alone to finish.
        if (ani != null && ani.hasStarted() && !ani.hasEnded()) {
            return;
        }
        v.setAnimation(null);
        // An already visible page gets no entry animation.
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
            Animation amin = AnimationUtils.loadAnimation(context, R.anim.scale_in_right_bottom);
            amin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.clearAnimation();
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(amin);
        }
    }

    private void hideWithAnimation(final View v) {
        if (v.getVisibility() == View.VISIBLE) {
            Animation amin = AnimationUtils.loadAnimation(context, R.anim.scale_out_left_top);
            amin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.clearAnimation();
                    // If the page was requested again while hiding, it is shown again and stays
                    // visible.
                    if (v != shownView) {
                        v.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(amin);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == openBleNext) {
            // 打开设备
            showOpenDevice();
        } else if (v == openDevNext) {
            fragment.requestLocationPermission();
        } else if (v == connDevNext) {
            // 连接设备
            fragment.requestLocationPermission();
        } else if (v == searchNext) {
            fragment.connectDevice(deviceAdapter.getSelectedItem());
        } else if (v == resultNext) {
            if (fragment.handleBabyBack()) {
                // 该测量下一个宝宝
                showWeightGuide();
            }
        } else if (v == openBleAction) {
            // 打开手机上的蓝牙
            fragment.openBluetooth();
        } else if (v == guiderPrev) {
            int pos = guiderPager.getCurrentItem();
            // Prev and next stop at the first and last pager pages; onPageSelected also disables
            // the buttons there.
            if (pos >= 1) {
                guiderPager.setCurrentItem(pos - 1, true);
            }
        } else if (v == guiderNext) {
            int pos = guiderPager.getCurrentItem();
            if (pos < guiderAdapter.getCount() - 1) {
                guiderPager.setCurrentItem(pos + 1, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Disables prev on the first page and next on the last; with a single page both are
        // disabled.
        if (position == 0) {
            guiderPrev.setEnabled(false);
        } else {
            guiderPrev.setEnabled(true);
        }
        if (position == guiderAdapter.getCount() - 1) {
            guiderNext.setEnabled(false);
        } else {
            guiderNext.setEnabled(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private String getString(int res) {
        String str = stringCache.get(res);
        if (str == null) {
            // Without a context this returns an empty string and does not cache it.
            if (context != null) {
                str = context.getString(res);
                stringCache.put(res, str);
            } else {
                str = "";
            }
        }
        return str;
    }

    @Override
    public void onNeedOpenBluetooth() {
        showOpenBluetooth();
    }

    @Override
    public void onResetSearch() {
        // Before or at the open-Bluetooth step, the open-Bluetooth page is refreshed; later, only
        // the connect and search details are refreshed and the page stays the same.
        if (step <= GuideStep.STEP_OPEN_BLUETOOTH) {
            showOpenBluetooth();
        } else {
            showConnectDeviceDetails(null, null, 0);
            showSearchDeviceDetails((String)null, null);
        }
    }

    @Override
    public void onBluetoothStateChanged() {
        // INIT or OPEN_BLUETOOTH refreshes that page. SEARCH_DEVICE moves to the connect page with
        // the Bluetooth-closed tip, and WEIGHING or RESULT does the same with the device-lost tip.
        // OPEN_DEVICE and CONNECT_DEVICE only refresh the details.
        if (step <= GuideStep.STEP_OPEN_BLUETOOTH) {
            showOpenBluetooth();
        } else if (step == GuideStep.STEP_SEARCH_DEVICE) {
            showConnectDevice(getString(R.string.tip_bluetooth_closed), getString(R.string.action_reconnect_device), 0);
        } else if (step >= GuideStep.STEP_WEIGHING) {
            showConnectDevice(getString(R.string.tip_device_lost), getString(R.string.action_reconnect_device), 0);
        } else {
            showSearchDeviceDetails((String)null, null);
            showConnectDeviceDetails(null, null, 0);
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // Duplicate reports of the same address are dropped, then the next button is re-checked
        // against Bluetooth and the selection.
        addDeviceIfAbsent(device);
        showSearchDeviceDetails((String)null, null);
    }

    public void onSearching() {
        // Clearing the list also disables next until a device from the new search is picked.
        clearDevices();
        searchIcon.setImageResource(R.drawable.ic_weigh_connect_device);
        showSearchDevice(getString(R.string.title_on_searching), getString(R.string.action_connect_device));
    }

    @Override
    public void onSearchEmpty() {
        // One item or none means nothing was found, so the closed-device icon and the check-device
        // tip are shown; otherwise devices were listed but none was the target.
        if (deviceAdapter.getItemCount() <= 1) {
            searchIcon.setImageResource(R.drawable.ic_device_closed);
            deviceAdapter.setFooterText(getString(R.string.tip_check_device));
        } else {
            deviceAdapter.setFooterText(getString(R.string.tip_search_no_target_device));
        }
    }

    public void startBleService() {
        // The dialog is dismissed by onDeviceConnected, onConnectFailed, onDeviceLost or release.
        LoadingDialogHelper.show(context);
    }

    @Override
    public void onDeviceConnected() {
        LoadingDialogHelper.dismiss();
        showWeightGuide();
    }

    @Override
    public void onConnectFailed() {
        LoadingDialogHelper.dismiss();
        showConnectDevice(getString(R.string.device_connect_failed), getString(R.string.action_reconnect_device), R.drawable.ic_device_closed);
    }

    @Override
    public void onDeviceLost() {
        LoadingDialogHelper.dismiss();
        showConnectDevice(getString(R.string.tip_device_lost), getString(R.string.action_reconnect_device), R.drawable.ic_device_closed);
    }

    @Override
    public void onWeighting() {
        showLoading(getString(R.string.title_on_weighting), getString(R.string.tip_on_weighting));
    }

    @Override
    public void onWeightChanged(float weight, List<Float> low, List<Float> high) {

    }

    @Override
    public void onWeightError(int error) {
        // Codes 2202 and any unlisted code lead back to the connect page with a reconnect action,
        // the unlisted ones with a toast. 2201 shows a toast and returns to the guide; -1 and -2
        // return to the guide silently.
        if (2202 == error) {
            showConnectDevice(getString(R.string.weight_failed_device_invalid), getString(R.string.action_reconnect_device), R.drawable.ic_weigh_connect_device);
        } else if (2201 == error) {
            ToastUtil.show(context, getString(R.string.tip_user_info_invalid));
            showWeightGuide();
        } else if (error == -2) {
            showWeightGuide();
        } else if (error == -1) {
            showWeightGuide();
        } else {
            ToastUtil.show(context, getString(R.string.weight_failed_default));
            showConnectDevice(getString(R.string.weight_failed_default), getString(R.string.action_reconnect_device), R.drawable.ic_weigh_connect_device);
        }
    }

    public void onWeightFinished() {
        // The fragment's pager position selects between the all-finished title with next-section
        // action and the single-baby title with next-child action.
        if (fragment.isPagerAtEnd()) {
            showResult(getString(R.string.title_all_weight_finish), getString(R.string.action_next_section));
        } else {
            showResult(getString(R.string.title_single_weight_finish), getString(R.string.action_next_child));
        }
    }

    private void clearDevices() {
        deviceAdapter.clear();
        searchNext.setEnabled(false);
    }

    private boolean addDeviceIfAbsent(BluetoothDevice dev) {
        // A linear scan by MAC address; null items are skipped. It returns false when the address
        // is already listed.
        for (int i = 0; i < deviceAdapter.getItemCount(); i++) {
            BluetoothDevice old = deviceAdapter.getItem(i);
            if (old != null && old.getAddress().equals(dev.getAddress())) {
                return false;
            }
        }
        deviceAdapter.addItem(dev, false);
        return true;
    }

    private void initLoadingAnimator() {
        // Values 0 to 23 times 15 give 24 rotations from 0 to 345 degrees. Over 1200 ms per cycle,
        // that is one 15-degree step about every 50 ms, repeating until cancelled.
        loadingAnimator = ValueAnimator.ofInt(0, 23);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int)animation.getAnimatedValue();
                float degree = 15 * val;
                loadingIcon.setRotation(degree);
            }
        });
        loadingAnimator.setDuration(1200);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void release() {
        rootView.removeCallbacks(showPendingRunnable);
        stopLoadingAnimation();
        LoadingDialogHelper.dismiss();
    }

    private boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }
}
