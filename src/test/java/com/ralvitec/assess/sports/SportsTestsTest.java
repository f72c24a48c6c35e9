/*
 * Walks from SportsHomeActivity to each of its three test screens and checks the data they load
 * from the test backend and the intents they start. The standard grid fills from the backend, and
 * a picked question leads to the baby picker with InputCollectionInfoActivity named as the screen
 * to open next. The profession screen lists dates per class level, and the physiology grid starts
 * the picker straight away. Started intents are read through shadowOf, and getNextStartedActivity
 * consumes the one it returns.
 */
package com.ralvitec.assess.sports;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.practiceplan.CircleTests;
import com.ralvitec.assess.sports.activity.InputCollectionInfoActivity;
import com.ralvitec.assess.sports.activity.PhysiologicalActivity;
import com.ralvitec.assess.sports.activity.ProfessionTestActivity;
import com.ralvitec.assess.sports.activity.SportsHomeActivity;
import com.ralvitec.assess.sports.activity.StandardTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.ralvitec.assess.practiceplan.CircleTests.follow;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sports home leads to the standard tests (question detail, then the baby picker), the profession tests by level, and the physiology items. */
@RunWith(RobolectricTestRunner.class)
public class SportsTestsTest {

    @Test
    public void homeLeadsToStandardProfessionAndPhysiologyTests() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        SportsHomeActivity home = Robolectric.buildActivity(SportsHomeActivity.class).setup().get();

        home.findViewById(R.id.fl_standard).performClick();
        StandardTestActivity standard = follow(home, StandardTestActivity.class);
        GridView questions = standard.findViewById(R.id.gv_profession);
        // The adapter can be null until the answer arrives, so it is checked before its count,
        // which must match the store's questions of kind stand.
        waitFor("the standard questions", () -> questions.getAdapter() != null
                && questions.getAdapter().getCount() == b.store.where("sport_questions", "kind", "stand").size());
        // The grid is searched by label, so the test does not depend on where 立定跳远 lands; -1 would
        // mean it is missing.
        int jump = position(questions, "立定跳远");
        questions.performItemClick(questions.getAdapter().getView(jump, null, questions), jump, jump);
        // The picker starts only after the question detail has been fetched, so the wait polls for
        // a started intent.
        waitFor("the question detail", () -> shadowOf(standard).peekNextStartedActivity() != null);
        Intent picker = shadowOf(standard).getNextStartedActivity();
        assertEquals(SelecetorBabyActivity.class.getName(), picker.getComponent().getClassName());
        // The picker names the screen to open next and carries the detail with its unit 厘米 and
        // status 9.
        assertEquals(InputCollectionInfoActivity.class, picker.getSerializableExtra("extra-args-class-activity"));
        assertEquals("厘米", ((SportQuestionDetailBean) picker.getSerializableExtra("sport_question_detail")).question_content.unit);
        assertEquals(9, picker.getIntExtra("status", 0));

        home.findViewById(R.id.fl_profssion).performClick();
        ProfessionTestActivity profession = follow(home, ProfessionTestActivity.class);
        RecyclerView dates = profession.findViewById(R.id.profession_listview);
        // The small class shows two dates; switching to the middle class reloads the list, which
        // then shows one.
        waitFor("the small class dates", () -> dates.getAdapter().getItemCount() == 2);
        profession.findViewById(R.id.tv_center_class).performClick();
        waitFor("the middle class dates", () -> dates.getAdapter().getItemCount() == 1);
        // Index 1 is the second questions request, the one made for the middle class, and it asks
        // with gid 200.
        assertEquals("200", b.requestsTo("/pool/api/v1/major/questions").get(1).param("gid"));

        home.findViewById(R.id.fl_physiology).performClick();
        PhysiologicalActivity physiology = follow(home, PhysiologicalActivity.class);
        GridView items = physiology.findViewById(R.id.gv_profession);
        // Clicking the first physiology item starts the picker at once, with status 5 and the
        // height title.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        Intent baby = shadowOf(physiology).getNextStartedActivity();
        assertEquals(SelecetorBabyActivity.class.getName(), baby.getComponent().getClassName());
        assertEquals(5, baby.getIntExtra("status", 0));
        assertEquals(physiology.getString(R.string.height_sports), baby.getStringExtra("title"));
    }

    /**
     * Builds each cell afresh with getView and compares its tv_desc text; returns the first
     * matching position, or -1 when none matches.
     */
    private static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_desc);
            if (name.equals(label.getText().toString())) {
                return i;
            }
        }
        return -1;
    }
}
