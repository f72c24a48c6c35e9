/*
 * Runs the pad's question flow against the backend from Backend.start. The ready screen for one
 * child loads the paper and its two question details. The screens started from MainActivity then
 * take a tap question and a drag question through to FinishActivity, after which the answers
 * appear in a stored evaluation record. answerBothQuestions shares the path up to the drag answer
 * and leaves the test screen in main, so each test decides how the last question is left. One test
 * checks that the teacher's next while offline keeps the test running.
 */
package com.ralvitec.assess.babypad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvitec.assess.babypad.activity.ClickActivity;
import com.ralvitec.assess.babypad.activity.DragActivity;
import com.ralvitec.assess.babypad.activity.FinishActivity;
import com.ralvitec.assess.babypad.activity.MainActivity;
import com.ralvitec.assess.babypad.activity.StartActvity;
import com.ralvitec.assess.babypad.support.QuestionController;
import com.ralvitec.assess.babypad.support.StemCache;
import com.ralvitec.assess.babypad.support2.CommandHandler;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.common.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static com.ralvitec.assess.babypad.PadTest.follow;
import static com.ralvitec.assess.babypad.PadTest.open;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The ready screen loads the child's paper; a tap and a drag question run to the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFlowTest {

    @After
    public void close() {
        PadTest.closeAll();
    }

    /**
     * Builds the ready screen's intent with a one-child baby_list and uid "7", the same user id
     * PadTest.signIn stores.
     */
    private StartActvity startFor(String kidId, String name) {
        Baby kid = new Baby();
        kid.kid_id = kidId;
        kid.name = name;
        // age_stage 5 is what the paper request carries as its age_stage parameter.
        kid.age_stage = 5;
        kid.klass = 3;
        kid.gender = 1;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, StartActvity.class)
                .putExtra("baby_list", new ArrayList<>(Arrays.asList(kid)))
                .putExtra("uid", "7");
        return open(StartActvity.class, intent);
    }

    @Test
    public void readyScreenLoadsTheChildsPaperAndQuestions() {
        Backend b = Backend.start();
        StartActvity start = startFor("k-951", "小明");
        // The details are in once both question ids sit in pendingUploads.
        waitFor("question details", () -> AppConfig.pendingUploads.size() == 2);

        // The order follows the paper: the tap question of type "1" first, then the drag question
        // of type "2".
        assertEquals(Arrays.asList("95011", "95021"), AppConfig.pendingUploads);
        assertEquals("1", StemCache.getInstance().getQuestions().get(0).type);
        assertEquals("2", StemCache.getInstance().getQuestions().get(1).type);
        assertEquals("小明", ((TextView) start.findViewById(R.id.tv_name)).getText().toString());
        List<Backend.Request> papers = b.requestsTo("/api/v1/experience/paper");
        assertEquals("5", papers.get(papers.size() - 1).param("age_stage"));
        // totalPages ends up holding 9500, the same number the stored record later carries as its
        // paper_id.
        assertEquals(9500, AppConfig.totalPages);
    }

    /** The test screen of the child's test, which runs while the two questions are answered. */
    private MainActivity main;

    /** Signs in, starts the child's test and answers both questions; the drag question, still shown. */
    private DragActivity answerBothQuestions(String kidId, String name) {
        // The signed-in role supplies kindergarten 30, which the stored record is later checked
        // for.
        PadTest.signIn(RuntimeEnvironment.getApplication());
        StartActvity start = startFor(kidId, name);
        waitFor("question details", () -> AppConfig.pendingUploads.size() == 2);
        // Tapping the head image starts MainActivity, which starts each question screen in turn.
        start.findViewById(R.id.start_head).performClick();
        main = follow(start, MainActivity.class);

        ClickActivity click = follow(main, ClickActivity.class);
        waitFor("the tap question", () -> click.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        FrameLayout page = click.findViewById(R.id.base_root_layout);
        page.getChildAt(1).performClick();            // the red picture, first of the tappable ones
        // next on the tap question makes main start the drag screen.
        click.findViewById(R.id.next_imgv).performClick();

        DragActivity drag = follow(main, DragActivity.class);
        waitFor("the drag question", () -> drag.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        // The controller is reached through the screen's private field by reflection.
        QuestionController controller = ReflectionHelpers.getField(drag, "questionController");
        // Drops the first draggable picture onto the first target; the finishing test expects this
        // to be stored as "apple1".
        dragOnto(controller.getSelectedViews().get(0), controller.getRangeViews().get(0));
        return drag;
    }

    @Test
    public void tapAndDragQuestionsRunToTheFinishWithTheirAnswersStored() {
        Backend b = Backend.start();
        DragActivity drag = answerBothQuestions("k-952", "小红");
        // next on the last question ends the test and opens the finish screen.
        drag.findViewById(R.id.next_imgv).performClick();

        follow(main, FinishActivity.class);
        // The record is stored some time after the finish screen opens, so the test waits until
        // one for this child exists among the "furion" records before reading it.
        waitFor("the stored record", () -> !b.store.where("evaluation_records", "service", "furion").stream()
                .filter(r -> r.getAsJsonObject("kid").get("kid_id").getAsString().equals("k-952")).findAny().isEmpty());
        JsonObject record = b.store.where("evaluation_records", "service", "furion").stream()
                .filter(r -> r.getAsJsonObject("kid").get("kid_id").getAsString().equals("k-952")).findFirst().get();
        assertEquals(30, record.getAsJsonObject("kid").get("kindergarten_id").getAsInt());
        assertEquals(9500, record.getAsJsonObject("paper").get("paper_id").getAsInt());
        // Each answer is a list of lists: the tapped "red", and the dropped "apple1".
        assertEquals("[[\"red\"]]", answerOf(record, 95011).toString());
        assertEquals("[[\"apple1\"]]", answerOf(record, 95021).toString());
    }

    @Test
    public void theTeachersNextOnTheLastQuestionWhileOfflineKeepsTheTestOpen() {
        Backend b = Backend.start();
        DragActivity drag = answerBothQuestions("k-953", "小刚");

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network is what the pad takes as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // On the last question while offline, next starts nothing and leaves MainActivity open;
        // the pad shows the no_network toast instead.
        CommandHandler.handleCommand("{\"type\":8}");     // the teacher's "next"
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the screen's own next button ends the test as usual.
        drag.findViewById(R.id.next_imgv).performClick();
        follow(main, FinishActivity.class);
        waitFor("the stored record", () -> b.store.where("evaluation_records", "service", "furion").stream()
                .anyMatch(r -> r.getAsJsonObject("kid").get("kid_id").getAsString().equals("k-953")));
    }

    /**
     * Looks up one question's answer array in the record's others.answers by question_id, and
     * fails with the whole record in the message when none matches.
     */
    static JsonArray answerOf(JsonObject record, int questionId) {
        for (JsonElement a : record.getAsJsonObject("others").getAsJsonArray("answers")) {
            if (a.getAsJsonObject().get("question_id").getAsInt() == questionId) {
                return a.getAsJsonObject().getAsJsonArray("answer");
            }
        }
        throw new AssertionError("no answer for " + questionId + " in " + record);
    }

    /** A finger puts the picture down on the middle of the target. */
    static void dragOnto(View item, View target) {
        FrameLayout.LayoutParams from = (FrameLayout.LayoutParams) item.getLayoutParams();
        FrameLayout.LayoutParams to = (FrameLayout.LayoutParams) target.getLayoutParams();
        // The offset from the item's centre to the target's centre, taken from margins and sizes.
        // For example, an item at left 10 and width 50 moving to a target at left 300 and width
        // 200 gets dx = 300 + 100 - (10 + 25) = 365.
        float dx = to.leftMargin + to.width / 2f - (from.leftMargin + from.width / 2f);
        float dy = to.topMargin + to.height / 2f - (from.topMargin + from.height / 2f);
        long t = SystemClock.uptimeMillis();
        // Down at the item's own origin, a move by the offset, and up at the same point, 50 ms
        // apart, so the view sees a complete drag.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, dx, dy, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx, dy, 0));
        assertNotNull(item);
    }
}
