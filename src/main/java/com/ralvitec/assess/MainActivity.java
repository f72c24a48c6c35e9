/*
 * Hosts the app's main tabbed screen: a radio-group tab bar switches fragments through a
 * FragmentSwitcher, and the tabs and fragments present depend on the user role and, in legacy
 * mode, on the current product's function switches. It also acts as a shared store for fragments:
 * each class and term a fragment picks is kept in slot-keyed sparse arrays, and these arrays and
 * the current tag are saved and restored across recreation. Once storage permission is granted, a
 * version check is requested through the HttpDispatcher, and the reply may lead to a forced or
 * optional update dialog. When no dialog is shown, the main fragment is refreshed instead. The
 * call order matters: userRole must be read before initTabs, and initTabs must fill fragmentMap
 * before the switcher is built from it.
 */
package com.ralvitec.assess;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.assess.activity.EarlyHomeDialogActivity;
import com.ralvitec.assess.activity.HomeDialogActivity;
import com.ralvitec.assess.bean.UpdateApk;
import com.ralvitec.assess.bean.UpdateApkInfo;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.SerializableSparseArray;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.fragment.ClassFragment;
import com.ralvitec.assess.fragment.MainFragment;
import com.ralvitec.assess.fragment.MeFragment;
import com.ralvitec.assess.fragment.MyRolesFragment;
import com.ralvitec.assess.fragment.ProgramFragment;
import com.ralvitec.assess.fragment.ProgramMainFragment;
import com.ralvitec.assess.fragment.ReportCardRankFragment;
import com.ralvitec.assess.fragment.ReportEvaluationFragment;
import com.ralvitec.assess.fragment.ReportMainFragment;
import com.ralvitec.assess.fragment.ReportNutritionFragment;
import com.ralvitec.assess.fragment.ReportSportFragment;
import com.ralvitec.assess.framework.activity.RalvitecActivity;
import com.ralvitec.assess.framework.util.FlavorProductHelper;
import com.ralvitec.assess.helper.MapBuilder;
import com.ralvitec.assess.practiceplan.fragment.ClassZoneFragment;
import com.ralvitec.assess.practiceplan.fragment.TeacherSequenceFragment;
import com.ralvitec.assess.practiceplan.service.NetworkStateService;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.dialog.SingleButtonDialog;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.FragmentSwitcher;
import com.ralvitec.assess.service.schedulers.TaskScheduler;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.evaluate.ApkUpdater;
import com.ralvitec.assess.util.VersionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends RalvitecActivity
        implements RadioGroup.OnCheckedChangeListener, ClassFragment.Callback, MyRolesFragment.Callback, ProgramFragment.Callback, ProgramMainFragment.Callback, ReportCardRankFragment.Callback, ReportEvaluationFragment.Callback, ReportMainFragment.ReportCallback, ReportNutritionFragment.Callback, ReportSportFragment.Callback, ClassZoneFragment.KlassProvider, TeacherSequenceFragment.KlassProvider, ResponseListener {
    /**
     * Slot numbers that callers pass to setKlass/getKlass and setTerm/getTerm; several of them
     * share one stored slot (see setKlass).
     */
    public static final int SLOT_PLAN = 4;
    public static final int SLOT_SPORTS_PLAN = 5;
    public static final int SLOT_NUTRITION = 6;
    /**
     * Sentinel for MainFragment.lastResultCode; onStop resets to it, and onRestart shows
     * questionnaire prompts only while it is still this value.
     */
    public static final int NO_TAG_VALUE = -99999;
    public static final int SLOT_NONE = 0;
    public static final int SLOT_EVALUATION = 1;
    public static final int SLOT_EARLY_EVALUATION = 2;
    public static final int SLOT_SPORTS_REPORT = 7;
    public static final int SLOT_CLASS_CIRCLE = 3;
    /**
     * Tag-to-fragment map handed to the FragmentSwitcher; initTabs fills it and
     * applyFunctionSwitches and updateClassTabVisibility add or remove entries later.
     */
    private Map<String, Fragment> fragmentMap;
    private FragmentSwitcher fragmentSwitcher;
    private RadioGroup tabMenu;
    /**
     * Role code read from UserSession; initTabs and updateClassTabVisibility compare it with
     * UserRole.TEACHER and UserRole.DIRECTOR.
     */
    private int userRole;
    public final String mainTag = MainFragment.TAG;
    public final String reportTag = ReportMainFragment.TAG;
    public final String classTag = ClassFragment.TAG;
    public final String schemeTag = ProgramMainFragment.TAG;
    public final String meTag = MeFragment.TAG;

    /**
     * Tag of the tab now shown; it is saved in the bundle and is checked by onRestart and
     * onRolesCleared.
     */
    private String currentTag = mainTag;
    /**
     * Selected classes keyed by stored slot index rather than by the raw type a caller passes, so
     * different callers can share one entry.
     */
    private SerializableSparseArray<Klass> selectedKlasses = new SerializableSparseArray<>();
    private SerializableSparseArray<TermBean> selectedTerms = new SerializableSparseArray<>();

    /**
     * Carries both the listener registration (dispatchRequest) and the version-check request;
     * onSuccess and onFailure receive its replies.
     */
    private HttpDispatcher dispatcher = new HttpDispatcher();
    /**
     * Created lazily when the user first accepts an update and then reused; onDestroy cancels it
     * if it exists.
     */
    private ApkUpdater apkDownloader = null;

    /**
     * Stores the current tab and both selection arrays so that onCreate can restore them after the
     * activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("key_current_fragment_tag", currentTag);
            outState.putSerializable("key_selected_klasses", selectedKlasses);
            outState.putSerializable("key_selected_terms", selectedTerms);
        }
    }

    /**
     * Only delegates; all restoring is done in onCreate from the bundle passed there.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before super.onCreate and setContentView add
        // content, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Read before initTabs, because initTabs branches on the role.
        userRole = UserSession.getRoleTypeCode(getActivityContext());
        initTabs();
        setListeners();
        adjustTabIcons();

        // Restores state written by onSaveInstanceState; each array is restored in its own try
        // block, so a failed cast or read keeps that array as the empty default without touching
        // the other.
        if (savedInstanceState != null) {
            currentTag = savedInstanceState.getString("key_current_fragment_tag", mainTag);
            try {
                Serializable temp = savedInstanceState.getSerializable("key_selected_klasses");
                if (temp instanceof SerializableSparseArray) {
                    //noinspection unchecked
                    selectedKlasses = (SerializableSparseArray<Klass>) temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Serializable temp = savedInstanceState.getSerializable("key_selected_terms");
                if (temp instanceof SerializableSparseArray) {
                    //noinspection unchecked
                    selectedTerms = (SerializableSparseArray<TermBean>) temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Built only after initTabs, because it takes fragmentMap and the tag restored above picks
        // the first fragment shown.
        fragmentSwitcher = new FragmentSwitcher(this, fragmentMap, R.id.main_fragment_id);
        if (currentTag == null) {
            currentTag = mainTag;
        }
        fragmentSwitcher.showFragment(currentTag);
        // Request code 1 is the code that onPermissionDenied checks; a grant leads on to
        // canEnterMain and the version check.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
        Intent intent = new Intent(this, NetworkStateService.class);
        startService(intent);
    }


    /**
     * Report is always added first; other tabs come either from applyFunctionSwitches in legacy
     * mode, or from the fixed set scheme, main and me when not in legacy mode.
     */
    private void initTabs() {
        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        fragmentMap = new HashMap<>();
        fragmentMap.put(reportTag, getFragment(reportTag));
        // At this point the map holds only the report fragment, so in legacy mode each enabled
        // function's fragment is added here.
        boolean result = applyFunctionSwitches();
        if (!result) {
            fragmentMap.put(schemeTag, getFragment(schemeTag));
            // The class tab is set to GONE in both branches, so the class fragment is not added at
            // startup here.
            if (userRole == UserRole.TEACHER.getType()) {
                ((RadioButton) findViewById(R.id.tab_class)).setVisibility(View.GONE);
            } else {
                ((RadioButton) findViewById(R.id.tab_class)).setVisibility(View.GONE);//隐藏班级圈
            }
            fragmentMap.put(mainTag, getFragment(mainTag));
            fragmentMap.put(meTag, getFragment(meTag));
        }
    }

    private void setListeners() {
        tabMenu.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_evaluation:
                fragmentSwitcher.showFragment(mainTag);
                currentTag = mainTag;
                break;
            case R.id.tab_report:
                fragmentSwitcher.showFragment(reportTag);
                currentTag = reportTag;
                break;
            case R.id.tab_class:
                fragmentSwitcher.showFragment(classTag);
                currentTag = classTag;
                break;
            case R.id.tab_scheme:
                fragmentSwitcher.showFragment(schemeTag);
                currentTag = schemeTag;
                break;
            case R.id.tab_me:
                fragmentSwitcher.showFragment(meTag);
                currentTag = meTag;
                break;
            default:
                break;
        }
    }

    private void adjustTabIcons() {
        // Scales the tab icon to the screen: screen width times the tab dimension divided by the
        // reference width, truncated to int; e.g. 1080 × 60 / 375 = 172.8 becomes 172 px.
        int targetWidth = (int) (ScreenUtils.getScreenWidth(getApplicationContext()) * DensityUtil.getDimension(getApplicationContext(), R.dimen.tab_rb_width) / DensityUtil.getDimension(getApplicationContext(), R.dimen.reference_screen_width));
        RadioButton tabEvaluation = (RadioButton) findViewById(R.id.tab_evaluation),
                tabReport = (RadioButton) findViewById(R.id.tab_report),
                tabClass = (RadioButton) findViewById(R.id.tab_class),
                tabScheme = (RadioButton) findViewById(R.id.tab_scheme),
                tabMe = (RadioButton) findViewById(R.id.tab_me);
        setTabIconSize(tabEvaluation, targetWidth);
        setTabIconSize(tabReport, targetWidth);
        setTabIconSize(tabClass, targetWidth);
        setTabIconSize(tabScheme, targetWidth);
        setTabIconSize(tabMe, targetWidth);
        // Repeats the evaluation-tab hiding from applyFunctionSwitches, because this method runs
        // after initTabs.
        if (ApiUrls.legacyMode && !FlavorProductHelper.getCurrentProduct().evaluationFunction) {
            tabEvaluation.setVisibility(View.GONE);
        }
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon above the
     * text; each tab must have a top drawable or setBounds throws.
     */
    private void setTabIconSize(RadioButton tabButton, int size) {
        Drawable[] drawables = tabButton.getCompoundDrawables();
        // setCompoundDrawables keeps the bounds set here (unlike the intrinsic-bounds variant),
        // which yields a size-by-size square icon.
        drawables[1].setBounds(0, 0, size, size);
        tabButton.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Every grant proceeds to canEnterMain, whatever the request code.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permissions) {
        super.onPermissionGranted(requestCode, permissions);
        canEnterMain();
    }

    @Override
    public void onPermissionDenied(int requestCode, String[] permissions) {
        super.onPermissionDenied(requestCode, permissions);
        // Only the storage request (code 1) gets this blocking dialog; it tells the user to grant
        // storage permission in the system settings.
        if (requestCode == 1) {
            SingleButtonDialog dialog = DialogHelper.getInstance().createInputDialog(this, "温馨提示", "为不影响您的正常使用，请先到系统设置中授予应用程序存储权限！", "确定");
            dialog.setCanceledOnTouchOutside(false);
            // Neither outside taps nor Back can dismiss it, so the only way out is OK, which
            // closes the activity.
            dialog.setCancelable(false);
            dialog.setOkListener(new OnViewClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.main_fragment_id;
    }

    /**
     * Maps each known tag to a new fragment instance, and falls back to the base class for any
     * other tag.
     */
    @Override
    protected BaseFragment createFragment(String tag, Bundle data) {
        if (MainFragment.TAG.equals(tag)) {
            return MainFragment.newInstance();
        } else if (ReportMainFragment.TAG.equals(tag)) {
            return ReportMainFragment.onJump();
        } else if (ClassFragment.TAG.equals(tag)) {
            return ClassFragment.onJump();
        } else if (MeFragment.TAG.equals(tag)) {
            return MeFragment.onJump();
        } else if (MyRolesFragment.TAG.equals(tag)) {
            return MyRolesFragment.onJump();
        } else if (ProgramMainFragment.TAG.equals(tag)) {
            return ProgramMainFragment.onJump();
        } else {
            return super.createFragment(tag, data);
        }
    }

    /**
     * Registers this activity as the dispatcher's listener, then asks the server for version info;
     * the reply comes back through onSuccess or onFailure.
     */
    public void canEnterMain() {
        dispatcher.dispatchRequest(this);

        // 获取版本更新
        String url = String.format("%s/common/api/v1/version/check", ApiUrls.getBaseUrl());
        MapBuilder map = new MapBuilder();
        map.putIfNotNull("owner", "2");
        // UpdateApk.class is the response type that onSuccess checks with instanceof before
        // reading the update info.
        dispatcher.requestKlasses(0, url, null, map.getMap(), UpdateApk.class, 0);
    }

    /**
     * Turns update_information into the dialog text: a single entry is shown trimmed as is, and
     * several entries are numbered one per line.
     */
    private void showUpdateDialog(UpdateApkInfo updateApkInfo, boolean isForce) {
        if (getActivityContext() != null) {
            String updateText = "";
            if (!TextUtils.isEmpty(updateApkInfo.update_information)) {
                // Java's split drops trailing empty parts, so "fix;" gives one entry and is shown
                // whole as "fix;", and ";" gives zero entries and leaves the text empty.
                String[] texts = updateApkInfo.update_information.split(";");
                // 如果更新日志只有一行，就不必显示其前缀“1:”
                if (texts.length == 1) {
                    updateText += updateApkInfo.update_information.trim();
                } else if (texts.length > 0) {
                    String txtUpdate = "";
                    // Example: "a;b" becomes "1:a;\n2:b;\n".
                    for (int i = 0; i < texts.length; i++) {
                        txtUpdate += (i + 1) + ":" + texts[i] + ";\n";
                    }
                    updateText += txtUpdate;
                }
            }

            CustomDialog customDialog = DialogHelper.getInstance().createTypedMessageDialog(this, getString(R.string.check_new_version), updateText);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            // A forced update offers only an "update now" button, while an optional one also
            // offers "update later", which refreshes the main fragment.
            if (isForce) {
                customDialog.setOkButton(ContextCompat.getColor(getActivityContext(), R.color.color_blue_light), getString(R.string.update_now));
            } else {
                customDialog.setCancelTextAndColor(getString(R.string.update_later), ContextCompat.getColor(getActivityContext(), R.color.color_text_66));
                customDialog.setOkTextAndColor(getString(R.string.update_now), ContextCompat.getColor(getActivityContext(), R.color.color_blue_light));
            }
            customDialog.setOkListener(new OnViewClickListener() {
                @Override
                public void onClick(View v) {
                    // An active download is cancelled before a new one starts, so repeated taps do
                    // not run two downloads at once.
                    if (apkDownloader == null) {
                        apkDownloader = new ApkUpdater(MainActivity.this, MainActivity.this.getClass().getSimpleName());
                    }
                    if (apkDownloader.isDownloading()) {
                        apkDownloader.cancel();
                    }
                    apkDownloader.startUpdate(updateApkInfo.download_apk_url);
                }
            });
            customDialog.setCancelListener(new OnViewClickListener() {
                @Override
                public void onClick(View v) {
                    refreshMainFragment();
                }
            });
            customDialog.show();
        }
    }

    /**
     * Refreshes only when the mapped fragment is a MainFragment already attached to the activity;
     * otherwise it does nothing.
     */
    private void refreshMainFragment() {
        Fragment temp = fragmentSwitcher.getFragment(mainTag);
        if (temp instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) temp;
            if (mainFragment.isAdded()) {
                mainFragment.refreshIfVisible();
            }
        }
    }

    /**
     * Clears the dispatcher listener, cancels tasks tagged with this activity (such as pending
     * dialog posts) and any download before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        dispatcher.dispatchRequest(null);
        TaskScheduler.getInstance().cancelByTag(this);
        if (apkDownloader != null) {
            apkDownloader.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(final ResponseBuilder response) {
        // Only code 0 is handled; any other success code does nothing, and the main fragment is
        // not refreshed.
        if (response.getCode().intValue() == 0) {
            // Parsing and the preference write run in the background under this activity's tag,
            // and the dialog is posted back to the main thread under the same tag.
            TaskScheduler.getInstance().runInBackgroundWithTag(new Runnable() {
                @Override
                public void run() {
                    if (response.getExtra() instanceof UpdateApk) {
                        final UpdateApk updateApk = (UpdateApk) response.getExtra();
                        if (updateApk.data instanceof UpdateApkInfo) {
                            final UpdateApkInfo updateApkInfo = updateApk.data;
                            // Type 1 shows a forced dialog and type 2 an optional one; both write
                            // key_show_guider_fragment as true and return early. Type 0 falls
                            // through to the refresh below.
                            switch (getUpdateType(updateApkInfo)) {
                                //强制更新
                                case 1:
                                    SpUtils.putBoolean(getActivityContext(), "key_show_guider_fragment", true);
                                    TaskScheduler.getInstance().runOnMainThreadWithTag(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUpdateDialog(updateApkInfo, true);
                                        }
                                    }, MainActivity.this);
                                    return;
                                //更新提示
                                case 2:
                                    SpUtils.putBoolean(getActivityContext(), "key_show_guider_fragment", true);
                                    TaskScheduler.getInstance().runOnMainThreadWithTag(new Runnable() {
                                        @Override
                                        public void run() {
                                            showUpdateDialog(updateApkInfo, false);
                                        }
                                    }, MainActivity.this);
                                    return;
                                case 0:
                            }
                        }
                    }
                    // Reached when there is no usable UpdateApkInfo or no update is needed, so the
                    // main fragment gets refreshed anyway.
                    refreshMainFragment();
                }
            }, this);

        }
    }


    /**
     * Returns 0 for null info or no update, 1 when compareVersion returns 1 for minimum_version
     * against VERSION_NAME, and otherwise 2 when it returns 1 for latest_version. The minimum is
     * checked first, so a forced update wins over an optional one.
     */
    public int getUpdateType(UpdateApkInfo updateApkInfo) {
        int compareType = 0;
        if (updateApkInfo != null) {
            //强制更新
            if (VersionUtils.compareVersion(updateApkInfo.minimum_version, BuildConfig.VERSION_NAME) == 1) {
                compareType = 1;
                //提示更新
            } else if (VersionUtils.compareVersion(updateApkInfo.latest_version, BuildConfig.VERSION_NAME) == 1) {
                compareType = 2;
            }
        }
        return compareType;
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        if (response.getCode().intValue() == 0) {
            refreshMainFragment();
        }
    }


    // 按当前产品的功能开关显示或隐藏各个tab，非旧版模式时返回false
    private boolean applyFunctionSwitches() {
        // Returns false outside legacy mode, and then touches neither the map nor the tabs;
        // initTabs uses that false result to add its default set.
        boolean result = false;
        if (ApiUrls.legacyMode) {
            result = true;
            RadioButton tabEvaluation = (RadioButton) findViewById(R.id.tab_evaluation),
                    tabScheme = (RadioButton) findViewById(R.id.tab_scheme),
                    tabMe = (RadioButton) findViewById(R.id.tab_me),
                    tabClass = (RadioButton) findViewById(R.id.tab_class);
            // 未开启入学规划功能时隐藏该tab
            if (!FlavorProductHelper.getCurrentProduct().schemeFunction) {
                // Each function follows the same rule: when its switch is off, its fragment is
                // removed and its tab hidden; when on, the fragment is added only if missing, and
                // the tab is made visible only in that case.
                if (fragmentMap.get(schemeTag) != null) {
                    fragmentMap.remove(schemeTag);
                }
                tabScheme.setVisibility(View.GONE);
            } else {
                if (fragmentMap.get(schemeTag) == null) {
                    fragmentMap.put(schemeTag, getFragment(schemeTag));
                    tabScheme.setVisibility(View.VISIBLE);
                }
            }
            // 未开启评估功能时隐藏该tab
            if (!FlavorProductHelper.getCurrentProduct().evaluationFunction) {
                if (fragmentMap.get(mainTag) != null) {
                    fragmentMap.remove(mainTag);
                }
                tabEvaluation.setVisibility(View.GONE);
            } else {
                if (fragmentMap.get(mainTag) == null) {
                    fragmentMap.put(mainTag, getFragment(mainTag));
                    tabEvaluation.setVisibility(View.VISIBLE);
                }
            }

            // 未开启“我的”功能时隐藏该tab
            if (!FlavorProductHelper.getCurrentProduct().meFunction) {
                if (fragmentMap.get(meTag) != null) {
                    fragmentMap.remove(meTag);
                }
                tabMe.setVisibility(View.GONE);
            } else {
                if (fragmentMap.get(meTag) == null) {
                    fragmentMap.put(meTag, getFragment(meTag));
                    tabMe.setVisibility(View.VISIBLE);
                }
            }

            // 未开启班级圈功能时隐藏该tab
            if (!FlavorProductHelper.getCurrentProduct().classCircleFunction) {
                if (fragmentMap.get(classTag) != null) {
                    fragmentMap.remove(classTag);
                }
                tabClass.setVisibility(View.GONE);
            } else {
                // For the class circle only the off branch changes anything; when on, this method
                // neither adds the class fragment nor changes the class tab.
                if (fragmentMap.get(classTag) == null) {
                }
            }
        }

        return result;
    }

    /**
     * Re-reads the role: teachers get the class fragment and a visible tab if it was missing,
     * directors lose both, and other roles are left unchanged.
     */
    private void updateClassTabVisibility() {
        userRole = UserSession.getRoleTypeCode(getActivityContext());
        if (userRole == UserRole.TEACHER.getType()) {
            if (fragmentMap.get(classTag) == null) {
                fragmentMap.put(classTag, getFragment(classTag));
                ((RadioButton) findViewById(R.id.tab_class)).setVisibility(View.VISIBLE);
            }
        } else if (userRole == UserRole.DIRECTOR.getType()) {
            if (fragmentMap.get(classTag) != null) {
                fragmentMap.remove(classTag);
            }
            ((RadioButton) findViewById(R.id.tab_class)).setVisibility(View.GONE);
        }
    }

    /**
     * Applies the function switches again to the already filled map, resumes the fragments and
     * empties both selection arrays, so every getKlass or getTerm slot returns null until a
     * fragment sets it again.
     */
    @Override
    public void onRolesUpdated() {
        boolean result = applyFunctionSwitches();
        if (!result) {

        }
        fragmentSwitcher.resumeFragments();
        selectedKlasses.clear();
        selectedTerms.clear();
    }

    /**
     * Shows the tab that was last selected again.
     */
    @Override
    public void onRolesCleared() {
        fragmentSwitcher.showFragment(currentTag);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting here means onRestart sees a code other than NO_TAG_VALUE only if something
        // sets lastResultCode while the activity is stopped.
        MainFragment.lastResultCode = NO_TAG_VALUE;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        int cnt = MainFragment.homeQuestionnaireCount;
        int cntEarly = MainFragment.earlyQuestionnaireCount;
        int rc = MainFragment.lastResultCode;
        // The prompt appears only when the main tab is current, the count is positive and no
        // result code was set since onStop; if both counts are positive, both dialog activities
        // are started.
        if (cnt > 0 && mainTag.equals(currentTag) && rc == NO_TAG_VALUE) {
            Intent intent = new Intent(this, HomeDialogActivity.class);
            intent.putExtra("count", cnt);
            startActivity(intent);
        }
        if (cntEarly > 0 && mainTag.equals(currentTag) && rc == NO_TAG_VALUE) {
            Intent intent = new Intent(this, EarlyHomeDialogActivity.class);
            intent.putExtra("count", cntEarly);
            startActivity(intent);
        }
    }

    /**
     * Stores the class under a shared slot: early evaluation (2), nutrition (6) and sports report
     * (7) map to the evaluation slot 1, while 0 and 1 map to themselves and every other type, such
     * as 3, 4 and 5, keeps its own index.
     */
    @Override
    public void setKlass(Klass klass, int type) {
        int index;
        switch (type) {
            case SLOT_NONE:
                index = SLOT_NONE;
                break;
            case SLOT_EVALUATION:
                index = SLOT_EVALUATION;
                break;
            case SLOT_EARLY_EVALUATION:
            // Example: setKlass(k, SLOT_NUTRITION) stores k at 1, so getKlass(SLOT_EVALUATION) and
            // getKlass(SLOT_SPORTS_REPORT) both return k.
            case SLOT_NUTRITION:
            case SLOT_SPORTS_REPORT:
                index = SLOT_EVALUATION;
                break;
            default:
                index = type;
                break;
        }
        selectedKlasses.put(index, klass);
    }

    /**
     * Uses the same mapping as setKlass, so a read finds what any type sharing that slot last
     * stored; an unset slot returns null.
     */
    @Override
    public Klass getKlass(int type) {
        int index;
        switch (type) {
            case SLOT_NONE:
                index = SLOT_NONE;
                break;
            case SLOT_EVALUATION:
                index = SLOT_EVALUATION;
                break;
            case SLOT_EARLY_EVALUATION:
            case SLOT_NUTRITION:
            case SLOT_SPORTS_REPORT:
                index = SLOT_EVALUATION;
                break;
            default:
                index = type;
                break;
        }
        return selectedKlasses.get(index);
    }

    /**
     * Unlike setKlass, SLOT_EARLY_EVALUATION is not in the shared group here, so an
     * early-evaluation term is kept in slot 2, apart from the evaluation term in slot 1.
     */
    @Override
    public void setTerm(TermBean termBean, int type) {
        int index;
        switch (type) {
            case SLOT_NONE:
                index = SLOT_NONE;
                break;
            case SLOT_EVALUATION:
                index = SLOT_EVALUATION;
                break;
            case SLOT_NUTRITION:
            case SLOT_SPORTS_REPORT:
                index = SLOT_EVALUATION;
                break;
            default:
                index = type;
                break;
        }
        selectedTerms.put(index, termBean);
    }

    /**
     * Uses the same mapping as setTerm; nutrition and sports report read the evaluation term at
     * slot 1.
     */
    @Override
    public TermBean getTerm(int type) {
        int index;
        switch (type) {
            case SLOT_NONE:
                index = SLOT_NONE;
                break;
            case SLOT_EVALUATION:
                index = SLOT_EVALUATION;
                break;
            case SLOT_NUTRITION:
            case SLOT_SPORTS_REPORT:
                index = SLOT_EVALUATION;
                break;
            default:
                index = type;
                break;
        }
        return selectedTerms.get(index);
    }

    /**
     * Keeps the class-circle selection in slot 3, which both KlassProvider fragments read through
     * getCurrentKlass.
     */
    @Override
    public void onKlassChanged(Klass klass) {
        setKlass(klass, SLOT_CLASS_CIRCLE);
    }

    /**
     * Returns null until onKlassChanged or setKlass with SLOT_CLASS_CIRCLE has stored a class, and
     * again after onRolesUpdated clears the arrays.
     */
    @Override
    public Klass getCurrentKlass() {
        return getKlass(SLOT_CLASS_CIRCLE);
    }

}
