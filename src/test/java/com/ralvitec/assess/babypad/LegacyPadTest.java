/*
 * Drives the pad from its own launcher in two tests. The first delivers teacher commands as
 * incoming IM messages and follows each screen they start: the child pick, a re-pick, the
 * questions, and the way back to the welcome screen. The second makes the backend's newest version
 * look newer than the pad's, checks the update prompt, and picks a child from the demo list.
 * Screens come from PadTest.open or follow, which record them so the @After closeAll can destroy
 * them. Commands go through teacher, which drains the main looper so each command's effects land
 * before the next assertion.
 */
package com.ralvitec.assess.babypad;

import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.assess.babypad.activity.ClickActivity;
import com.ralvitec.assess.babypad.activity.ConnectActivity;
import com.ralvitec.assess.babypad.activity.DragActivity;
import com.ralvitec.assess.babypad.activity.FinishActivity;
import com.ralvitec.assess.babypad.activity.MainActivity;
import com.ralvitec.assess.babypad.activity.StartActvity;
import com.ralvitec.assess.babypad.activity.WelcomeActivity;
import com.ralvitec.assess.babypad.support2.ChatManager;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.common.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import de.greenrobot.event.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static com.ralvitec.assess.babypad.PadTest.follow;
import static com.ralvitec.assess.babypad.PadTest.json;
import static com.ralvitec.assess.babypad.PadTest.open;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pad's own launcher, the teacher's commands over IM once it connects, and the demo list. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPadTest {

    /**
     * Runs even when a test fails, so the screens this test opened are destroyed before the next
     * test starts.
     */
    @After
    public void close() {
        PadTest.closeAll();
    }

    @Test
    public void teacherPicksAChildThenRunsTheQuestionsAfterThePadConnects() {
        Backend.start();
        // Counts the messages already recorded as sent, so the wait below only passes once the pad
        // has sent something new in reply to the first command.
        int sentBefore = RongIMClient.sent().size();
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        // Waits on ChatManager's private connected field, read by reflection, before the teacher's
        // first command is delivered.
        waitFor("the IM connection", () -> ReflectionHelpers.<Boolean>getField(
                ChatManager.getInstance(welcome.getApplication()), "connected"));
        // Type 0 from teacher-1 makes the pad reply to that same id with a text message whose JSON
        // type is 1, and the welcome screen moves on to ConnectActivity.
        teacher("{\"type\":0}");
        waitFor("the pad's answer", () -> RongIMClient.sent().size() > sentBefore);
        assertEquals("teacher-1", lastSent().getTargetId());
        assertEquals(1, json(((TextMessage) lastSent().getContent()).getContent()).get("type").getAsInt());
        ConnectActivity connect = follow(welcome, ConnectActivity.class);

        // Type 2 carries the chosen child. The connect screen finishes and starts StartActvity
        // with that child first in the baby_list extra, and the ready screen shows the child's
        // name.
        teacher("{\"type\":2,\"data\":{\"baby_id\":\"k-1011\",\"baby_name\":\"豆豆\","
                + "\"baby_img\":\"\",\"age\":\"50\"}}");
        waitFor("the paper", () -> connect.isFinishing());
        StartActvity first = follow(connect, StartActvity.class);
        assertEquals("k-1011", ((ArrayList<Baby>) first.getIntent().getSerializableExtra("baby_list")).get(0).kid_id);
        assertEquals("豆豆", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The ready screen has its paper once the two question ids sit in
        // AppConfig.pendingUploads.
        waitFor("the questions", () -> AppConfig.pendingUploads.size() == 2);

        // A re-pick while the ready screen shows; finished screens stop hearing commands, as on a device.
        EventBus.getDefault().unregister(connect);
        teacher("{\"type\":2,\"data\":{\"baby_id\":\"k-1012\",\"baby_name\":\"乐乐\","
                + "\"baby_img\":\"\",\"age\":\"48\"}}");
        // The ready screen itself takes the re-pick: it finishes and starts a new StartActvity for
        // the second child.
        waitFor("the new child's paper", () -> first.isFinishing());
        StartActvity start = follow(first, StartActvity.class);
        EventBus.getDefault().unregister(first);
        assertEquals("k-1012", ((ArrayList<Baby>) start.getIntent().getSerializableExtra("baby_list")).get(0).kid_id);
        assertEquals("乐乐", ((TextView) start.findViewById(R.id.tv_name)).getText().toString());
        waitFor("the new child's questions", () -> AppConfig.pendingUploads.size() == 2);

        // Type 4 on the ready screen starts MainActivity, which starts the first question as
        // ClickActivity. Later question screens are all started from main, so follow reads them
        // from main, not from the question screen.
        teacher("{\"type\":4}");
        MainActivity main = follow(start, MainActivity.class);
        ClickActivity click = follow(main, ClickActivity.class);
        // Taps only reach the page once the loading overlay is gone; child 1 of the root layout is
        // the first tappable picture.
        waitFor("the tap question", () -> click.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        ((FrameLayout) click.findViewById(R.id.base_root_layout)).getChildAt(1).performClick();
        // Type 8 makes main start the drag question, type 7 makes it start ClickActivity again,
        // and type 10 makes it start FinishActivity.
        teacher("{\"type\":8}");
        follow(main, DragActivity.class);
        teacher("{\"type\":7}");
        follow(main, ClickActivity.class);
        teacher("{\"type\":10}");
        FinishActivity finish = follow(main, FinishActivity.class);

        // Type 11 finishes the finish screen, which starts WelcomeActivity and closes the loop.
        teacher("{\"type\":11}");
        waitFor("the way back", () -> finish.isFinishing());
        follow(finish, WelcomeActivity.class);
    }

    /** The teacher's app sends a command, which the pad takes on its main thread. */
    private static void teacher(String command) {
        // Fails the test at once if receive reports false for the command.
        assertTrue(RongIMClient.receive("teacher-1", command));
        // Drains the tasks queued on the main looper, so the command's handling and any screen it
        // starts have happened when teacher returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The newest message the pad sent; it throws if nothing has been sent yet.
     */
    private static Message lastSent() {
        return RongIMClient.sent().get(RongIMClient.sent().size() - 1);
    }

    @Test
    public void welcomeOffersANewerVersionAndAChildFromTheDemoListGetsItsPaper() {
        Backend b = Backend.start();
        // Raises the seeded newest version for platform "4" to 1.0.9, so the version the pad
        // reports, 1.0.1, compares lower and the update prompt appears.
        JsonObject latest = b.store.first("app_versions", "platform", "4");
        String seeded = latest.get("version_number").getAsString();
        latest.addProperty("version_number", "1.0.9");
        try {
            WelcomeActivity welcome = open(WelcomeActivity.class, null);
            // The prompt does not appear at once, so the test waits until it exists and is
            // showing.
            waitFor("the update question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本，是否更新？",
                    ((TextView) dialog.getWindow().findViewById(R.id.tv_dialog_content)).getText().toString());
            List<Backend.Request> checks = b.requestsTo("/version/getUserVersion");
            assertEquals("1.0.1", checks.get(checks.size() - 1).param("version_number"));

            // Launching the module from the welcome screen opens ConnectActivity, whose list holds
            // 17 demo children; tapping row 0 picks 乐乐.
            EvaluationModule.getInstance().launch(welcome);
            ConnectActivity connect = follow(welcome, ConnectActivity.class);
            ListView list = connect.findViewById(R.id.lv_listview);
            assertEquals(17, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            waitFor("the paper", () -> connect.isFinishing());
            StartActvity start = follow(connect, StartActvity.class);
            assertEquals("乐乐", ((TextView) start.findViewById(R.id.tv_name)).getText().toString());
            waitFor("the questions", () -> AppConfig.pendingUploads.size() == 2);
        } finally {
            // Restored in finally, so the seeded row gets its own value back even if an assertion
            // above fails.
            latest.addProperty("version_number", seeded);
        }
    }
}
