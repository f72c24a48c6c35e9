package com.ralvitec.assess.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitec.assess.R;
import com.ralvitec.assess.service.HttpTesting;
import com.ralvitec.assess.service.toast.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Get a code (the button counts down), then set a new password with it; wrong inputs show their messages. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswActivityTest {

    @Test
    public void teacherResetsPasswordWithTheSentCode() {
        Backend b = Backend.start();
        UserSession.clear();
        b.store.add("users", JsonParser.parseString("{\"user_id\":\"1009\",\"username\":\"13800000009\","
                + "\"mobile\":\"13800000009\",\"password\":\"old12345\",\"nickname\":\"赵老师\"}").getAsJsonObject());
        b.store.add("roles", JsonParser.parseString("{\"user_id\":\"1009\",\"role_type\":2,\"kindergartens\":[1]}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswActivity.class).putExtra("title", "忘记密码");
        FindPasswActivity screen = Robolectric.buildActivity(FindPasswActivity.class, intent).setup().get();
        Button getCode = screen.findViewById(R.id.btn_gain_check_code);

        type(screen, R.id.et_phone_name, "13900000000");
        getCode.performClick();
        HttpTesting.waitFor("the unregistered phone", () -> ShadowToast.showedToast(screen.getString(R.string.inupt_right_phone)));
        assertEquals(1, ShadowToast.shownToastCount());

        type(screen, R.id.et_phone_name, "13800000009");
        getCode.performClick();
        HttpTesting.waitFor("the countdown", () -> getCode.getText().toString().endsWith("秒后重新获取"));
        List<JsonObject> codes = b.store.where("sms_codes", "mobile", "13800000009");
        String code = codes.get(codes.size() - 1).get("code").getAsString();

        type(screen, R.id.et_check_code, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.et_reset_passw, "newpass123");
        screen.findViewById(R.id.custom_btn).performClick();
        HttpTesting.waitFor("the wrong code", () -> ShadowToast.showedToast(screen.getString(R.string.phone_code_error)));

        type(screen, R.id.et_phone_name, "13900000000");
        screen.findViewById(R.id.custom_btn).performClick();
        HttpTesting.waitFor("the unknown phone", () -> ShadowToast.showedToast(screen.getString(R.string.inupt_right_phone)));

        type(screen, R.id.et_phone_name, "13800000009");
        type(screen, R.id.et_check_code, code);
        screen.findViewById(R.id.custom_btn).performClick();
        HttpTesting.waitFor("the new password", screen::isFinishing);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.alert_success)));
        assertEquals("newpass123", b.store.first("users", "mobile", "13800000009").get("password").getAsString());
    }

    private static void type(FindPasswActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
