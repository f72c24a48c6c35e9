/*
 * Hosts a class screen with two tabs, a class-zone feed and a teacher ranking, switched through a
 * FragmentSwitcher into one container. When shown, it loads the class list with one request, or
 * reuses a list it already holds. It then picks the selected class from the host's Callback, tells
 * the host, and updates the title. Tapping the class name runs a second, separate request, and its
 * response opens a grid popup for choosing another class. A networkReady flag blocks the selector
 * from starting a request while another is in flight. Responses are told apart by request code in
 * onSuccess.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.babypadBean.BaseEvent;
import com.ralvitec.assess.bean.servicebean.ClassBean;
import com.ralvitec.assess.bean.servicebean.FunctionFilterType;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.PopupItem;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.widget.CheckedTextView;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.framework.view.GridPopupWindow;
import com.ralvitec.assess.framework.view2.ViewTouchDetector;
import com.ralvitec.assess.practiceplan.activity.DynamicStateActivity;
import com.ralvitec.assess.practiceplan.bean.PublishVisibilityEvent;
import com.ralvitec.assess.practiceplan.fragment.ClassZoneFragment;
import com.ralvitec.assess.practiceplan.fragment.TeacherSequenceFragment;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.klass.KlassRequests;
import com.ralvitec.assess.service.loading.FragmentSwitcher;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassFragment extends RalvitecFragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = ClassFragment.class.getSimpleName();
    /**
     * Request codes that tag each call so onSuccess and onFailure can tell a plain list load from
     * a load triggered by opening the class selector.
     */
    private static final int REQUEST_LOAD_KLASSES = 1;
    private static final int REQUEST_SELECT_KLASS = 6;
    private final String TAG_CLASS_ZONE = "class_zone_tag";
    private final String TAG_TEACHER_RANK = "teacher_rank_tag";
    private PopupWindow popupWindow;
    /**
     * Mirrors whether the class-zone dropdown is open; toggleClassZone flips it, and the popup
     * item clicks and tab switches reset it to false.
     */
    private boolean popupShown = false;
    private Map<String, Fragment> fragments;
    private FragmentSwitcher fragmentSwitcher;
    private View classCircleTab;
    /**
     * 班级名称
     **/
    private CheckedTextView classNameView;
    private ImageView classCircleArrow;
    private TextView classCircleText;
    private TextView allTab;
    private TextView meTab;
    private View rootView;
    /**
     * 老师排名按钮
     **/
    private TextView teacherRankTab;
    private TeacherSequenceFragment teacherSequenceFragment;
    private ContentView contentView;
    private View publishLayout;
    private Klass selectedKlass;
    private List<Klass> klasses = new ArrayList<>();
    private GridPopupWindow klassPopup;
    private Drawable arrowDrawable;
    private int drawablePadding;
    /**
     * Cleared only by showKlassSelector and reset by both response callbacks, onFragmentShown and
     * onFragmentClear; while false, a new selector request or a popup item selection is refused.
     */
    private boolean networkReady = true;
    /**
     * Remembered so that updateKlassSelection can re-show whichever tab was active after a reload.
     */
    private String currentTab = TAG_CLASS_ZONE;
    private Callback callback;

    public static ClassFragment onJump() {
        return new ClassFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callback; attaching to any other context fails at once
        // instead of at the first class change.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_class, null);
        // Registered here and unregistered in onDestroy, so PublishVisibilityEvent posts reach
        // onEventMainThread for the fragment's whole life.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // initPopup must run before bindListeners because it is what assigns allTab and meTab,
        // which bindListeners attaches click handlers to.
        initPopup();
        bindListeners();
        highlightTab(classCircleText);
        classCircleArrow.setImageResource(R.mipmap.ic_blue_down);
        allTab.setTextColor(getResources().getColor(R.color.color_blue_light));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Each time the screen is shown, it starts with every child hidden, the request guard
        // reset and the class-zone tab as the target. loadKlasses then shows that tab again.
        fragmentSwitcher.hideAll();
        networkReady = true;
        currentTab = TAG_CLASS_ZONE;
        loadKlasses();
    }

    private void initViews() {
        fragments = new HashMap<>();
        fragments.put(TAG_CLASS_ZONE, new ClassZoneFragment());
        teacherSequenceFragment = new TeacherSequenceFragment();
        fragments.put(TAG_TEACHER_RANK, teacherSequenceFragment);
        fragmentSwitcher = new FragmentSwitcher(getActivity(), fragments, R.id.fragment_class_fd);
        publishLayout = rootView.findViewById(R.id.class_title_layout_publish);
        classCircleTab = rootView.findViewById(R.id.class_circle_tab);
        teacherRankTab = (TextView) rootView.findViewById(R.id.teacher_rank_tab);
        classCircleText = (TextView) rootView.findViewById(R.id.class_circle_tv);
        classCircleArrow = (ImageView) rootView.findViewById(R.id.class_circle_more);
        contentView = (ContentView) findView(R.id.content_view);
        classNameView = (CheckedTextView) findView(R.id.tv_selected_classname);
        arrowDrawable = ContextCompat.getDrawable(getActivityContext(), R.drawable.bg_pop_open_or_closed);
        // setCompoundDrawables, used in showKlassName, draws only within a drawable's bounds, so
        // the bounds are fixed here to the drawable's minimum size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        drawablePadding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);
    }

    private void bindListeners() {
        classCircleTab.setOnClickListener(this);
        teacherRankTab.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        allTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onRetry(View view) {
                // Retry from the error view repeats the plain list load, and its result goes
                // through updateKlassSelection.
                loadKlasses();
            }
        });
        classNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selected_classname:
                showKlassSelector();
                break;
            // Choosing "all" or "me" in the dropdown only relabels the tab and recolours the two
            // entries before closing the popup; no request or fragment change happens here.
            case R.id.pop_all:
                classCircleText.setText(getString(R.string.class_circle));
                meTab.setTextColor(getResources().getColor(R.color.black));
                allTab.setTextColor(getResources().getColor(R.color.color_blue_light));
                classCircleArrow.setImageResource(R.mipmap.ic_blue_down);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupShown = false;
                break;
            case R.id.pop_me:
                classCircleText.setText(getString(R.string.me));
                allTab.setTextColor(getResources().getColor(R.color.black));
                meTab.setTextColor(getResources().getColor(R.color.color_blue_light));
                classCircleArrow.setImageResource(R.mipmap.ic_blue_down);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupShown = false;
                break;
            case R.id.class_circle_tab:
                toggleClassZone(v);
                break;
            case R.id.teacher_rank_tab:
                showTeacherRank();
                break;
            case R.id.class_title_layout_publish:
                /* 发布按钮 */
                if (!NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtil.show(getActivity(), getActivity().getString(R.string.no_network_retry).trim());
                    return;
                }
                Intent intent = new Intent(getActivity(), DynamicStateActivity.class);
                // The selected class object travels under the "kid_id" key, and may be null if no
                // class list has loaded.
                intent.putExtra("kid_id", selectedKlass);
                intent.putExtra("friend_type", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * 班级圈
     */
    private void toggleClassZone(View v) {
        highlightTab(classCircleText);
        // A second tap on the class-zone tab while it is already showing toggles the dropdown. A
        // tap from another tab just switches back to the zone with the dropdown closed.
        if (fragmentSwitcher.getFragment(TAG_CLASS_ZONE).isAdded() && !fragmentSwitcher.getFragment(TAG_CLASS_ZONE).isHidden()) {
            if (popupShown) {
                classCircleArrow.setImageResource(R.mipmap.ic_blue_down);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {
                classCircleArrow.setImageResource(R.mipmap.ic_blue_up);
                showDropdown(v);
            }
            popupShown = !popupShown;
        } else {
            popupShown = false;
            classCircleArrow.setImageResource(R.mipmap.ic_blue_down);
            switchTab(TAG_CLASS_ZONE);
            ClassZoneFragment zoneFragment = (ClassZoneFragment) fragmentSwitcher.getFragment(TAG_CLASS_ZONE);
        }
    }

    private void showTeacherRank() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Leaving for the ranking tab closes the dropdown first, and the arrow switches to the
        // non-blue icon to show the zone tab is inactive.
        highlightTab(teacherRankTab);
        classCircleArrow.setImageResource(R.mipmap.ic_down);
        switchTab(TAG_TEACHER_RANK);
    }

    private void highlightTab(TextView view) {
        // Both tabs are reset to black before the chosen one is coloured, so exactly one tab is
        // highlighted after each call.
        teacherRankTab.setTextColor(getResources().getColor(R.color.black));
        classCircleText.setTextColor(getResources().getColor(R.color.black));
        view.setTextColor(getResources().getColor(R.color.lightblue));
    }

    private void initPopup() {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.class_circle_pop, null);
        // A full-screen popup that closes on outside touches; its layout supplies the "all" and
        // "me" entries looked up below.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        allTab = (TextView) popupView.findViewById(R.id.pop_all);
        meTab = (TextView) popupView.findViewById(R.id.pop_me);
    }

    public void showDropdown(View anchor) {
        // Below API 24 the popup is anchored normally, 2 px under the anchor. From 24 on it is
        // placed at an absolute position computed from the anchor's screen location instead.
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(anchor, 0, 2);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Example: an anchor whose top is at screen y 200 with height 48 gives y = 200 + 48 +
            // 2 = 250.
            int y = location[1] + anchor.getHeight() + 2;
            if (Build.VERSION.SDK_INT >= 25) {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int screenHeight = display.getHeight();
                // From API 25 the height is also capped to the space below the anchor; on a 1920
                // px tall display with y = 250 the popup gets 1670 px.
                int popupHeight = screenHeight - y;
                popupWindow.setHeight(popupHeight);
            }
            popupWindow.showAtLocation(anchor.getRootView(), Gravity.NO_GRAVITY, 0, y);
        }
    }

    /**
     * Load klasses.
     */
    private void loadKlasses() {
        // A non-empty cached list skips the network entirely; the list is only emptied by
        // onFragmentClear, so repeat showings reuse the first result.
        if (klasses != null && klasses.size() > 0) {
            updateKlassSelection();
            return;
        }
        if (!networkReady) {
            return;
        }

        // Unlike the selector path, this load does not clear networkReady, so it does not block a
        // selector request while it is running.
        contentView.showLoading();
        requestManager.dispatchRequest(this);
        KlassRequests.loadKlasses(
                requestManager, this, null, null,
                REQUEST_LOAD_KLASSES, true,
                FunctionFilterType.buildType(FunctionFilterType.CLASS_CIRCLE));
    }

    /**
     * Update the current selected klass and notify for
     * the target display.
     */
    private void updateKlassSelection() {
        if (klasses != null && klasses.size() > 0) {
            selectedKlass = callback.getCurrentKlass();
            // indexOf gives -1 when the host's class is absent, and Math.max clamps that to 0. For
            // a list [A, B, C], a current B keeps index 1, while a current D falls back to A. The
            // match relies on Klass.equals.
            int index = 0;
            // Keep the current klass if it is in the list, otherwise choose the first one as default.
            if (selectedKlass != null) {
                index = Math.max(0, klasses.indexOf(selectedKlass));
            }

            selectedKlass = klasses.get(index);
            // The host is always notified, even when the class did not change, so it ends up
            // holding the list's own instance.
            callback.onKlassChanged(selectedKlass);

            // A class with an empty name shows the generic class title instead of a blank label.
            String nullItem = getString(R.string.title_klass);
            String display = TextUtils.isEmpty(selectedKlass.getItemName())
                    ? nullItem : selectedKlass.getItemName();
            classNameView.setText(display);

            switchTab(currentTab);

            showKlassName(selectedKlass);
        } else {
            // With no classes the host is told there is no selection, and showKlassName falls back
            // to the zone title without the arrow.
            selectedKlass = null;
            callback.onKlassChanged(null);
            showKlassName(selectedKlass);
            switchTab(currentTab);
        }
    }

    /**
     * Show the klass selector and download classes list.
     */
    private void showKlassSelector() {
        // Tapping the class name while the grid is open just closes it, so the same control acts
        // as a toggle.
        if (klassPopup != null && klassPopup.isShowing()) {
            klassPopup.dismiss();
            return;
        }

        if (!networkReady) {
            ToastUtil.show(getActivityContext(), getString(R.string.toast_network_busy));
            return;
        }

        // Each opening of the selector fetches a fresh list; the flag is set before the request so
        // a second tap is refused with a toast until a response arrives.
        networkReady = false;
        LoadingDialogHelper.show(getActivityContext());
        requestManager.dispatchRequest(this);
        KlassRequests.loadKlasses(
                requestManager, this, null, null,
                REQUEST_SELECT_KLASS, true,
                FunctionFilterType.buildType(FunctionFilterType.CLASS_CIRCLE));
    }

    /**
     * Build the klass pop, show it immediately.
     */
    private void buildKlassPopup() {
        // Nothing is shown if the fetched list is empty; the loading dialog has already been
        // dismissed by onSuccess.
        if (klasses == null || klasses.size() == 0) {
            return;
        }

        // The popup and its listener are created once and reused; onFragmentClear drops the
        // instance so the next opening rebuilds it.
        if (klassPopup == null) {
            // klass pop
            klassPopup = GridPopupWindow.create(getActivityContext(), classNameView);
            klassPopup.setTouchModal(false);
            // The touch interceptor watches the class name view, so taps on it can be handled
            // alongside the non-modal popup.
            klassPopup.setTouchInterceptor(new ViewTouchDetector(classNameView));

            klassPopup.setListener(new GridPopupWindow.GridPopupListener() {

                @Override
                public void onShown() {
                    // change the arrow
                    classNameView.setChecked(true);
                }

                @Override
                public void onItemSelected(int position) {
                    classNameView.setChecked(false);

                    // A selection made while a request is in flight is ignored, though the arrow
                    // is already reset.
                    if (!networkReady) {
                        ToastUtil.show(
                                getActivityContext(), getString(R.string.toast_network_busy));
                        return;
                    }

                    PopupItem item = klassPopup.getItem(position);
                    if (item instanceof Klass) {
                        Klass klass = (Klass) item;
                        // Picking the class that is already selected does nothing. A new pick
                        // updates the label and the host, and pauses the zone's playback.
                        if (!klass.equals(selectedKlass)) {
                            selectedKlass = klass;
                            classNameView.setText(selectedKlass.getItemName());
                            callback.onKlassChanged(selectedKlass);
                            ClassZoneFragment zoneFragment = (ClassZoneFragment) fragments.get(TAG_CLASS_ZONE);
                            if (zoneFragment != null) {
                                zoneFragment.pausePlayback();
                            }
                        }
                    }
                }
            });
        }

        // The highlighted cell is the selected class's position in the fresh list; the popup's
        // previous index is used only when nothing is selected yet.
        int index = klassPopup.getSelectedIndex();
        if (selectedKlass != null) {
            index = klasses.indexOf(selectedKlass);
        }
        klassPopup.setItems(klasses, index);
        klassPopup.show();
    }

    private void switchTab(String tab) {
        // A null or empty tag is ignored, which leaves the current tab and the content view as
        // they were.
        if (!TextUtils.isEmpty(tab)) {
            currentTab = tab;
            fragmentSwitcher.showFragment(currentTab);
            contentView.showContent();
        }
    }

    @Override
    public void onSuccess(ResponseBuilder builder) {
        // Any response re-opens the guard first, including codes that fall through to onFailure.
        networkReady = true;
        if ((builder.getCode() == REQUEST_LOAD_KLASSES
                || builder.getCode() == REQUEST_SELECT_KLASS)
                && builder.getExtra() instanceof ClassBean) {
            ClassBean classBean = (ClassBean) builder.getExtra();
            // The list is refilled in place, so the cached contents always reflect the latest
            // response of either kind.
            if (klasses == null) {
                klasses = new ArrayList<>();
            } else {
                klasses.clear();
            }
            klasses.addAll(classBean.klasses);
            // A selector response opens the popup without touching the current selection; a plain
            // load re-runs selection and tab display.
            if (builder.getCode() == REQUEST_SELECT_KLASS) {
                LoadingDialogHelper.dismiss();
                buildKlassPopup();
            } else {
                updateKlassSelection();
            }
        } else {
            onFailure(builder);
        }
    }

    @Override
    public void onFailure(ResponseBuilder builder) {
        networkReady = true;
        // A failed selector load only closes its dialog; a failed plain load replaces the content
        // with the error view that offers retry.
        if (builder.getCode() == REQUEST_SELECT_KLASS) {
            LoadingDialogHelper.dismiss();
        } else {
            contentView.showError();
        }
    }

    private void showKlassName(Klass selectedKlass) {
        // The label has three cases. With no class it shows the zone title. With a class that has
        // an empty name it shows the generic class title. Otherwise it shows the class name.
        String nullKlass = getString(R.string.tab_class_zone);
        String selectedKlassName = nullKlass;
        if (null != selectedKlass) {
            nullKlass = getString(R.string.title_klass);
            selectedKlassName = nullKlass;
            if (!TextUtils.isEmpty(selectedKlass.getItemName())) {
                selectedKlassName = selectedKlass.getItemName();
            }

        }
        classNameView.setText(selectedKlassName);

        // The drop-down arrow is shown only when there is a class to choose from, which hints
        // whether the label can be tapped.
        if (selectedKlass == null) {
            classNameView.setCompoundDrawables(null, null, null, null);
        } else {
            classNameView.setCompoundDrawables(null, null, arrowDrawable, null);
            classNameView.setCompoundDrawablePadding(drawablePadding);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFragmentClear() {
        super.onFragmentClear();
        // Emptying the cache here forces the next loadKlasses to go back to the network; the host
        // is also told the selection is gone.
        if (klasses != null) {
            klasses.clear();
        }
        selectedKlass = null;
        callback.onKlassChanged(null);
        klassPopup = null;
        networkReady = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes this fragment's visibility change on to the class-zone child, and only when the
        // child is attached. Showing calls pausePlayback and hiding calls onJump.
        ClassZoneFragment zoneFragment = (ClassZoneFragment) fragments.get(TAG_CLASS_ZONE);
        if (zoneFragment != null && zoneFragment.isAdded()) {
            // if the zone fragment is added to resume it, else do nothing.
            if (!hidden) {
                zoneFragment.pausePlayback();
            } else {
                zoneFragment.onJump();
            }
        }
    }

    /**
     * Called on the main thread by EventBus for every posted BaseEvent; only publish-visibility
     * events are acted on, and their value is used directly as a View visibility constant.
     */
    public void onEventMainThread(BaseEvent event) {
        if ((event instanceof PublishVisibilityEvent) && publishLayout != null) {
            PublishVisibilityEvent visibilityEvent = (PublishVisibilityEvent) event;
            publishLayout.setVisibility(visibilityEvent.visible);
        }
    }

    /**
     * Implemented by the host activity: it supplies the class to preselect after a load and is
     * told every time the selection changes or is cleared.
     */
    public interface Callback {
        void onKlassChanged(Klass selectedKlass);

        Klass getCurrentKlass();
    }
}
