/*
 * Base fragment that turns several Android visibility callbacks into a single onFragmentShown
 * hook. The hook fires once each time the fragment is resumed, has a true user-visible hint and is
 * not hidden, whichever of resume, visibility hint, hidden change or reshow arrives first. It owns
 * an HttpDispatcher that is wound down on destroy. It wraps runtime permission checks into granted
 * and denied hooks. It loads kindergarten info into UserSession once before invoking a
 * LoadCallback, and answers role and subscribed-function checks from UserSession.
 */
package com.ralvitec.assess.framework.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.ralvitec.assess.bean.kindergartenBean.KindergartenInfoBean;
import com.ralvitec.assess.bean.servicebean.ProductFunctionType;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.Logger;
import com.ralvitec.assess.common.util.ActivityUiUtil;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.HashMap;

public class RalvitecFragment extends BaseFragment {

    protected HttpDispatcher requestManager;
    /**
     * True until onFragmentShown consumes it. onViewCreated sets it back to true, and so does
     * onFragmentReshow while the fragment is not visible.
     */
    private volatile boolean firstShown;

    public RalvitecFragment() {
        requestManager = new HttpDispatcher();
        firstShown = true;
    }

    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);
        // Re-arming on every view creation lets a fragment whose view was rebuilt fire
        // onFragmentShown again on its next visible moment.
        setFirstShown(true);
        ActivityUiUtil.init(this);
    }

    @Override
    public void onFragmentResume() {
            super.onFragmentResume();
        // The first callback that finds the fragment visible fires the hook and clears the flag,
        // so the other callbacks skip it for the same showing.
        if (isFragmentShown() && isFirstShown())
            onFragmentShown();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed; isResumed is then false, so the
        // check waits for onFragmentResume.
        if (isFragmentShown() && isFirstShown())
            onFragmentShown();
    }

    public void onFragmentShown() {
        // The flag is cleared before the hook runs, so a visibility callback triggered from inside
        // onFragmentClear does not fire a second time.
        setFirstShown(false);
        onFragmentClear();
    }

    public boolean isFragmentShown() {
        // All three must hold. For example, a resumed fragment whose visible hint was set false
        // returns false even though it is not hidden.
        return isResumed() && getUserVisibleHint() && !isHidden();
    }

    @Override
    public void onReshow() {
        super.onReshow();
        onFragmentReshow();
    }


    public void onFragmentReshow() {
        // Unlike the other callers, this ignores the flag: a visible fragment fires immediately
        // even if already shown, and a hidden one is re-armed for the next callback.
        if (isFragmentShown()) onFragmentShown();
        else setFirstShown(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isFragmentShown() && isFirstShown())
            onFragmentShown();
    }

    /**
     * Empty hook, run on every first showing and again on destroy; subclasses override it to reset
     * their state.
     */
    public void onFragmentClear() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are wound down before the final onFragmentClear call.
        cancelRequests();
        onFragmentClear();
    }

    public void cancelRequests() {
        if (requestManager != null) {
            // Passes null to dispatchRequest, the call other fragments use to register themselves
            // as the listener, then calls dispatchStart.
            requestManager.dispatchRequest(null);
            requestManager.dispatchStart();
        }
    }

    protected void requestPermission(String permission, int requestCode) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED. Before API 23 there is no runtime
        // request, so a missing permission goes straight to the denied hook. Otherwise the system
        // answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivityContext(), permission) != 0) {
            if (Build.VERSION.SDK_INT < 23){
                onPermissionsDenied(requestCode, new String[]{permission});
            }else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        } else {
            onPermissionsGranted(requestCode, new String[]{permission});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides, which fits requestPermission asking for one permission.
        // An empty result array is treated as denied.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            onPermissionsGranted(requestCode, permissions);
        } else {
            onPermissionsDenied(requestCode, permissions);
        }
    }

    public void onPermissionsDenied(int requestCode, String[] permissions) {
        // Reads only the first entry; an empty array is not logged.
        if (permissions.length > 0)
            Logger.d(this, (new StringBuilder()).append("permission ").append(permissions[0]).append(" denied").toString());
    }

    /**
     * Empty hook for subclasses; requestPermission calls it directly when the permission is
     * already held.
     */
    public void onPermissionsGranted(int requestCode, String[] permissions1) {
    }

    /**
     * Opens the system app-details settings screen for this app's package.
     */
    private void onJump() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivityContext().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Returns true only when a network request was sent. It returns false when the activity is
     * gone, in which case no callback runs. It also returns false when UserSession already has the
     * info, in which case onSuccess runs synchronously without onStart.
     */
    protected boolean fetchKindergartenInfo(LoadCallback callback) {
        boolean flag;
        flag = false;
        if (getActivity() == null) {
        } else {
            if (UserSession.hasKdInfo()) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                KindergartenInfoListener listener = new KindergartenInfoListener();
                listener.setCallback(callback);
                if (callback != null) {
                    callback.onStart();
                }
                HashMap<String, String> paramsMap = new HashMap<>();
                long key = UserSession.getDefaultKindergartenId();
                int roleType = UserSession.getRoleTypeCode();
                String role = "";
                // Role code 1 gives "director" and 2 gives "teacher"; any other code sends an
                // empty role.
                switch (roleType) {
                    case 1:
                        role = "director";
                        break;
                    case 2:
                        role = "teacher";
                }

                // The id is sent as its decimal text, for example 42 becomes "42".
                paramsMap.put("kindergarten_id", "" + key);
                paramsMap.put("role", role);
                String translatedUrl = String.format("%s/api/v1/kindergarten/detail", ApiUrls.getRalvitecUrl());
                // The result goes to the listener built above, which stores the subscribed
                // functions before notifying the callback.
                NetworkManager.getInstance().sendTypedRequest(0, translatedUrl, null, paramsMap, 0, null, KindergartenInfoBean.class, listener);
                flag = true;
            }
        }
        return flag;
    }


    protected boolean isDirector() {
        boolean flag;
        // Compares against UserRole types using the context-taking overload, whereas
        // fetchKindergartenInfo matches raw codes 1 and 2 from the no-argument overload.
        if (UserRole.DIRECTOR.getType() == UserSession.getRoleTypeCode(getActivityContext()))
            flag = true;
        else
            flag = false;
        return flag;
    }

    protected boolean isTeacher() {
        boolean flag;
        if (UserRole.TEACHER.getType() == UserSession.getRoleTypeCode(getActivityContext()))
            flag = true;
        else
            flag = false;
        return flag;
    }

    protected boolean hasRoleGroupOne() {
        // True if either of the two evaluation functions is subscribed.
        boolean flag = UserSession.hasFunction(ProductFunctionType.ONLY_EVALUATION) || UserSession.hasFunction(ProductFunctionType.EVALUATION_PLAN);
        return flag;
    }
    protected boolean hasRoleGroupTwo() {
        boolean flag = UserSession.hasFunction(ProductFunctionType.HEALTHY_FOOD) || UserSession.hasFunction(ProductFunctionType.HEALTHY_FOOD_PLAN);
        return flag;
    }


    /**
     * True if either plan function is subscribed, so it overlaps groups one and two.
     */
    protected boolean hasRoleGroupThree() {
        boolean flag;
        if (UserSession.hasFunction(ProductFunctionType.EVALUATION_PLAN) || UserSession.hasFunction(ProductFunctionType.HEALTHY_FOOD_PLAN))
            flag = true;
        else
            flag = false;
        return flag;
    }

    protected boolean hasRoleGroupOneOrTwo() {
        boolean flag;
        // True if any of the four functions checked by groups one and two is subscribed.
        if (hasRoleGroupOne() || hasRoleGroupTwo())
            flag = true;
        else
            flag = false;
        return flag;
    }
    protected boolean hasRoleGroupFour() {
        boolean flag;
        if (UserSession.hasFunction(ProductFunctionType.ONLY_EARLY_EDU_EVALUATION) || UserSession.hasFunction(ProductFunctionType.EARLY_EDU_EVALUATION_PLAN))
            flag = true;
        else
            flag = false;
        return flag;
    }


    /**
     * True if either sports evaluation function is subscribed.
     */
    protected boolean hasRoleGroupFive() {
        boolean flag;
        if (UserSession.hasFunction(ProductFunctionType.SPORTS_EVALUATION) || UserSession.hasFunction(ProductFunctionType.SPORTS_EVALUATION_WITH_PLAN))
            flag = true;
        else
            flag = false;
        return flag;
    }

    public boolean isFirstShown() {
        return firstShown;
    }

    public void setFirstShown(boolean firstShown) {
        this.firstShown = firstShown;
    }

    /**
     * Empty hook for subclasses to react to page selection.
     */
    public void onPageSelected() {
    }

    /**
     * An inner class so it can check the fragment's activity. Both results are dropped once the
     * activity is gone, in which case the callback is never told.
     */
    private class KindergartenInfoListener implements ResponseListener {
        private LoadCallback callback;

        public void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(ResponseBuilder responseBuilder) {
            if (getActivity() == null) {
            } else {
                // A null response or an extra of another type is routed to onFailure, so the user
                // sees the no-data toast and the callback gets onFailure.
                if (responseBuilder == null || !(responseBuilder.getExtra() instanceof KindergartenInfoBean)) {
                    onFailure(responseBuilder);
                } else {
                    KindergartenInfoBean kdInfo = (KindergartenInfoBean) responseBuilder.getExtra();
                    // The stored info is reset before the newly received subscribed functions are
                    // added.
                    UserSession.resetKdInfo();
                    UserSession.addSubscribedFunctions(kdInfo.subscribed_functions);
                    if (callback != null)
                        callback.onSuccess();
                }
            }
        }

        @Override
        public void onFailure(ResponseBuilder responseBuilder) {
            if (getActivity() == null) {
            } else {
                ToastUtil.show(getActivity(), getString(R.string.no_data));
                if (callback != null)
                    callback.onFailure();
            }
        }

    }


    /**
     * When a request goes out, onStart comes first, then one of onSuccess or onFailure if the
     * activity is still attached. The cached path calls only onSuccess.
     */
    public interface LoadCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }
}
