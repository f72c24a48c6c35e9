/*
 * Drives the general (ExamDetaileActivity) and the early (EExamDetailActivity) questionnaire with
 * the extras the baby picker hands them, and checks the evaluation records the backend stores.
 * Each paper has two questions, a choice and then a fill, answered per baby row. start builds the
 * intent from the backend's seeded paper, its first question and the babies; answer fills both
 * questions and collects the stored records. row, checkOption and typeAnswer reach a baby's row in
 * hplayer_listview; since row reads laid-out list children, each baby's row must be on screen.
 * sorted fixes the order of a record's answers for comparison, and WeighingJobTest supplies frame,
 * waitUntil and baby.
 */
package com.ralvitec.assess.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvitec.assess.bean.questionBean.QuestionTotalBean;
import com.ralvitec.assess.bean.servicebean.KindergartenBean;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.assess.general.activity.ExamDetaileActivity;
import com.ralvitec.assess.service.toast.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** The general and the early questionnaire, answered per baby and sent as evaluation records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class QuestionnaireJobTest {

    @Test
    public void generalQuestionnaireIsRecordedPerBaby() throws Exception {
        // General paper 9800 sent through the furion service, with a third baby that has no id.
        List<JsonObject> records = answer(ExamDetaileActivity.class, 9800, "furion", true);
        // The first baby picked option 0 and typed "12", recorded as A and the number 12; the
        // second picked option 1 and typed "12.5", giving B and 12.5.
        assertEquals("[{\"question_id\":9801,\"answer\":[\"A\"]},{\"question_id\":9802,\"answer\":[12]}]",
                sorted(records.get(0)));
        assertEquals("[{\"question_id\":9801,\"answer\":[\"B\"]},{\"question_id\":9802,\"answer\":[12.5]}]",
                sorted(records.get(1)));
        // The general questionnaire records eval_type 2; the early one below records 1.
        assertEquals(2, records.get(0).getAsJsonObject("paper").get("eval_type").getAsInt());
    }

    @Test
    public void earlyQuestionnaireIsRecordedPerBaby() throws Exception {
        // Early paper 9700 sent through the larva service, with no id-less baby.
        List<JsonObject> records = answer(EExamDetailActivity.class, 9700, "larva", false);
        assertEquals("[{\"question_id\":9701,\"answer\":[\"A\"]},{\"question_id\":9702,\"answer\":[12]}]",
                sorted(records.get(0)));
        assertEquals(1, records.get(1).getAsJsonObject("paper").get("eval_type").getAsInt());
        // The 44 passed to baby for the second baby, Tom, comes back as the record's age_month.
        assertEquals(44, records.get(1).getAsJsonObject("kid").get("age_month").getAsInt());
    }

    @Test
    public void questionnaireScreenSurvivesBeingRecreatedAndStillShowsItsQuestion() throws Exception {
        // Both screens are started with paper 9800 and are recreated after the first frame;
        // afterwards each must still show question 1 of 2 and its title.
        for (Class<? extends Activity> exam : Arrays.asList(ExamDetaileActivity.class, EExamDetailActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(exam, start(exam, 9800, false)).setup();
            WeighingJobTest.frame();
            screen.recreate();
            WeighingJobTest.frame();
            assertEquals("1/2", ((TextView) screen.get().findViewById(R.id.tv_option_num)).getText().toString());
            assertEquals("搭积木", ((TextView) screen.get().findViewById(R.id.tv_option_title)).getText().toString());
        }
    }

    /** Turning the device keeps the screen on the question it shows, with the answers given. */
    @Test
    public void turningTheDeviceKeepsTheQuestion() throws Exception {
        // The first question is answered for both babies and the screen moves on before the turn,
        // so the kept position is the second question.
        ActivityController<ExamDetaileActivity> screen =
                Robolectric.buildActivity(ExamDetaileActivity.class, start(ExamDetaileActivity.class, 9800, false)).setup();
        WeighingJobTest.frame();
        checkOption(screen.get(), 0, 0);
        checkOption(screen.get(), 1, 1);
        screen.get().findViewById(R.id.btn_next_question).performClick();
        WeighingJobTest.waitUntil(() -> screen.get().findViewById(R.id.et_fill_question_item_input) != null);
        // Copies the current configuration so that only the orientation changes.
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
        WeighingJobTest.frame();
        assertEquals("2/2", ((TextView) screen.get().findViewById(R.id.tv_option_num)).getText().toString());
    }

    /**
     * Starts the exam with the picker's extras, answers both questions for two babies, returns their records;
     * withoutId adds a third baby with no id that answers both and is recorded too.
     */
    private List<JsonObject> answer(Class<? extends Activity> exam, int paperId, String service, boolean withoutId)
            throws Exception {
        // Records are read from this backend's evaluation_records table at the end.
        Backend b = Backend.start();
        Activity activity = Robolectric.buildActivity(exam, start(exam, paperId, withoutId)).setup().get();
        WeighingJobTest.frame();

        // choice: A for the first baby, B for the second
        checkOption(activity, 0, 0);
        checkOption(activity, 1, 1);
        if (withoutId) {
            checkOption(activity, 2, 0);
        }
        // The fill input only exists on the second question, so waiting for it shows the screen
        // has moved on.
        activity.findViewById(R.id.btn_next_question).performClick();
        WeighingJobTest.waitUntil(() -> activity.findViewById(R.id.et_fill_question_item_input) != null);

        // fill: a whole number and a decimal
        typeAnswer(activity, 0, "12");
        typeAnswer(activity, 1, "12.5");
        if (withoutId) {
            typeAnswer(activity, 2, "11");
        }
        // Next on the last question sends the records and finishes the screen with result code 1.
        activity.findViewById(R.id.btn_next_question).performClick();
        WeighingJobTest.waitUntil(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());

        List<JsonObject> records = new ArrayList<>();
        int withoutIds = 0;
        // Records with no kid_id are only counted; records whose kid_id ends with this paper's id
        // are kept and must name the expected service; rows from other papers are ignored.
        for (JsonObject row : b.store.table("evaluation_records")) {
            com.google.gson.JsonElement kid = row.getAsJsonObject("kid").get("kid_id");
            if (kid == null) {
                withoutIds++;
            } else if (kid.getAsString().endsWith("-" + paperId)) {
                assertEquals(service, row.get("service").getAsString());
                records.add(row);
            }
        }
        // The two babies with ids give exactly two kept records, and the id-less baby adds one
        // record only when withoutId is set.
        assertEquals(2, records.size());
        assertEquals(withoutId ? 1 : 0, withoutIds);
        // The first kept record belongs to the first baby, kq-1-<paper>, so the records come back
        // in baby order.
        assertTrue(records.get(0).getAsJsonObject("kid").get("kid_id").getAsString().startsWith("kq-1"));
        return records;
    }

    /** The picker's extras for the exam of the paper: two babies, and a third with no id if withoutId. */
    private static Intent start(Class<? extends Activity> exam, int paperId, boolean withoutId) {
        Backend b = Backend.start();
        // a player never given a source reports duration 0, as on a device (the shadow has no media info)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            DataSource none = DataSource.toDataSource("none");
            ShadowMediaPlayer.addMediaInfo(none, new ShadowMediaPlayer.MediaInfo(0, 0));
            shadow.doSetDataSource(none);
        });
        // A role with kindergarten 1 is saved directly, without the user id and role type signIn
        // would set.
        RoleType role = new RoleType();
        role.kindergarten = new KindergartenBean();
        role.kindergarten.id = 1;
        UserSession.saveRoleType(RuntimeEnvironment.getApplication(), role);
        // Deep-copied so adding questions does not change the stored paper row.
        JsonObject paper = b.store.first("papers", "paper_id", paperId).deepCopy();
        JsonArray questions = new JsonArray();
        // The questions array holds only ids, each wrapped as an object with a question_id.
        for (com.google.gson.JsonElement id : paper.getAsJsonArray("question_ids")) {
            JsonObject q = new JsonObject();
            q.add("question_id", id);
            questions.add(q);
        }
        paper.add("questions", questions);
        // The first question's full stored row, as JSON text, becomes first_question_detail.
        String first = b.store.first("questions", "question_id", questions.get(0).getAsJsonObject().get("question_id")).toString();
        ArrayList<MyBabyBean> babies = new ArrayList<>();
        // Ids end with "-" plus the paper id, which is how answer picks this paper's records.
        babies.add(WeighingJobTest.baby("kq-1-" + paperId, "Lily", 2, 40, 100));
        babies.add(WeighingJobTest.baby("kq-2-" + paperId, "Tom", 1, 44, 100));
        if (withoutId) {
            babies.add(WeighingJobTest.baby(null, "Nana", 2, 42, 100));
        }
        return new Intent(RuntimeEnvironment.getApplication(), exam)
                .putExtra("baby_list", babies)
                .putExtra("question", JsonParser.fromJson(paper.toString(), QuestionTotalBean.class))
                .putExtra("activityidType", 2)
                .putExtra("first_question_detail", first);
    }

    private static View row(Activity activity, int baby) {
        ListView list = activity.findViewById(R.id.hplayer_listview);
        // Turns a baby index into a child index of the list. For example, with one header, baby 1
        // and first visible position 0, the child index is 1 + 1 - 0 = 2.
        return list.getChildAt(list.getHeaderViewsCount() + baby - list.getFirstVisiblePosition());
    }

    private static void checkOption(Activity activity, int baby, int option) {
        ViewGroup group = row(activity, baby).findViewById(R.id.group_chose_question_item_options);
        ((CheckBox) group.getChildAt(option)).performClick();
        WeighingJobTest.frame();
    }

    private static void typeAnswer(Activity activity, int baby, String text) {
        ((EditText) row(activity, baby).findViewById(R.id.et_fill_question_item_input)).setText(text);
        WeighingJobTest.frame();
    }

    /**
     * Converts each answer to its JSON text, sorts the texts as strings and joins them without the
     * space after each comma. For example, answers stored as 9802 then 9801 come out as
     * [{...9801...},{...9802...}], matching the expected strings.
     */
    private static String sorted(JsonObject record) {
        List<String> answers = new ArrayList<>();
        for (com.google.gson.JsonElement e : record.getAsJsonObject("others").getAsJsonArray("answers")) {
            answers.add(e.toString());
        }
        java.util.Collections.sort(answers);
        return answers.toString().replace(", ", ",");
    }
}
