package com.ralvitec.assess.babypad;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.assess.babypad.activity.ConnectActivity;
import com.ralvitec.assess.babypad.activity.WelcomeActivity;
import com.ralvitec.assess.babypad.support2.ChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.ralvitec.assess.babypad.PadTest.follow;
import static com.ralvitec.assess.babypad.PadTest.json;
import static com.ralvitec.assess.babypad.PadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G4 and G5: the pad's own launcher, its teacher commands over IM, and the demo list. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPadTest {

    @Test
    public void teacherScansTheCodeThenSendsThePadBack() {
        Backend.start();
        int sentBefore = RongIMClient.sent().size();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor("the IM connection", () -> ReflectionHelpers.<Boolean>getField(
                ChatManager.getInstance(welcome.getApplication()), "connected"));
        RongIMClient.receive("teacher-1", "{\"type\":0}");
        waitFor("the pad's answer", () -> RongIMClient.sent().size() > sentBefore);

        Message reply = RongIMClient.sent().get(RongIMClient.sent().size() - 1);
        assertEquals("teacher-1", reply.getTargetId());
        assertEquals(1, json(((TextMessage) reply.getContent()).getContent()).get("type").getAsInt());
        ConnectActivity connect = follow(welcome, ConnectActivity.class);

        RongIMClient.receive("teacher-1", "{\"type\":11}");
        waitFor("the way back", () -> connect.isFinishing());
        follow(connect, WelcomeActivity.class);
    }

    @Test
    public void welcomeOffersANewerVersionAndTheModuleOpensTheDemoList() {
        Backend b = Backend.start();
        JsonObject latest = b.store.first("app_versions", "platform", "4");
        String seeded = latest.get("version_number").getAsString();
        latest.addProperty("version_number", "1.0.9");
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor("the update question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本，是否更新？",
                    ((TextView) dialog.getWindow().findViewById(R.id.tv_dialog_content)).getText().toString());
            List<Backend.Request> checks = b.requestsTo("/version/getUserVersion");
            assertEquals("1.0.1", checks.get(checks.size() - 1).param("version_number"));

            EvaluationModule.getInstance().launch(welcome);
            ConnectActivity connect = follow(welcome, ConnectActivity.class);
            ListView list = connect.findViewById(R.id.lv_listview);
            assertEquals(17, list.getAdapter().getCount());
            assertTrue(list.getAdapter().getItem(0) != null);
        } finally {
            latest.addProperty("version_number", seeded);
        }
    }
}
