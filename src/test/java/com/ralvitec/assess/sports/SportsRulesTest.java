/*
 * Starts InputCollectionInfoActivity with two babies and question 3001's detail renumbered as
 * 3999, then presses submit twice: with no results, and with a result for one baby only. An empty
 * form only shows a dialog and sends nothing. A partly filled form shows another dialog whose ok
 * button sends one submit, which fails with the 提交失败 toast while the screen stays open.
 */
package com.ralvitec.assess.sports;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.practiceplan.CircleTests;
import com.ralvitec.assess.sports.activity.InputCollectionInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What a submit needs: results for the babies (else a notice or a question), and a reply of success. */
@RunWith(RobolectricTestRunner.class)
public class SportsRulesTest {

    @Test
    public void submitAsksForResultsAndReportsARefusedSubmit() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        SportQuestionDetailBean detail = new Gson().fromJson(b.store.first("sport_questions", "question_id", 3001),
                SportQuestionDetailBean.class);
        // Reusing 3001's content under id 3999 gives a question whose submit is answered with a
        // failure, so the failure path runs.
        detail.question_id = 3999;
        ArrayList<MyBabyBean> babies = new ArrayList<>();
        // These babies carry only a kid_id and a name equal to it.
        for (String id : new String[]{"k-1791", "k-1792"}) {
            MyBabyBean baby = new MyBabyBean();
            baby.kid_id = id;
            baby.name = id;
            babies.add(baby);
        }
        InputCollectionInfoActivity input = Robolectric.buildActivity(InputCollectionInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InputCollectionInfoActivity.class)
                        .putExtra("baby", babies).putExtra("sport_question_detail", detail)
                        .putExtra("title", "未知项目").putExtra("question_id", 3999)).setup().get();
        ListView list = input.findViewById(R.id.collection_info_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

        // Submitting with nothing typed shows a dialog and makes no submit request.
        input.findViewById(R.id.btn_next_question).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(empty.isShowing());
        assertEquals(0, b.requestsTo("/evaluation/api/v1/submit/question").size());
        // The first dialog is dismissed so the next check can tell a new dialog from it.
        empty.dismiss();

        ((EditText) rows.getView(0, null, list).findViewById(R.id.collection_item_fill)).setText("88");
        input.findViewById(R.id.btn_next_question).performClick();
        // With one of two results typed a different dialog shows; its ok button sends the submit
        // anyway.
        Dialog partly = ShadowDialog.getLatestDialog();
        assertTrue(partly != empty && partly.isShowing());
        // The ok button's id is looked up by name in the app's resources.
        partly.findViewById(input.getResources().getIdentifier("btn_custom_dialog_ok", "id", input.getPackageName())).performClick();
        waitFor("the refused submit", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one submit was made, and after the failure the screen is not finishing.
        assertEquals(1, b.requestsTo("/evaluation/api/v1/submit/question").size());
        assertFalse(input.isFinishing());
    }
}
