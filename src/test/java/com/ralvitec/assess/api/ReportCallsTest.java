package com.ralvitec.assess.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvitec.assess.bean.proBean.SchemeWeekBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.KlassAvgWeightBean;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.constant.Strings;
import com.ralvitec.assess.evaluate.PlanRequestManager;
import com.ralvitec.assess.framework.presenter.Callback;
import com.ralvitec.assess.helper.StatRecorder;
import com.ralvitec.assess.presenter.StatsPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;

/** The public report calls, against the backend stand-in's seed (class 101, term 6). */
@RunWith(RobolectricTestRunner.class)
public class ReportCallsTest {

    /**
     * Kept in a field so the tests can read and change its store. JUnit builds a new instance for
     * each test method, so start() runs once per test.
     */
    private final Backend b = Backend.start();

    /** StatsPresenter / KlassStatsApi: the class's weight averages come from the weight records (not the height ones). */
    @Test
    public void statsPresenterLoadsTheClassWeight() {
        StatsPresenter presenter = new StatsPresenter();
        // A one-element array lets the anonymous callback hand the bean out, and a non-null got[0]
        // is the signal waitFor polls for.
        KlassAvgWeightBean[] got = new KlassAvgWeightBean[1];
        // the owner is a shown fragment, as the presenter's callers are
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        android.support.v4.app.Fragment owner = new android.support.v4.app.Fragment();
        // commitNow adds the fragment to the activity at once, before bind is handed it as the
        // owner.
        host.getSupportFragmentManager().beginTransaction().add(owner, "owner").commitNow();
        presenter.getAvgWeight().bind(owner, new Callback<KlassAvgWeightBean>() {
            public void onComplete() {
            }

            // Only onSuccess stores anything. A failed request leaves got[0] null, so the test
            // ends with waitFor timing out rather than with an assertion.
            public void onSuccess(KlassAvgWeightBean bean) {
                got[0] = bean;
            }

            public void onError(Throwable throwable) {
            }
        });
        // Only the class id and the term pk are filled in, and they match the seed: class 101,
        // term 6.
        Klass klass = new Klass();
        klass.id = 101;
        TermBean term = new TermBean();
        term.pk = 6;
        presenter.loadAvgWeight(klass, term);
        waitFor("the averages", () -> got[0] != null);
        // boys k-1011 (17.2) and k-1013 (15.1); girl k-1012 (15.8)
        assertEquals(16.15f, got[0].boy_average_weight, 0.01f);
        // This is k-1012's single weight. The boys' line above is (17.2 + 15.1) / 2 = 16.15,
        // within the 0.01 tolerance.
        assertEquals(15.8f, got[0].girl_average_weight, 0.01f);
    }

    /** PlanRequestManager: a week's plans come to the handler; a failed request sends NET_ERROR. */
    @Test
    @SuppressWarnings("unchecked")
    public void planRequestManagerHandsOnPlans() {
        Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler copies the message because the looper recycles msg after
                // handleMessage returns. The copy keeps what and obj for the assertions below.
                got[0] = Message.obtain(msg);
            }
        };
        // The last argument, 7, is the code checked against the message's what below.
        PlanRequestManager.getInstance().requestPlans("101", "2", "0", 1, handler, 7);
        waitFor("the plans", () -> got[0] != null);
        assertEquals(7, got[0].what);
        assertEquals("讲故事", ((List<SchemeWeekBean>) got[0].obj).get(0).plan.title);

        // Cleared so the next waitFor waits for a new message, not the plans already received.
        got[0] = null;
        // This class-999 row has "kids":"bad". The test expects the request for class 999 to fail
        // on it and the handler to receive NET_ERROR.
        b.store.table("plans").add(com.google.gson.JsonParser.parseString("{\"klass_id\":999,\"week\":1,\"plan\":{\"ability\":\"1\"},\"kids\":\"bad\"}").getAsJsonObject());
        try {
            PlanRequestManager.getInstance().requestPlans("999", "0", "0", 1, handler, 7);
            waitFor("the error", () -> got[0] != null);
            assertEquals(Strings.NET_ERROR, got[0].what);
        } finally {
            // Runs in finally, so the row is removed even when the wait or the assertion fails.
            b.store.table("plans").removeAll(b.store.where("plans", "klass_id", 999));
        }
    }

    /** StatRecorder: the record is posted and kept by the server. */
    @Test
    public void statRecorderPostsTheRecord() {
        // No assertion follows. The test fails only if waitFor times out before a stat_records row
        // with this event appears in the store.
        StatRecorder.getInstance().record(Collections.singletonMap("event", "report_open"));
        waitFor("the record", () -> !b.store.where("stat_records", "event", "report_open").isEmpty());
    }
}
