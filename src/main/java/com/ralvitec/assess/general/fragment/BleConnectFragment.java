/*
 * Screen for weighing a list of babies with a Bluetooth scale. A pager holds the babies, a
 * WeightBleController talks to the scale, and a guide presenter draws each connection stage.
 * Controller callbacks arrive here and are passed to the presenter. The pager is locked from the
 * start of a weighing until its outcome. A finished weighing is checked and posted to the server,
 * and responseCallback either marks the current baby weighted and unlocks the pager, or shows a
 * save-failed dialog and goes through onWeightError. The host must implement ActivityCallback,
 * which onAttach enforces, and it receives the exit, return and reset actions.
 */
package com.ralvitec.assess.general.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.UserGender;
import com.ralvitec.assess.common.util.Logger;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.adapter.BleWeightGalleryAdapter;
import com.ralvitec.assess.general.bluetooth.BleConnectGuidePresenter;
import com.ralvitec.assess.general.bluetooth.WeightBleController;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;
import com.scale.bluetooth.BluetoothListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BleConnectFragment extends RalvitecFragment implements ViewPager.OnPageChangeListener, BluetoothListener {

    /**
     * How the fragment hands navigation results to its host. args can be null, as with
     * ACTION_RESET.
     */
    public interface ActivityCallback {
        void onFragmentAction(int action, final Bundle args);
    }

    /**
     * 回调Action：退出评估
     */
    private static final int ACTION_EXIT = 2;

    /**
     * 回调Action：返回上一层
     */
    private static final int ACTION_RETURN = 1;

    /**
     * 回调Action：用户称重结束
     */
    private static final int ACTION_WEIGH = 1;

    /**
     * Key under which the host passes a serializable ArrayList of MyBabyBean, read once in
     * initViews.
     */
    public static final String EXTRA_BABY_LIST = "baby_list";

    public static final String TAG = BleConnectFragment.class.getSimpleName();

    /**
     * Sent with null args when the user confirms leaving while a device is connected.
     */
    private static final int ACTION_RESET = 3;
    /**
     * Matched in onPermissionsGranted to tell the location request apart from other permission
     * results.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private TitleBar titleBar;

    private ViewPager babyPager;
    private BleWeightGalleryAdapter babyAdapter;
    /**
     * The same list object is given to the adapter, so any in-place reorder must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MyBabyBean> babyList = new ArrayList<>();
    private ContentView galleryContainer;
    private BleConnectGuidePresenter guidePresenter;
    private WeightBleController weightController;
    private ActivityCallback callback;

    /**
     * Sets no arguments; the baby list comes from getExtraArguments, which the host has to supply.
     */
    public static BleConnectFragment onJump() {
        BleConnectFragment instance = new BleConnectFragment();
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ActivityCallback)) {
            // Fails fast, since every exit path calls callback and would otherwise hit a null
            // field.
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        callback = (ActivityCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bluetooth_connect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The upload listener is registered before initViews, so it is already in place when
        // uploadWeightData sends its request.
        requestManager.dispatchRequest(responseCallback);

        initViews();
    }

    private void initViews() {

        titleBar = new TitleBar(getView());
        titleBar.setBackVisibility(0);
        titleBar.setTitle(getString(R.string.title_ble_connection));
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentBackPressed();
            }
        });

        galleryContainer = (ContentView) findView(R.id.content_gallery);
        babyPager = (ViewPager) findView(R.id.gallery);
        babyAdapter = new BleWeightGalleryAdapter(babyPager);
        babyAdapter.setBabies(babyList);
        babyPager.addOnPageChangeListener(this);
        babyPager.setAdapter(babyAdapter);
        // 允许滑动，蓝牙称重时才禁止滑动
        babyPager.setEnabled(true);

        // setListener must follow init so that this fragment, through the controller, receives
        // every scale callback.
        weightController = new WeightBleController();
        weightController.init(getActivityContext());
        // 将监听注册到当前界面
        weightController.setListener(this);

        galleryContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs only when the width changes. For example, a 1080 px container with 300 px
                // items gives 780 px right padding, factor 3, an offscreen limit of 6 and a
                // maximum of 3. The adapter is set again so the pager rebuilds its pages with the
                // new limits.
                if (right - left != oldRight - oldLeft) {
                    int parentWidth = right - left;
                    int itemWidth = getActivityContext().getResources().getDimensionPixelSize(R.dimen.ble_connect_gallery_item_width);
                    babyPager.setPadding(0, 0, parentWidth - itemWidth, 0);
                    int factor = parentWidth / itemWidth;
                    babyPager.setOffscreenPageLimit(factor * 2);
                    babyAdapter.setMaxCount(factor);
                    babyPager.setAdapter(babyAdapter);
                }
            }
        });

        if (getExtraArguments() != null) {
            Serializable serializable = getExtraArguments().getSerializable(EXTRA_BABY_LIST);
            // Only the container type is checked; the elements are assumed to be MyBabyBean.
            if (serializable instanceof ArrayList) {
                ArrayList<MyBabyBean> list = (ArrayList<MyBabyBean>) serializable;
                babyList.addAll(list);
                // Unweighted babies are moved first, so the opening page shows someone still to
                // weigh, and the controller gets that baby's data.
                sortWeightedToEnd();
                babyAdapter.notifyDataSetChanged();
                updateBabyInfo(babyAdapter.getCurrentBaby());
            }
        }

        guidePresenter = new BleConnectGuidePresenter(this);

        // 根据系统蓝牙状态更新界面
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            guidePresenter.onNeedOpenBluetooth();
        } else if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // 系统蓝牙已开启
            weightController.start();
            guidePresenter.onResetSearch();
        } else {
            guidePresenter.onBluetoothStateChanged();
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        // While weighing, the press is consumed with no action. When connected, a confirmation is
        // asked for. Otherwise the list goes back to the host and the activity handles the back
        // press.
        if (!weightController.isWeighing()) {
            // 蓝牙不是称重状态才允许退出
            if (weightController.isConnected()) {
                // 蓝牙已连接，提示退出当前评估
                CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(getActivityContext(),
                    getString(R.string.title_exit_weight), getString(R.string.tip_exit_weight))
                    .setCancelTextAndColor(getString(R.string.action_cancel), ContextCompat.getColor(getActivityContext(), R.color.color_text_66))
                    .setOkTextAndColor(getString(R.string.action_confirm), ContextCompat.getColor(getActivityContext(), R.color.color_blue_light));
                dialog.setOkListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 确定叫退出评估
                        callback.onFragmentAction(ACTION_RESET, null);
                        onActivityBackPressed();
                    }
                });
                dialog.setCancelListener(new OnViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消时不做处理
                    }
                });
                dialog.show();
            } else {
                Bundle args = new Bundle();
                // The whole list is returned so that the host gets each baby's weighted flag and
                // written weight.
                args.putSerializable("baby", babyList);
                args.putInt("extra-args-action", ACTION_EXIT);
                callback.onFragmentAction(ACTION_RETURN, args);

                return onActivityBackPressed();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Detaching before release keeps callbacks fired during teardown from reaching a fragment
        // that is being destroyed.
        weightController.setListener(null);
        weightController.release();
        guidePresenter.release();
        super.onDestroy();
    }

    @Override
    public void onNeedOpenBluetooth() {
        guidePresenter.onNeedOpenBluetooth();
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        guidePresenter.onDeviceFound(device);

    }

    @Override
    public void onSearchEmpty() {
        guidePresenter.onSearchEmpty();
    }

    @Override
    public void onResetSearch() {
        guidePresenter.onResetSearch();
    }

    /**
     * Also used by ensureBluetoothEnabled's presenter path. The pager is unlocked because any
     * weighing ends when Bluetooth closes.
     */
    @Override
    public void onBluetoothStateChanged() {
        ToastUtil.show(getActivityContext(), getString(R.string.bluetooth_closed));
        guidePresenter.onBluetoothStateChanged();
        babyPager.setEnabled(true);
    }

    @Override
    public void onWeighting() {
        ToastUtil.show(getActivityContext(), getString(R.string.action_start_weight));
        guidePresenter.onWeighting();
        babyPager.setEnabled(false);
    }

    @Override
    public void onWeightError(int errorCode) {
        // ERROR_UNKNOWN comes from the controller's 100 s weight timeout, so only that code gets
        // the timeout dialog. Upload failures arrive as ERROR_ABORTED after their own dialog is
        // shown.
        if (errorCode == WeightBleController.ERROR_UNKNOWN) {
            showWeightTimeoutDialog();
        }
        guidePresenter.onWeightError(errorCode);
        babyPager.setEnabled(true);
    }

    /**
     * Called after a successful upload; it is the only place that unlocks the pager after a normal
     * weighing.
     */
    public void restoreAfterWeight() {
        guidePresenter.onWeightFinished();
        babyPager.setEnabled(true);
    }

    private void showWeightTimeoutDialog() {
        // 称重超时弹出对话框：标题：称重超时/msg：超时 再称重
        CustomDialog progressDialog = DialogHelper.getInstance().createMessageDialog(getActivityContext(),
            getString(R.string.title_weight_time_out), getString(R.string.weight_failed_time_out));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOkButton(ContextCompat.getColor(getActivityContext(), R.color.color_blue_light), getString(R.string.action_reweight));
        progressDialog.show();
    }

    private void showSaveFailedDialog(String description) {
        String show;
        // A null message from the response falls back to the timeout text.
        if (description == null) {
            show = getString(R.string.weight_failed_time_out);
        } else {
            show = description;
        }

        // 保存失败弹出对话框：标题：保存失败/msg：失败原因 再称重
        CustomDialog progressDialog = DialogHelper.getInstance().createMessageDialog(getActivityContext(),
            getString(R.string.title_weight_save_failed), show);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOkButton(ContextCompat.getColor(getActivityContext(), R.color.color_blue_light), getString(R.string.action_reweight));
        progressDialog.show();
    }

    /**
     * The pager is still locked here, so getCurrentBaby is the baby who was weighed. The weight is
     * stored on the bean before the upload, and a null baby is left to uploadWeightData to reject.
     */
    @Override
    public void onWeightChanged(float average, List<Float> data0, List<Float> data1) {
        guidePresenter.onWeightChanged(average, data0, data1);
        MyBabyBean currentBaby = babyAdapter.getCurrentBaby();
        if (currentBaby != null) {
            currentBaby.writeWeight = average;
        }

        uploadWeightData(currentBaby, average, data0, data1);
    }

    @Override
    public void onDeviceConnected() {
        ToastUtil.show(getActivityContext(), getString(R.string.tip_device_connect_success));
        guidePresenter.onDeviceConnected();
    }

    @Override
    public void onDeviceLost() {
        ToastUtil.show(getActivityContext(), getString(R.string.tip_device_lost));
        guidePresenter.onDeviceLost();
        babyPager.setEnabled(true);
    }

    @Override
    public void onConnectFailed() {
        ToastUtil.show(getActivityContext(), getString(R.string.device_connect_failed));
        guidePresenter.onConnectFailed();
        babyPager.setEnabled(true);
    }

    /**
     * 请求权限
     */
    public void requestLocationPermission() {
        // When Bluetooth is off, the user is told to open it and no permission is asked for.
        if (ensureBluetoothEnabled()) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String[] permissions) {
        super.onPermissionsDenied(requestCode, permissions);
        ToastUtil.show(getActivityContext(), getString(R.string.open_ble_permission_location_denied));
    }

    @Override
    public void onPermissionsGranted(int requestCode, String[] permissions) {
        super.onPermissionsGranted(requestCode, permissions);

        // After the grant, the controller is started, the searching guide is shown and enable
        // begins a scan with its 12 s timeout.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // 位置权限申请成功
            if (ensureBluetoothEnabled()) {
                weightController.start();
                guidePresenter.onSearching();
                weightController.enable();
            }
        }

    }

    private boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        updateBabyInfo(babyAdapter.getCurrentBaby());
    }

    private void updateBabyInfo(MyBabyBean currentBabyBean) {
        // 设置当前宝宝的基础数据
        if (currentBabyBean != null) {
            // Height is cut to whole units, so 87.6 becomes 87. Female maps to 2 and anything else
            // maps to 1. The values go to the controller even when invalid, after the warning
            // toast.
            int height = (int) currentBabyBean.writeHeight;
            int sex = currentBabyBean.gender == UserGender.FEMALE.getGender() ? 2 : 1;
            int age = currentBabyBean.age_month;
            if (height > 0 && age > 0) {
                // 信息完好，准备称重吧
            } else {
                ToastUtil.show(getActivityContext(), getString(R.string.tip_user_info_invalid));
            }
            // 更新数据到称重控制器上
            Logger.debug(this, "set user base info, height is " + height + ", age is " + age);
            weightController.setValues(height, sex, age);
        }
    }

    public void connectDevice(BluetoothDevice device) {
        if (device == null) {
            // 未选中设备
            ToastUtil.show(getActivityContext(),
                getString(R.string.tip_no_device_selected));
            return;
        }

        if (ensureBluetoothEnabled()) {
            // The presenter's service start comes before connect, which also posts the
            // controller's 15 s connect timeout.
            guidePresenter.startBleService();

            // 是系统蓝牙开机，进入连接阶段
            weightController.connect(device);
        }
    }

    public void openBluetooth() {
        ToastUtil.show(getActivityContext(), getString(R.string.msg_opening_bluetooth));

        weightController.start();
    }

    private boolean ensureBluetoothEnabled() {
        boolean bluetoothEnabled = true;
        // Reports false and updates both the toast and the presenter, so callers only need to skip
        // their action.
        if (!isBluetoothEnabled()) {
            bluetoothEnabled = false;

            // 系统蓝牙未开启，提示开启蓝牙
            ToastUtil.show(getActivityContext(), getString(R.string.msg_open_bluetooth));
            guidePresenter.onBluetoothStateChanged();
        }

        return bluetoothEnabled;
    }

    public boolean handleBabyBack() {
        boolean isHandled = true;
        // When every baby is weighted, ACTION_EXIT is sent with ACTION_WEIGH in args and false is
        // returned. When the pager is not on its last page, a weighted current baby is moved back.
        // In the other cases true is returned.
        if (isPagerAtEnd()) {
            Bundle args = new Bundle();
            args.putInt("extra-args-action", ACTION_WEIGH);
            callback.onFragmentAction(ACTION_EXIT, args);
            onActivityBackPressed();
            isHandled = false;
        } else if (babyPager.getCurrentItem() < babyAdapter.getCount() - 1) {
            reorderWeighted();
        }
        return isHandled;
    }

    private void reorderWeighted() {
        // Reorders only when the current baby is already weighted; the next unweighted baby then
        // moves into the current position.
        if (babyAdapter.getCurrentBaby().isWeighted()) {
            sortWeightedToEnd();
            babyAdapter.notifyDataSetChanged();
            updateBabyInfo(babyAdapter.getCurrentBaby());
        }
    }

    /**
     * 将已称重的宝宝按照列表顺序放到队尾
     *
     */
    private void sortWeightedToEnd() {
        // Keeps the relative order of both groups. Trace [W,A,W,B] with W weighted: j stops at 3
        // (B). At i=0 the W moves to the end, giving [A,W,B,W] and j=2. At i=0, A is unweighted,
        // so i becomes 1. At i=1 the W moves, giving [A,B,W,W] and j=1, and the loop ends.
        int i = 0;
        int j = babyList.size() - 1;
        if (j < 0) {
            return;
        }

        // 去掉尾部已称重宝宝
        while (j >= 0 && babyList.get(j).isWeighted()) {
            j--;
        }
        // 将上部已称重宝宝移动到尾部
        while (i < j) {
            if (babyList.get(i).isWeighted()) {
                // The removal shifts later items left, so i stays put and j shrinks by one to
                // track the last unweighted item.
                babyList.add(babyList.remove(i));
                j--;
            } else {
                i++;
            }
        }
    }

    /**
     * Depends only on the adapter's weighted flags, not on the pager position.
     */
    public boolean isPagerAtEnd() {
        // 每个宝宝都有记录
        return babyAdapter.isAllWeighted();
    }

    private final ResponseListener responseCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder response) {
            // Only responses with code 1 are handled; uploadWeightData passes 1 as the last
            // argument of requestList.
            if (Integer.valueOf(1).equals(response.getCode())) {
                Object extra = response.getExtra();
                if (extra instanceof JSONObject) {
                    // Server返回值
                    JSONObject result = (JSONObject) extra;
                    // A JSON code of 200 is the only success; any other value or a missing code
                    // (read as -1) falls through to onFailure.
                    if (result.optInt("code", -1) == 200) {
                        // 测试数据上传，并且得到了正常的返回值
                        MyBabyBean currentBaby = babyAdapter.getCurrentBaby();
                        if (currentBaby != null) {
                            // 更新外部数据对象
                            currentBaby.setWeighted(true);
                            babyAdapter.notifyDataSetChanged();
                        }

                        restoreAfterWeight();

                        // 走成功的场景
                        return;
                    } else {
                        String description = result.optString("description");
                        // The server's description takes the place of the default message shown in
                        // the save-failed dialog.
                        if (!TextUtils.isEmpty(description)) {
                            // 如果有错误信息，则替换掉默认的错误信息
                            response.setMessage(description);
                        }
                    }
                }
            }

            // Every response that is not a success ends here, including non-JSON extras.
            onFailure(response);
        }

        @Override
        public void onFailure(ResponseBuilder response) {
            if (Integer.valueOf(1).equals(response.getCode())) {

                showSaveFailedDialog(response.getMessage());

                // 上传数据返回错误，主动通知错误
                onWeightError(WeightBleController.ERROR_ABORTED);

            }
        }
    };

    /**
     * 上传体重数据
     *
     * @param currentBaby     当前正在称重的宝宝
     * @param writeWeight     称重拿到的平均体重值
     * @param weightParamData 体重传感器第1组数据
     * @param heightParamData 体重传感器第2组数据
     */
    private boolean uploadWeightData(MyBabyBean currentBaby, float writeWeight, List<Float> weightParamData, List<Float> heightParamData) {
        // Each rejection shows its own dialog and then goes through onWeightError, so the pager is
        // unlocked even though nothing is sent.
        if (currentBaby == null || currentBaby.writeHeight <= 0) {
            showSaveFailedDialog(getString(R.string.tip_user_info_invalid));
            onWeightError(WeightBleController.ERROR_ABORTED);
            return false;
        }

        // The float is compared exactly to zero, so only a weight of exactly 0 is rejected here.
        if (writeWeight == 0 || weightParamData == null || heightParamData == null) {
            showSaveFailedDialog(getString(R.string.weight_failed_data_error));
            onWeightError(WeightBleController.ERROR_ABORTED);
            return false;
        }

        int height = (int) currentBaby.writeHeight;
        // Uses the same female-to-2, otherwise-1 mapping as updateBabyInfo.
        int gender = currentBaby.gender != UserGender.FEMALE.getGender() ? 1 : 2;

        JSONObject weightData = new JSONObject();
        try {
            weightData.put("gender", gender);
            weightData.put("height", height);
            weightData.put("weight", writeWeight);
            weightData.put("name", currentBaby.name == null ? "unknown" : currentBaby.name);
            // Indices 0 to 4 of each list are sent; a shorter list just leaves out the higher
            // keys. For example, 3 values omit valr13 and valr14.
            putSensorValue(weightData, "valr10", weightParamData, 0);
            putSensorValue(weightData, "valr11", weightParamData, 1);
            putSensorValue(weightData, "valr12", weightParamData, 2);
            putSensorValue(weightData, "valr13", weightParamData, 3);
            putSensorValue(weightData, "valr14", weightParamData, 4);

            putSensorValue(weightData, "valr20", heightParamData, 0);
            putSensorValue(weightData, "valr21", heightParamData, 1);
            putSensorValue(weightData, "valr22", heightParamData, 2);
            putSensorValue(weightData, "valr23", heightParamData, 3);
            putSensorValue(weightData, "valr24", heightParamData, 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long kindergartenId = UserSession.getDefaultKindergartenId(getActivityContext());
        long classId = currentBaby.klass;
        Map<String, String> body = new HashMap<>();
        body.put("kid_id", currentBaby.kid_id);
        body.put("kindergarten_id", "" + kindergartenId);
        body.put("klass_id", "" + classId);
        body.put("age_month", "" + currentBaby.age_month);
        body.put("data", weightData.toString());
        String url = String.format("%s/api/v1/healthy/collect", ApiUrls.getBaseUrl());
        // The result arrives later in responseCallback; true only means the request was queued.
        requestManager.requestList(url, null, body, JSONObject.class, 1);

        return true;
    }

    private void putSensorValue(JSONObject data, String key, List<Float> values, int index) throws JSONException {
        // An index out of range, or a null list, adds nothing and raises no error.
        if (values != null && index >= 0 && index < values.size()) {
            data.put(key, values.get(index));
        }
    }

    public void showTitle(String titleName) {
        // A null title leaves the current one unchanged.
        if (titleName != null) {
            titleBar.setTitle(titleName);
        }
    }
}
