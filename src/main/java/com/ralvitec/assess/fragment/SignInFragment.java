/*
 * Drives sign-in. It validates the form, requests an OAuth token, saves the token, and then
 * fetches the user's roles. Only teacher and director role types are kept; the login is saved, and
 * the user is sent to MainActivity, the kindergarten picker or the role picker. Both requests use
 * requestManager with this fragment as listener, and onSuccess tells the replies apart by request
 * codes 2 and 3. canSubmit stays false from the token request until the roles reply or a failure
 * arrives, which blocks duplicate logins. If the session is not logged out when the view is
 * created, the form is skipped, the token service starts and the user goes straight to main. Saved
 * credentials are filled back in on every resume.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.R;
import com.ralvitec.assess.activity.FindPasswActivity;
import com.ralvitec.assess.activity.PolicyActivity;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.Roles;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.BaseApplication;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.common.util.UriUtil;
import com.ralvitec.assess.framework.drawable.DrawableFactory;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.util.UserSessionUtils;
import com.ralvitec.assess.service.TokenService;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.service.view.PasswordEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInFragment extends RalvitecFragment implements View.OnClickListener, ResponseListener {
    public static final String TAG = SignInFragment.class.getSimpleName();

    private Callback callback;
    private TextView loginButton;
    private PasswordEditText accountInput;      // 帐号输入框
    private PasswordEditText passwordInput;     // 密码输入框
    private ImageView showPasswordButton;       // 显示隐藏密码按钮
    private TextView forgetPasswordTv;          // 忘记密码

    private View protocolTv;
    private View privacyTv;

    /**
     * These codes are compared with getRequestCode in onSuccess to tell the token reply from the
     * roles reply.
     */
    private final int oauthRequestCode = 2;
    private final int roleRequestCode = 3;
    /**
     * Guards login against repeated taps; onFailure and the roles reply set it back to true.
     */
    private boolean canSubmit = true;

    public static SignInFragment onJump() {
        return new SignInFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        this.callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();

        // 设置不显示Guider了
        SpUtils.putBoolean(getActivityContext(), "key_show_guider_fragment", false);
        // The current version code is stored as the last version each time this view is created.
        int code = BaseApplication.getInstance().getVersionCode();
        SpUtils.putInt(getActivityContext(), "key_last_version", code);

        // An existing session skips the form: the token service starts and the user goes straight
        // to main.
        if (!UserSession.isLoggedOut()) {
            startTokenService();
            enterMain();
        }
    }

    private void initViews() {
        protocolTv = findView(R.id.protocol_tv);
        privacyTv = findView(R.id.privacy_tv);
        loginButton = (TextView) findView(R.id.custom_btn);
        accountInput = (PasswordEditText) findView(R.id.et_login_name);
        passwordInput = (PasswordEditText) findView(R.id.et_login_passw);
        // The right buttons stay disabled until restoreSavedLogin turns them on during resume.
        accountInput.setRightButtonEnable(false);
        passwordInput.setRightButtonEnable(false);
        showPasswordButton = (ImageView) findView(R.id.img_login_show_passw);
        forgetPasswordTv = (TextView) findView(R.id.tv_forget_passw);

        loginButton.setText(getString(R.string.login));
        // The account field uses the phone keypad.
        accountInput.setInputKeyboardType(InputType.TYPE_CLASS_PHONE);
        passwordInput.setIsShowPassw(false);

        // Gives the login button a light-blue normal state and a dark-blue pressed state.
        ViewStyler.applyStyle(loginButton, DrawableFactory.createStateDrawable(
                ContextCompat.getColor(getActivityContext(), R.color.color_blue_light),
                ContextCompat.getColor(getActivityContext(), R.color.color_blue_dark))
        );
    }

    private void bindListeners() {
        protocolTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        restoreSavedLogin();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onFragmentBackPressed() {
        return super.onActivityBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_btn:
                // Being offline only shows a toast; validation and login are not attempted.
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    ToastUtil.show(getActivityContext(), getString(R.string.network_unconnection).trim());
                } else if (validateInput()) {
                    login();
                }
                break;
            case R.id.img_base_title_back:
                onFragmentBackPressed();
                break;

            // 协议
            case R.id.protocol_tv: {
                Intent intent = new Intent(getActivity(), PolicyActivity.class);
                // PolicyActivity is opened for both the protocol and the privacy link; only the
                // title_key extra differs.
                intent.putExtra("title_key", "用户协议");
                startActivity(intent);
                break;
            }
            // 隐私条款
            case R.id.privacy_tv: {
                Intent intent = new Intent(getActivity(), PolicyActivity.class);
                intent.putExtra("title_key", "隐私条款");
                startActivity(intent);
                break;
            }

            // 显示隐藏密码
            case R.id.img_login_show_passw:
                // Flips the state first, then picks the eye icon from the new state.
                passwordInput.setIsShowPassw(!passwordInput.getIsShowPassw());
                if (passwordInput.getIsShowPassw()) {
                    showPasswordButton.setImageResource(R.mipmap.ic_selected_eye);
                } else {
                    showPasswordButton.setImageResource(R.mipmap.ic_normal_eye);
                }
                break;

            // 忘记密码
            case R.id.tv_forget_passw: {
                Intent intent = new Intent(getActivity(), FindPasswActivity.class);
                intent.putExtra("title", getString(R.string.forget_passw).trim());
                startActivity(intent);
                // Disabled before leaving; restoreSavedLogin enables them again on the next
                // resume.
                accountInput.setRightButtonEnable(false);
                passwordInput.setRightButtonEnable(false);
                break;
            }
        }
    }

    //验证输入是否合法
    private boolean validateInput() {
        boolean isValidate = false;

        // The first failing check wins and moves focus to its field; for example, an empty account
        // reports the missing name even if the password is also empty.
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.name_is_null).trim());
            accountInput.requestFocus();
        } else if (!UriUtil.isValidLoginName(accountInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.name_is_invalid).trim());
            accountInput.requestFocus();
        } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.passw_is_null).trim());
            passwordInput.requestFocus();
        } else {
            isValidate = true;
        }

        return isValidate;
    }

    //登录事件
    private void login() {
        // While a login is in flight, another tap only gets the duplicate-request toast.
        if (canSubmit) {
            LoadingDialogHelper.show(getActivityContext());
            canSubmit = false;
            // 获取TOKEN
            requestManager.dispatchRequest(this);
            Map<String, String> params = new HashMap<>();
            // Username and password are trimmed for the request.
            params.put("username", accountInput.getText().toString().trim());
            params.put("password", passwordInput.getText().toString().trim());
            requestManager.requestHistory(String.format("%s/api/v1/login/token", ApiUrls.getAccountUrl()), null, params, OAuthBean.class, oauthRequestCode);
        } else {
            ToastUtil.show(getActivityContext(), R.string.request_depulicate);
        }
    }

    private synchronized void fetchRoles() {
        requestManager.dispatchRequest(this);
        // The roles list is fetched under roleRequestCode, which routes the reply to the second
        // branch of onSuccess.
        requestManager.requestKlasses(0, String.format("%s/api/v1/role/", ApiUrls.getBaseUrl()), null, null,
                Roles.class, roleRequestCode);
    }

    @Override
    public void onSuccess(ResponseBuilder responseBuilder) {
        Object result = responseBuilder.getExtra();
        int requestId = responseBuilder.getRequestCode();
        // Each branch narrows this message. Any path that does not return ends in onFailure with
        // the latest value.
        String errorTip = "";
        if (requestId == oauthRequestCode) {
            errorTip = getString(R.string.request_oauth_token_failed);
            if (result instanceof OAuthBean) {
                // canSubmit stays false while the roles request is pending.
                canSubmit = false;
                // 保存OAuth
                OAuthBean oAuthBean = (OAuthBean) result;
                UserSessionUtils.saveOAuth(getApplicationContext(), oAuthBean);
                fetchRoles();
                return;
            }
        } else if (requestId == roleRequestCode) {
            errorTip = getString(R.string.request_login_failed);
            if (result instanceof Roles) {
                // If no teacher or director role survives the filter, this is the message shown.
                errorTip = getString(R.string.login_failed_role_is_null);
                canSubmit = true;
                Roles roles = (Roles) result;
                List<RoleType> rolesList = roles.roles;
                if (rolesList != null && rolesList.size() > 0) {
                    // Saved as typed, without the trim used for the request parameters.
                    String account = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    // Removes unwanted role types in place; index-- re-checks the slot the next
                    // item moved into. For example, with [other, teacher], index 0 is removed,
                    // index goes to -1 and then 0, and the teacher is kept.
                    for (int index = 0; index < rolesList.size(); index++) {
                        RoleType roleType = rolesList.get(index);
                        if (roleType.role_type == UserRole.TEACHER.getType() || roleType.role_type == UserRole.DIRECTOR.getType()) {

                        } else {
                            rolesList.remove(index);
                            index--;
                        }
                    }

                    if (rolesList.size() > 0) {
                        // rolesList is the same list as roles.roles, so the saved Roles holds only
                        // the filtered role types.
                        UserSessionUtils.saveLogin(getApplicationContext(), roles, account, password);
                        // The first kept role becomes the current role type by default.
                        UserSessionUtils.saveRoleType(getActivityContext(), rolesList.get(0));

                        // The loading dialog is closed and the token service started before any
                        // routing.
                        LoadingDialogHelper.dismiss();
                        startTokenService();

                        // With one role, exactly one kindergarten is chosen automatically. Any
                        // other non-null count, including zero, opens the kindergarten picker.
                        if (rolesList.size() == 1) {
                            if (rolesList.get(0).getKindergartens() != null) {
                                if (rolesList.get(0).getKindergartens().size() == 1) {
                                    rolesList.get(0).setKindergarten(rolesList.get(0).getKindergartens().get(0));
                                    UserSessionUtils.saveRoleType(getActivityContext(), rolesList.get(0));
                                    enterMain();
                                } else {
                                    switchFragment(SelectKindergartinFragment.TAG);
                                }
                                return;
                            } else {
                                // A null kindergarten list falls through to onFailure with this
                                // message.
                                errorTip = getString(R.string.login_failed_kindergartin_is_null);
                            }
                        } else if (rolesList.size() > 1) {
                            // With several roles the user picks one, and SelectRoleFragment
                            // continues the routing from there.
                            switchFragment(SelectRoleFragment.TAG);
                            return;
                        }
                    }
                }
            }
        }

        // The tip is put on the response with setContentType, and onFailure then toasts
        // getErrorMessage.
        responseBuilder.setContentType(errorTip);
        onFailure(responseBuilder);
    }

    @Override
    public void onFailure(ResponseBuilder responseBuilder) {
        LoadingDialogHelper.dismiss();
        // Any failure closes the dialog and allows a new login.
        canSubmit = true;
        // Status 401 and 446 are handled the same way: with no request id, the text becomes the
        // sign-error string.
        if (responseBuilder.getStatusCode() == 401) {
            if (TextUtils.isEmpty(responseBuilder.getRequestId())) {
                responseBuilder.setContentType(getString(R.string.error_sign));
            }
        } else if (responseBuilder.getStatusCode() == 446) {
            if (TextUtils.isEmpty(responseBuilder.getRequestId())) {
                responseBuilder.setContentType(getString(R.string.error_sign));
            }
        }
        ToastUtil.show(getActivityContext(), responseBuilder.getErrorMessage());
    }

    private void enterMain() {
        if (callback.canEnterMain()) {
            startActivity(new Intent(getActivityContext(), MainActivity.class));
        }
        // Finishes the host activity even when canEnterMain is false.
        getBaseActivity().finish();
    }

    private void startTokenService() {
        //启动token服务
        Intent intent = new Intent();
        intent.setClass(getActivityContext(), TokenService.class);
        getActivityContext().startService(intent);
    }


    private void restoreSavedLogin() {
        // Reads the loginName and loginPassword preferences. The password is filled in only when a
        // login name is present, and the cursor is placed at the end of each field.
        String loginName = SpUtils.getString(getApplicationContext(), "loginName", null);
        String loginPassword = SpUtils.getString(getApplicationContext(), "loginPassword", null);
        if (!TextUtils.isEmpty(loginName)) {
            accountInput.setText(loginName);
            accountInput.setSelection(loginName.length());
            if (!TextUtils.isEmpty(loginPassword)) {
                passwordInput.setText(loginPassword);
                passwordInput.setSelection(loginPassword.length());
            }
        }
        accountInput.setRightButtonEnable(true);
        passwordInput.setRightButtonEnable(true);
    }


    /**
     * Lets the host decide whether MainActivity may be started; the host activity is finished
     * either way.
     */
    public interface Callback {
        boolean canEnterMain();
    }
}
