/*
 * Exercises the baby picker activity in several intent modes against a backend started for each
 * test. Each test seeds kid, paper or question rows into the backend store and starts the picker
 * through FrameworkTesting.start with the extras a caller would pass. It then drives the picker's
 * list, popup, dialog and buttons, and inspects the started intent, the stored rows and the
 * backend's request log. setUp signs in a teacher of kindergarten 1, and every seeded kid row
 * carries kindergarten_id 1 to match. The helpers row and group find a kid's position by kid_id,
 * in the flat list and in the expandable list.
 */
package com.ralvitec.assess.framework;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvitec.assess.bean.questionBean.QuestionTotalBean;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.general.activity.WriteHeightActivity;
import com.ralvitec.assess.sports.activity.ChooseCollectionInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static com.ralvitec.assess.framework.FrameworkTesting.json;
import static com.ralvitec.assess.framework.FrameworkTesting.signIn;
import static com.ralvitec.assess.framework.FrameworkTesting.start;
import static com.ralvitec.assess.framework.FrameworkTesting.texts;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The baby picker (SelecetorBabyActivity) in its modes, started with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class BabyPickerTest {

    /**
     * Started again for every test in setUp; its store holds the seeded rows and its request log
     * is what the request-count assertions read.
     */
    private Backend b;

    @Before
    public void setUp() {
        b = Backend.start();
        // Saves a teacher session for kindergarten 1 in UserSession before any picker starts; the
        // seeded kid rows all use kindergarten_id 1.
        signIn(RuntimeEnvironment.getApplication());
    }

    /** BabyEvaluationActivity's early exam: the month filter, the age warning, then paper + first question -> exam. */
    @Test
    public void evaluationStartOpensTheExamWithPaperAndFirstQuestion() {
        // k-fw1 carries age_warn and an age_warn_days of "12", which later fill the warning dialog
        // text. Its age_stage 81 matches the seeded age stage, while k-fw2 at stage 82 is the kid
        // the month filter must drop.
        b.store.add("kids", json("{\"kindergarten_id\":1,\"kid_id\":\"k-fw1\",\"name\":\"小明\",\"gender\":1,\"age_stage\":81,\"klass_id\":101,"
                + "\"klass\":101,\"can_eval\":0,\"age_warn\":1,\"age_warn_days\":\"12\"}"));
        b.store.add("kids", json("{\"kindergarten_id\":1,\"kid_id\":\"k-fw2\",\"name\":\"小红\",\"gender\":2,\"age_stage\":82,\"klass_id\":101,"
                + "\"klass\":101,\"can_eval\":0}"));
        // Age stage 81, whose name is the cell the test picks in the month popup and the text
        // monthText must show afterwards.
        b.store.add("age_stages", json("{\"pk\":\"81\",\"name\":\"八十一月龄\"}"));
        // A behavior paper for age stage 81 with the single question 9811; the exam intent must
        // carry this paper_id and that question's material.
        b.store.add("papers", json("{\"paper_type\":\"behavior\",\"paper_id\":9810,\"age_stage\":81,\"semester\":1,\"question_ids\":[9811]}"));
        b.store.add("questions", json("{\"question_id\":9811,\"seq\":1,\"question_type\":1,\"material\":\"积木\"}"));
        // Counts earlier paper requests so the final assertion expects exactly one more request
        // during this test.
        int papers = b.requestsTo("/ralvitec_larva/api/v1/behavior/paper").size();
        // Status 2 with children 1 and EExamDetailActivity as the target class is the early-exam
        // mode of the picker.
        SelecetorBabyActivity picker = start(new Intent().putExtra("extra-args-class-activity", EExamDetailActivity.class)
                .putExtra("children", 1).putExtra("status", 2));
        ListView kids = picker.findViewById(R.id.babyListView);
        // Both kids must be listed before filtering, so k-fw2 being gone afterwards comes from the
        // filter and not from a list that had not loaded yet.
        waitFor("the kids", () -> row(kids, "k-fw1") >= 0 && row(kids, "k-fw2") >= 0);

        picker.findViewById(R.id.rl_month).performClick();
        // The month list is the latest popup window of the application; its content holds a
        // GridView of age stages.
        waitFor("the month list", () -> popup() != null && popup().isShowing());
        GridView months = popup().getContentView().findViewById(R.id.popupWindowListView);
        int month = -1;
        // Builds each cell's view and searches its texts for the seeded stage name; the last
        // matching cell wins, and month stays -1 when no cell shows it.
        for (int i = 0; i < months.getAdapter().getCount(); i++) {
            if (texts(months.getAdapter().getView(i, null, months)).contains("八十一月龄")) {
                month = i;
            }
        }
        // Position and id are both the cell index, as with the list clicks further down.
        months.performItemClick(months.getAdapter().getView(month, null, months), month, month);
        // After picking stage 81, k-fw2 (stage 82) must disappear while k-fw1 stays.
        waitFor("the month's kids", () -> row(kids, "k-fw2") < 0 && row(kids, "k-fw1") >= 0);
        assertEquals("八十一月龄", ((TextView) picker.findViewById(R.id.monthText)).getText().toString());

        // Builds a fresh row view for k-fw1 from the adapter instead of a laid-out child; its
        // hintImg opens the age-warning dialog.
        View warned = kids.getAdapter().getView(row(kids, "k-fw1"), null, kids);
        warned.findViewById(R.id.hintImg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text is hintcontent_ageWarn formatted with the kid's name and the seeded
        // age_warn_days.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(
                String.format(picker.getString(R.string.hintcontent_ageWarn), "小明", "12")));
        dialog.dismiss();

        // Looked up again because the filter changed the rows; this is k-fw1's position in the
        // filtered list.
        int chosen = row(kids, "k-fw1");
        kids.performItemClick(kids.getAdapter().getView(chosen, null, kids), chosen, chosen);
        picker.findViewById(R.id.sureBt).performClick();
        // The exam is started only after a request, so the test waits for it;
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity.
        waitFor("the exam screen", () -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent exam = shadowOf(picker).getNextStartedActivity();
        assertEquals(EExamDetailActivity.class.getName(), exam.getComponent().getClassName());
        // The paper extra is a serialized QuestionTotalBean carrying the seeded paper_id 9810.
        assertEquals(9810, ((QuestionTotalBean) exam.getSerializableExtra("question")).paper_id);
        // first_question_detail is passed as a string; it must contain question 9811's material.
        assertTrue(exam.getStringExtra("first_question_detail").contains("积木"));
        // The picked kids travel as a serializable ArrayList; only k-fw1 was picked, so it is
        // first.
        List<MyBabyBean> babies = (ArrayList<MyBabyBean>) exam.getSerializableExtra("baby_list");
        assertEquals("k-fw1", babies.get(0).kid_id);
        // Picking and confirming caused exactly one behavior paper request.
        assertEquals(papers + 1, b.requestsTo("/ralvitec_larva/api/v1/behavior/paper").size());
    }

    /** BabyEvaluationActivity's physical signs (status 0) and PhysiologicalActivity's blood pressure (status 5): saved inline. */
    @Test
    public void physicalSignsAndSportPhysiologyAreSavedInline() {
        // Kid with age_month 40 and an empty physiology object, which the two saves below fill in.
        b.store.add("kids", json("{\"kindergarten_id\":1,\"kid_id\":\"k-fw3\",\"name\":\"小刚\",\"gender\":1,\"age_stage\":83,\"age_month\":40,"
                + "\"klass_id\":101,\"klass\":101,\"can_eval\":0,\"physiology\":{}}"));
        // Status 0 with WriteHeightActivity is the physical-signs mode, which lists kids as groups
        // in physicalSignsEV.
        SelecetorBabyActivity signs = start(new Intent().putExtra("extra-args-class-activity", WriteHeightActivity.class)
                .putExtra("children", 1).putExtra("status", 0));
        ExpandableListView list = signs.findViewById(R.id.physicalSignsEV);
        // group waits for the kid's group to appear before returning its index.
        int group = group(list, "k-fw3");
        list.expandGroup(group);
        // The inputs sit in the first child view of the kid's group; here inputEt1 and inputEt2
        // take height and weight, as the store checks below confirm.
        View child = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
        ((EditText) child.findViewById(R.id.inputEt1)).setText("101.5");
        ((EditText) child.findViewById(R.id.inputEt2)).setText("16");
        // The save button is on the group row, not on the child.
        View row = list.getExpandableListAdapter().getGroupView(group, true, null, list);
        row.findViewById(R.id.save).performClick();
        // The saved values are checked only after a physiology record request has reached the
        // backend.
        waitFor("the saved record", () -> !b.requestsTo("/ralvitec_larva/api/v1/physiology/record").isEmpty());
        // The same object is read again after the blood-pressure save, so these checks rely on the
        // store updating this row in place.
        JsonObject kid = b.store.first("kids", "kid_id", "k-fw3");
        assertEquals(101.5f, kid.getAsJsonObject("physiology").get("height").getAsFloat(), 0.01f);
        assertEquals(16f, kid.getAsJsonObject("physiology").get("weight").getAsFloat(), 0.01f);
        waitFor("the toast", () -> signs.getString(R.string.savesucceed).equals(ShadowToast.getTextOfLatestToast()));

        // Status 5 with children 2, adapterFlag 2 and a title is the sport physiology mode; it
        // lists kids in sportsEv and names no target class.
        SelecetorBabyActivity sport = start(new Intent().putExtra("children", 2).putExtra("status", 5)
                .putExtra("adapterFlag", 2).putExtra("title", "血压"));
        ExpandableListView bloods = sport.findViewById(R.id.sportsEv);
        group = group(bloods, "k-fw3");
        bloods.expandGroup(group);
        // Here inputEt1 and inputEt2 take the high and low blood pressure.
        child = bloods.getExpandableListAdapter().getChildView(group, 0, true, null, bloods);
        ((EditText) child.findViewById(R.id.inputEt1)).setText("110");
        ((EditText) child.findViewById(R.id.inputEt2)).setText("70");
        bloods.getExpandableListAdapter().getGroupView(group, true, null, bloods).findViewById(R.id.save).performClick();
        // low_blood_pressure appearing marks the save as done; the high value is checked next.
        waitFor("the blood pressure", () -> kid.getAsJsonObject("physiology").has("low_blood_pressure"));
        assertEquals(110f, kid.getAsJsonObject("physiology").get("high_blood_pressure").getAsFloat(), 0.01f);
        // Height from the earlier save is still 101.5, so the blood-pressure save keeps the
        // existing physiology fields.
        assertEquals(101.5f, kid.getAsJsonObject("physiology").get("height").getAsFloat(), 0.01f);
        // The request is matched by path suffix, then checked to have gone under the sport service
        // prefix.
        assertEquals("/ralvitec_sport/evaluation/api/v1/physiology/record",
                b.requestsTo("/evaluation/api/v1/physiology/record").get(0).path);
    }

    /** StandardTestActivity's sports test pick (status 9) and the nutrition pick (status 4) hand on the picked kids. */
    @Test
    public void sportsAndNutritionPicksHandOnTheKids() {
        // The lasted_eval_date, status and created_str fields feed the row texts: the sports row
        // shows the date followed by sports_test_true, and the nutrition row shows created_str
        // followed by status.
        b.store.add("kids", json("{\"kindergarten_id\":1,\"kid_id\":\"k-fw4\",\"name\":\"小丽\",\"gender\":2,\"age_stage\":84,\"klass_id\":101,"
                + "\"klass\":101,\"can_eval\":0,\"lasted_eval_date\":\"2024-05-01\",\"status\":\"已评\",\"created_str\":\"5月\"}"));
        // Status 9 with children 2, a sports title, question_id 77 and
        // ChooseCollectionInfoActivity as target is the sports-test mode.
        SelecetorBabyActivity sports = start(new Intent().putExtra("children", 2).putExtra("status", 9)
                .putExtra("sports", "sports").putExtra("title", "立定跳远").putExtra("question_id", 77)
                .putExtra("extra-args-class-activity", ChooseCollectionInfoActivity.class));
        ListView kids = sports.findViewById(R.id.babyListView);
        waitFor("the kids", () -> row(kids, "k-fw4") >= 0);
        int chosen = row(kids, "k-fw4");
        assertTrue(texts(kids.getAdapter().getView(chosen, null, kids)).contains("2024-05-01" + sports.getString(R.string.sports_test_true)));
        kids.performItemClick(kids.getAdapter().getView(chosen, null, kids), chosen, chosen);
        // After one pick, sureBt shows alert1 formatted with the count 1.
        assertEquals(String.format(sports.getString(R.string.alert1), 1), ((TextView) sports.findViewById(R.id.sureBt)).getText().toString());
        sports.findViewById(R.id.sureBt).performClick();
        // No wait is needed here; the next activity is queued by the click itself.
        Intent next = shadowOf(sports).getNextStartedActivity();
        assertEquals(ChooseCollectionInfoActivity.class.getName(), next.getComponent().getClassName());
        // question_id 77 from the picker's own extras is passed on to the next screen.
        assertEquals(77, next.getIntExtra("question_id", -1));
        assertEquals("k-fw4", ((ArrayList<MyBabyBean>) next.getSerializableExtra("baby")).get(0).kid_id);
        // The kid-list request to the sport pool carries eval_type "9", the status the picker was
        // started with.
        assertEquals("9", b.requestsTo("/ralvitec_sport/pool/api/v1/kids").get(0).param("eval_type"));

        // Status 4 with no children extra is the nutrition pick, with WriteHeightActivity as
        // target.
        SelecetorBabyActivity nutrition = start(new Intent().putExtra("status", 4)
                .putExtra("extra-args-class-activity", WriteHeightActivity.class));
        ListView list = nutrition.findViewById(R.id.babyListView);
        waitFor("the kids", () -> row(list, "k-fw4") >= 0);
        chosen = row(list, "k-fw4");
        // created_str "5月" and status "已评" from the seed row shown side by side.
        assertTrue(texts(list.getAdapter().getView(chosen, null, list)).contains("5月已评"));
        list.performItemClick(list.getAdapter().getView(chosen, null, list), chosen, chosen);
        nutrition.findViewById(R.id.sureBt).performClick();
        next = shadowOf(nutrition).getNextStartedActivity();
        assertEquals(WriteHeightActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("k-fw4", ((ArrayList<MyBabyBean>) next.getSerializableExtra("baby")).get(0).kid_id);
    }

    /** Offline: no request, the network page and its toast; an empty list: the empty page. */
    @Test
    public void offlineAndEmptyStates() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the real network can be restored for the second half.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what makes the picker treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Counted before start so the check after start proves the offline picker made no kids
        // request.
        int before = b.requestsTo("/ralvitec_furion/api/v1/kids").size();
        SelecetorBabyActivity offline = start(new Intent().putExtra("status", 3));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.netWorkDisenable).getVisibility());
        assertEquals(offline.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(before, b.requestsTo("/ralvitec_furion/api/v1/kids").size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Copies the kid rows out before clearing the table; the finally block puts them back even
        // if an assertion fails.
        List<JsonObject> all = new ArrayList<>(b.store.table("kids"));
        b.store.table("kids").clear();
        try {
            SelecetorBabyActivity empty = start(new Intent().putExtra("children", 2).putExtra("status", 9));
            // With an empty kids table, the empty page babyInitDateNullLayout shows and the list
            // is hidden.
            waitFor("the empty page", () -> empty.findViewById(R.id.babyInitDateNullLayout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, empty.findViewById(R.id.babyListView).getVisibility());
        } finally {
            b.store.table("kids").addAll(all);
        }
    }

    /**
     * Latest popup shown in the application; null until any popup has been shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The row of the kid in the shown list, -1 when it isn't there. */
    private static int row(ListView kids, String kidId) {
        // The loop stops at once when there is no adapter or the list is not visible, returning
        // -1, so waitFor conditions can call row before the data loads or while the list is
        // hidden.
        for (int i = 0; kids.getAdapter() != null && kids.getVisibility() == View.VISIBLE && i < kids.getAdapter().getCount(); i++) {
            Object item = kids.getAdapter().getItem(i);
            // Items that are not MyBabyBean are skipped; the first match by kid_id wins.
            if (item instanceof MyBabyBean && kidId.equals(((MyBabyBean) item).kid_id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Waits until a group with the kid_id exists and then returns the first such index.
     */
    private static int group(ExpandableListView list, String kidId) {
        waitFor("the kids", () -> {
            for (int i = 0; list.getExpandableListAdapter() != null && i < list.getExpandableListAdapter().getGroupCount(); i++) {
                // Every group item is cast to MyBabyBean, so the list must hold only baby groups.
                if (kidId.equals(((MyBabyBean) list.getExpandableListAdapter().getGroup(i)).kid_id)) {
                    return true;
                }
            }
            return false;
        });
        // The loop has no upper bound; the wait above has already found the kid, so a match is
        // reached.
        for (int i = 0; ; i++) {
            if (kidId.equals(((MyBabyBean) list.getExpandableListAdapter().getGroup(i)).kid_id)) {
                return i;
            }
        }
    }
}
