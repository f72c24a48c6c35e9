package com.ralvitec.assess.activity;

import android.content.Intent;
import android.view.View;

import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;
import com.ralvitec.assess.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.assess.earlyeducation.activity.ETabLayoutActivity;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.general.activity.WriteHeightActivity;
import com.ralvitec.assess.service.toast.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;

/** BabyEvaluationActivity (opened from Home's early tile) toggles its panel and opens the preview and the picker. */
@RunWith(RobolectricTestRunner.class)
public class BabyEvaluationActivityTest {

    @Rule
    public final MainTesting t = new MainTesting(Backend.start());

    @Test
    public void panelTogglesAndRowsOpenTheirScreens() {
        t.signIn("13800000001", "teacher123");
        BabyEvaluationActivity screen = Robolectric.buildActivity(BabyEvaluationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyEvaluationActivity.class)).setup().get();
        View detail = screen.findViewById(R.id.detail_observe_evaluation);
        View container = screen.findViewById(R.id.container_observe_evaluation);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.observer_total_height_primary), container.getLayoutParams().height);
        screen.findViewById(R.id.summary_observe_evaluation).performClick();
        assertEquals(View.GONE, detail.getVisibility());
        screen.findViewById(R.id.summary_observe_evaluation).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());

        screen.findViewById(R.id.ll_synthesize_pre).performClick();
        Intent preview = MainTesting.started(screen, ETabLayoutActivity.class);
        assertEquals(UserSession.getUserId(screen), preview.getStringExtra("kindergarten_id"));

        screen.findViewById(R.id.ll_synthesize_room).performClick();
        Intent exam = MainTesting.started(screen, SelecetorBabyActivity.class);
        assertEquals(EExamDetailActivity.class, exam.getSerializableExtra("extra-args-class-activity"));
        assertEquals(1, exam.getIntExtra("children", 0));
        assertEquals(2, exam.getIntExtra("status", -1));

        screen.findViewById(R.id.ll_physical_signs).performClick();
        Intent signs = MainTesting.started(screen, SelecetorBabyActivity.class);
        assertEquals(WriteHeightActivity.class, signs.getSerializableExtra("extra-args-class-activity"));
        assertEquals(0, signs.getIntExtra("status", -1));
    }
}
