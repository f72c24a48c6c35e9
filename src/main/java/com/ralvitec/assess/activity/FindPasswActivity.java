/*
 * Resets an account password by phone: the user enters a number, requests an SMS check code, then
 * submits the code with a new password. Button taps go through the validate methods, which toast,
 * focus the bad field and return false. Only valid input reaches requestSmsCode or
 * submitResetPassword, which show a loading dialog, set requesting and post JSON to the account
 * API under one request tag. After a code is sent, a one-second Timer starts; its task hands each
 * tick to countdownHandler on the UI thread, which updates the code button until resetCountdown
 * stops it.
 */
package com.ralvitec.assess.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.common.util.UriUtil;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.service.view.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码页面
 *
 */
public class FindPasswActivity extends Activity {

    /**
     * 顶部titlebar
     */
    private TitleBar titleBar;

    /**
     * 手机号文本框
     */
    private PasswordEditText phoneEditText;

    /**
     * 显示密码按钮
     */
    private ImageView showPasswordIcon;

    /**
     * 新密码文本框
     */
    private PasswordEditText newPasswordEditText;

    /**
     * 验证码文本框
     */
    private PasswordEditText checkCodeEditText;

    /**
     * 获取验证码按钮
     */
    private Button getCodeButton;

    /**
     * 提交按钮
     */
    private TextView submitButton;

    /**
     * 请求标识
     */
    private final String requestTag = "FindPasswActivityTag";

    /**
     * 请求状态：true-请求中，false-请求结束
     */
    private boolean requesting = false;

    /**
     * 定时重新获取时间
     */
    private long retryDelaySeconds = 59L;

    /**
     * The timer and task exist only while a countdown runs. resetCountdown cancels and nulls both
     * so the next startCountdown builds fresh ones, because a cancelled Timer or TimerTask cannot
     * be scheduled again.
     */
    private Timer countdownTimer = null;

    private TimerTask countdownTask = null;

    /**
     * Seconds left before another code may be requested; any negative value means no countdown is
     * running and the send button accepts taps.
     */
    private long countdownSeconds = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passw);
        initViews();
        bindListeners();
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        phoneEditText = (PasswordEditText) findViewById(R.id.et_phone_name);
        showPasswordIcon = (ImageView) findViewById(R.id.img_reset_show_passw);
        newPasswordEditText = (PasswordEditText) findViewById(R.id.et_reset_passw);
        checkCodeEditText = (PasswordEditText) findViewById(R.id.et_check_code);
        getCodeButton = (Button) findViewById(R.id.btn_gain_check_code);
        submitButton = (TextView) findViewById(R.id.custom_btn);
        submitButton.setText(getString(R.string.finish).trim());
        getCodeButton.setText(getString(R.string.gain_check_code).trim());
        phoneEditText.setInputKeyboardType(InputType.TYPE_CLASS_NUMBER);
        checkCodeEditText.setInputKeyboardType(InputType.TYPE_CLASS_NUMBER);
        newPasswordEditText.setIsShowPassw(false);

        // When UserSession does not report a logout, the phone field is locked and pre-filled from
        // the stored loginName, so the code goes to that number.
        if (!UserSession.isLoggedOut()) {
            phoneEditText.setTextColor(getResources().getColor(R.color.color_service_gray));
            phoneEditText.setEnabled(false);
            phoneEditText.setRightButtonEnable(false);
            String loginName = SpUtils.getString(getApplicationContext(),
                    "loginName", "");
            phoneEditText.setText(loginName.trim());
        }
    }

    private void bindListeners() {
        titleBar.setBackClickListener(backListener);
        submitButton.setOnClickListener(submitListener);
        getCodeButton.setOnClickListener(sendCodeListener);
        showPasswordIcon.setOnClickListener(togglePasswordListener);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The validators run in order and stop at the first failure, so each tap shows at most
            // one toast.
            if (validatePhone() && validateCheckCode() && validateNewPassword()) {
                submitResetPassword();
            }
        }
    };

    private View.OnClickListener sendCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validatePhone()) {
                // Taps during a running countdown are ignored without a message.
                if (countdownSeconds < 0L) {
                    requestSmsCode(phoneEditText.getText().toString().trim());
                }
            }
        }
    };

    private View.OnClickListener togglePasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is flipped first and then read back, so the eye icon always matches the new
            // visibility state.
            newPasswordEditText.setIsShowPassw(!newPasswordEditText.getIsShowPassw());
            if (newPasswordEditText.getIsShowPassw()) {
                showPasswordIcon.setImageResource(R.mipmap.ic_selected_eye);
            } else {
                showPasswordIcon.setImageResource(R.mipmap.ic_normal_eye);
            }
        }
    };

    /**
     * Created by a field initialiser on the UI thread, so handleMessage runs there and may touch
     * views even though the Timer fires on its own thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: with countdownSeconds at 59 the button shows 59, then 58 and so on down to
            // 1. On the next tick resetCountdown sets -1, and the decrement below leaves -2, which
            // is still negative, so the button accepts taps again.
            if (countdownSeconds > 0) {
                getCodeButton.setText(String.format(getString(R.string.again_check_code), countdownSeconds));
            } else {
                resetCountdown();
            }
            --countdownSeconds;
            super.handleMessage(msg);
        }
    };

    private void resetCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        // Restores the blue background and the retry label that startCountdown and the ticks
        // replaced.
        getCodeButton.setBackgroundResource(R.drawable.shape_corner_r_blue);
        getCodeButton.setText(getString(R.string.again_gain).trim());
        countdownSeconds = -1L;
    }

    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        if (countdownTask == null) {
            createCountdownTask();
        }
        // A zero delay makes the first tick fire at once, so the starting number shows without
        // waiting a second.
        countdownTimer.schedule(countdownTask, 0, 1000);
        getCodeButton.setBackgroundResource(R.drawable.shape_corner_r_gray);
    }

    private void createCountdownTask() {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The task only posts an empty message; all view updates happen in
                // countdownHandler.
                Message message = new Message();
                countdownHandler.sendMessage(message);
            }
        };
    }

    private boolean validatePhone() {
        // The raw, untrimmed text is checked. Empty text gives the input-phone toast, and text
        // that UriUtil.isPhoneNumber rejects gives the correct-phone toast.
        String phoneNumber = phoneEditText.getText().toString();
        boolean valid;
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(FindPasswActivity.this, getString(R.string.input_phone).trim());
            phoneEditText.requestFocus();
            valid = false;
        } else {
            if (!UriUtil.isPhoneNumber(phoneNumber)) {
                ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                phoneEditText.requestFocus();
                valid = false;
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private boolean validateCheckCode() {
        String checkCode = checkCodeEditText.getText().toString();
        boolean valid;
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_check_code).trim());
            checkCodeEditText.requestFocus();
            valid = false;
        } else {
            // The trimmed code must be exactly 6 characters long; its content is not checked here.
            if (checkCode.trim().length() != 6) {
                ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_right_check_code).trim());
                checkCodeEditText.requestFocus();
                valid = false;
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private boolean validateNewPassword() {
        String newPassword = newPasswordEditText.getText().toString();
        boolean valid;
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.show(FindPasswActivity.this, getString(R.string.input_new_passw).trim());
            newPasswordEditText.requestFocus();
            valid = false;
        } else {
            // Only a minimum trimmed length of 8 is enforced.
            if (newPassword.trim().length() < 8) {
                ToastUtil.show(FindPasswActivity.this, getString(R.string.passw_format_notify).trim());
                newPasswordEditText.requestFocus();
                valid = false;
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request sent under requestTag, whether for the SMS code or the
        // reset, then stops the countdown so no further ticks reach the handler.
        NetworkManager.getInstance().cancel(requestTag);
        super.onDestroy();
        resetCountdown();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a request is in flight, keeping the user here until a callback
        // clears requesting.
        if (!requesting) {
            super.onBackPressed();
        }
    }

    private void requestSmsCode(String number) {
        LoadingDialogHelper.show(this);
        requesting = true;
        JSONObject jsonArray = null;
        try {
            jsonArray = new JSONObject();
            jsonArray.put("mobile", number);
            jsonArray.put("type", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkManager.getInstance().sendJsonRequest(
                String.format("%s/api/v1/password/code", ApiUrls.getAccountUrl()),
                null, jsonArray, 0,
                requestTag, null,
                sendCodeCallback);
    }

    private ResponseListener sendCodeCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseBuilder) {
            // The loading dialog and requesting are cleared before any status check, so back works
            // again whatever the outcome.
            LoadingDialogHelper.dismiss();
            requesting = false;
            // Any status other than 200 shows the correct-phone toast and moves focus to the code
            // field, and no countdown starts.
            if (responseBuilder.getStatusCode() == 400) {
                ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                checkCodeEditText.requestFocus();
            } else if (responseBuilder.getStatusCode() != 200) {
                ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                checkCodeEditText.requestFocus();
            } else {
                try {
                    if (null != responseBuilder && null != responseBuilder.getData()
                            && !TextUtils.isEmpty(responseBuilder.getData().toString())) {
                        // The server's countdown value is reduced by one before use; for example,
                        // 60 becomes 59. A missing or unparsable field leaves the previous delay
                        // in place.
                        JSONObject jsonObject = new JSONObject(responseBuilder.getData().toString());
                        retryDelaySeconds = jsonObject.getInt("countdown");
                        retryDelaySeconds = retryDelaySeconds - 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A negative delay, such as a server countdown of 0 becoming -1, falls back to 59
                // seconds.
                if (retryDelaySeconds < 0L) {
                    retryDelaySeconds = 59L;
                }
                // Setting countdownSeconds to a non-negative value before startCountdown is what
                // blocks further send taps until the handler resets it.
                countdownSeconds = retryDelaySeconds;
                startCountdown();
            }
        }

        @Override
        public void onFailure(ResponseBuilder responseBuilder) {
            LoadingDialogHelper.dismiss();
            requesting = false;
            // A failure shows the correct-phone toast for any status other than 200 and always
            // moves focus to the code field.
            if (responseBuilder.getStatusCode() == 400) {
                ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
            } else if (responseBuilder.getStatusCode() != 200) {
                ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
            }
            checkCodeEditText.requestFocus();
        }
    };

    private void submitResetPassword() {
        LoadingDialogHelper.show(this);
        requesting = true;
        JSONObject jsonArray = null;
        try {
            jsonArray = new JSONObject();
            // All three fields are sent trimmed, while validatePhone checked the untrimmed phone
            // text.
            jsonArray.put("mobile", phoneEditText.getText().toString().trim());
            jsonArray.put("code", checkCodeEditText.getText().toString().trim());
            jsonArray.put("new_password", newPasswordEditText.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkManager.getInstance().sendJsonRequest(
                String.format("%s/api/v1/update/password", ApiUrls.getAccountUrl()),
                null, jsonArray, 0,
                requestTag, null,
                resetPasswordCallback);
    }

    private ResponseListener resetPasswordCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseBuilder) {
            LoadingDialogHelper.dismiss();
            requesting = false;
            // Only 200 counts as success and closes the screen. 404 points the user to the phone
            // number, 403 and unlisted codes to the check code, and 400 to a separate message
            // resource.
            switch (responseBuilder.getStatusCode()) {
                case 200:
                    ToastUtil.show(FindPasswActivity.this, getString(R.string.alert_success).trim());
                    finish();
                    break;
                case 404:
                    ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                    break;
                case 403:
                    ToastUtil.show(FindPasswActivity.this, getString(R.string.phone_code_error).trim());
                    break;
                case 400:
                    ToastUtil.show(FindPasswActivity.this, getString(R.string.parent_go_wexin).trim());
                    break;
                default:
                    if (responseBuilder.getStatusCode() != 200) {
                        ToastUtil.show(FindPasswActivity.this, getString(R.string.phone_code_error).trim());
                    }
                    break;
            }
        }

        @Override
        public void onFailure(ResponseBuilder responseBuilder) {
            LoadingDialogHelper.dismiss();
            requesting = false;
            // Uses the same status-to-message mapping as onSuccess, except that no status here
            // closes the screen.
            switch (responseBuilder.getStatusCode()) {
                case 404:
                    ToastUtil.show(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                    break;
                case 403:
                    ToastUtil.show(FindPasswActivity.this, getString(R.string.phone_code_error).trim());
                    break;
                case 400:
                    ToastUtil.show(FindPasswActivity.this, getString(R.string.parent_go_wexin).trim());
                    break;
                default:
                    ToastUtil.show(FindPasswActivity.this, getString(R.string.phone_code_error).trim());
                    break;
            }
        }
    };
}
