/*
 * Checks two rules directly: how QuestionCache moves through a paper's questions, and which kids
 * the picker lets a teacher pick in status 3. The first check works on a plain cache with two
 * questions and no activity. The second seeds three kids in kindergarten 1 (two of one age stage,
 * one of another, and one of the first stage marked can_eval 1), starts the picker, checks the
 * outdoor tip, and then clicks rows to see which picks the picker accepts.
 */
package com.ralvitec.assess.framework;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.QuestionBean;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.framework.question.control.QuestionCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

import static com.ralvitec.assess.framework.FrameworkTesting.json;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The rules the picker and the previews rest on. */
@RunWith(RobolectricTestRunner.class)
public class PickerRulesTest {

    /** Forward (getCurrentQuestion) and back (getNextQuestion) stop at the ends; getPreviousQuestion only looks. */
    @Test
    public void questionCacheMovesWithinThePaper() {
        QuestionBean first = new QuestionBean();
        QuestionBean second = new QuestionBean();
        QuestionCache cache = new QuestionCache();
        cache.setQuestions(Arrays.asList(first, second));
        // Trace over [first, second]: going back at the start gives null, the look shows first,
        // going forward gives second and then null at the end, the look now shows second, the
        // count reads 1, and going back gives first; the list size stays 2 throughout.
        assertNull(cache.getNextQuestion());
        assertSame(first, cache.getPreviousQuestion());
        assertSame(second, cache.getCurrentQuestion());
        assertNull(cache.getCurrentQuestion());
        assertSame(second, cache.getPreviousQuestion());
        assertEquals(1, cache.getQuestionCount());
        assertSame(first, cache.getNextQuestion());
        assertEquals(2, cache.getListSize());
    }

    /** Status 3: the outdoor tip shows; kids that can't be evaluated, or of another age stage, are not picked. */
    @Test
    public void evaluationPicksOnlyEvaluableKidsOfOneAgeStage() {
        Backend b = Backend.start();
        FrameworkTesting.signIn(RuntimeEnvironment.getApplication());
        // k-fw5 and k-fw7 share age stage 85 and k-fw6 is at 86; k-fw7's can_eval of 1 is what
        // keeps it from being picked.
        b.store.add("kids", json("{\"kindergarten_id\":1,\"kid_id\":\"k-fw5\",\"name\":\"一一\",\"gender\":1,\"age_stage\":85,\"can_eval\":0}"));
        b.store.add("kids", json("{\"kindergarten_id\":1,\"kid_id\":\"k-fw6\",\"name\":\"二二\",\"gender\":1,\"age_stage\":86,\"can_eval\":0}"));
        b.store.add("kids", json("{\"kindergarten_id\":1,\"kid_id\":\"k-fw7\",\"name\":\"三三\",\"gender\":1,\"age_stage\":85,\"can_eval\":1}"));
        SelecetorBabyActivity picker = FrameworkTesting.start(new Intent().putExtra("status", 3));
        ListView kids = picker.findViewById(R.id.babyListView);
        // More than two rows means all three kids are listed, and a non-empty trumpetContent means
        // the tip has arrived.
        waitFor("the kids and the tip", () -> kids.getAdapter() != null && kids.getAdapter().getCount() > 2
                && ((TextView) picker.findViewById(R.id.trumpetContent)).getText().length() > 0);
        // The tip shown is the store's outdoor_behavior_tip text.
        assertEquals(b.store.first("tips", "name", "outdoor_behavior_tip").get("text").getAsString(),
                ((TextView) picker.findViewById(R.id.trumpetContent)).getText().toString());
        // closeItem hides the whole noticeLayout.
        picker.findViewById(R.id.closeItem).performClick();
        assertEquals(View.GONE, picker.findViewById(R.id.noticeLayout).getVisibility());

        // k-fw7 is refused; k-fw5 is taken; k-fw6 is refused with the selecetBabyalike toast
        // because it is of another stage, so the count stays 1.
        click(kids, "k-fw7");
        click(kids, "k-fw5");
        click(kids, "k-fw6");
        assertEquals(picker.getString(R.string.selecetBabyalike), ShadowToast.getTextOfLatestToast());
        assertEquals(String.format(picker.getString(R.string.alert), 1), ((TextView) picker.findViewById(R.id.sureBt)).getText().toString());
        // Clicking k-fw5 again removes it; with no kid picked, sureBt shows startTopic.
        click(kids, "k-fw5");
        assertEquals(picker.getString(R.string.startTopic), ((TextView) picker.findViewById(R.id.sureBt)).getText().toString());
        // With nothing picked, k-fw6's other stage no longer conflicts, so it is taken and the
        // count returns to 1.
        click(kids, "k-fw6");
        assertEquals(String.format(picker.getString(R.string.alert), 1), ((TextView) picker.findViewById(R.id.sureBt)).getText().toString());
    }

    /**
     * Clicks the first row whose kid_id matches; a missing kid fails with an AssertionError that
     * names it.
     */
    private static void click(ListView kids, String kidId) {
        for (int i = 0; i < kids.getAdapter().getCount(); i++) {
            if (kidId.equals(((MyBabyBean) kids.getAdapter().getItem(i)).kid_id)) {
                kids.performItemClick(kids.getAdapter().getView(i, null, kids), i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + kidId);
    }
}
