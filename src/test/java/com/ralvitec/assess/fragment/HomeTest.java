/*
 * Robolectric tests of the Home tab through the MainTesting rule, which shares this class's
 * Backend. Each test seeds backend rows or purchases first, then signs in and opens MainActivity,
 * because the tab reads them while loading. Results are checked through the activities
 * MainActivity starts, polled by t.awaitStarted, and through the dialog awaitDialog polls for.
 * Tapping a tile either shows a buy dialog or starts a screen, depending on the purchases set up
 * before sign-in.
 */
package com.ralvitec.assess.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;
import com.ralvitec.assess.activity.BabyEvaluationActivity;
import com.ralvitec.assess.activity.EarlyHomeDialogActivity;
import com.ralvitec.assess.activity.HomeDialogActivity;
import com.ralvitec.assess.activity.SynthesizeActivity;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.general.activity.ExamDetaileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab (MainFragment): questionnaire counts and the purchase-gated tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Field initializers run before the rule is applied, so the rule below is built with this same
     * backend for each test instance.
     */
    private final Backend b = Backend.start();

    @Rule
    public final MainTesting t = new MainTesting(b);

    /** Open questionnaires of the kindergarten (2 child, 1 early) open both count dialogs, which close on iv_finish. */
    @Test
    public void questionnaireCountsOpenTheirDialogs() {
        // Kindergarten 1 gets two furion rows and one larva row; the larva row of kindergarten 2
        // must not be counted.
        t.add("questionnaires", "{\"kindergarten_id\":1,\"service\":\"furion\"}");
        t.add("questionnaires", "{\"kindergarten_id\":1,\"service\":\"furion\"}");
        t.add("questionnaires", "{\"kindergarten_id\":1,\"service\":\"larva\"}");
        t.add("questionnaires", "{\"kindergarten_id\":2,\"service\":\"larva\"}");
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));

        Intent home = t.awaitStarted(main, HomeDialogActivity.class);
        // Two: the furion rows of kindergarten 1 only.
        assertEquals(2, home.getIntExtra("count", 0));
        Intent early = t.awaitStarted(main, EarlyHomeDialogActivity.class);
        // One: the larva row of kindergarten 1; kindergarten 2's row is left out.
        assertEquals(1, early.getIntExtra("count", 0));

        // The dialog is built from the intent MainActivity sent, so its text uses the count extra.
        HomeDialogActivity dialog = Robolectric.buildActivity(HomeDialogActivity.class, home).setup().get();
        assertEquals("您有2份幼教综合测评问卷待完成", ((TextView) dialog.findViewById(R.id.tv_icon_dialog_content)).getText().toString());
        dialog.findViewById(R.id.iv_finish).performClick();
        assertTrue(dialog.isFinishing());
        EarlyHomeDialogActivity earlyDialog = Robolectric.buildActivity(EarlyHomeDialogActivity.class, early).setup().get();
        assertEquals("您有1份早教测评问卷待完成", ((TextView) earlyDialog.findViewById(R.id.tv_icon_dialog_content)).getText().toString());
    }

    /** Unpaid (the stand-in's default): each tile only tells what to buy. */
    @Test
    public void unpaidTilesShowBuyNotify() {
        // No purchase is set up, so both tiles answer with a buy dialog.
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));
        t.awaitHome();
        main.findViewById(R.id.baby_evaluation_view).performClick();
        // The expected text is built from the same string resources the app uses, formatted with
        // each tile's title.
        Dialog dialog = awaitDialog(main.getString(R.string.buy_notify, main.getString(R.string.title_baby_evaluation)));
        // Closing the first dialog lets the next wait match a new showing dialog.
        dialog.findViewById(R.id.btn_custom_dialog_ok).performClick();
        main.findViewById(R.id.child_evaluation_view).performClick();
        awaitDialog(main.getString(R.string.buy_notify, main.getString(R.string.title_child_evaluation)));
        // Neither tile started a screen while unpaid.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Bought (early 7, child 1): the tiles open BabyEvaluationActivity and SynthesizeActivity, whose first row opens the picker. */
    @Test
    public void purchasedTilesOpenTheirScreens() {
        // Purchases are set before sign-in because the home tab reads them while it loads.
        t.purchase(7, 1);
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));
        t.awaitHome();
        main.findViewById(R.id.baby_evaluation_view).performClick();
        t.awaitStarted(main, BabyEvaluationActivity.class);
        main.findViewById(R.id.child_evaluation_view).performClick();
        Intent synthesize = t.awaitStarted(main, SynthesizeActivity.class);

        SynthesizeActivity child = Robolectric.buildActivity(SynthesizeActivity.class, synthesize).setup().get();
        child.findViewById(R.id.rl_evaluation_observe).performClick();
        Intent picker = t.awaitStarted(child, SelecetorBabyActivity.class);
        // The picker gets a status and the class of the screen to open next, passed as a
        // serializable extra.
        assertEquals(3, picker.getIntExtra("status", -1));
        assertEquals(ExamDetaileActivity.class, picker.getSerializableExtra("extra-args-class-activity"));
        // The newest kids request must carry the signed-in kindergarten's id.
        assertEquals("1", b.requestsTo("/api/v1/kids").get(b.requestsTo("/api/v1/kids").size() - 1).param("kindergarten_id"));
    }

    /**
     * Polls until the latest dialog is showing with exactly this content, then returns that
     * dialog.
     */
    private static Dialog awaitDialog(String content) {
        // the loading dialog shows first, while the kindergarten's purchases are asked
        waitFor(content, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // The loading dialog has no content view, so text is null and the wait keeps polling.
            TextView text = latest == null ? null : latest.findViewById(R.id.tv_custom_dialog_content);
            return text != null && latest.isShowing() && content.equals(text.getText().toString());
        });
        // The dialog is looked up again, which is the one that just matched.
        return ShadowDialog.getLatestDialog();
    }
}
