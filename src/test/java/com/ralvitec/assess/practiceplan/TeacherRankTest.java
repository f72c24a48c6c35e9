/*
 * A Robolectric test seeds five topics by TEACHER in class 171, opens ClassFragment and switches
 * to the teacher ranking tab. It then checks the ranked list, and the signed-in teacher's own rank
 * and count, against the store.
 */
package com.ralvitec.assess.practiceplan;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.fragment.ClassFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.ralvitec.assess.practiceplan.CircleTests.TEACHER;
import static com.ralvitec.assess.practiceplan.CircleTests.topic;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;

/** The class tab's teacher ranking orders the kindergarten's teachers by the topics they published and shows my own rank. */
@RunWith(RobolectricTestRunner.class)
public class TeacherRankTest {

    @Rule
    public final MainTesting t = new MainTesting(Backend.start());

    @Test
    public void rankingCountsEachTeachersTopics() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        // The loop seeds topic ids 1740 to 1744, all published by TEACHER in class 171.
        for (int i = 0; i < 5; i++) {
            b.store.add("topics", topic(1740 + i, 171, TEACHER, "陈老师", "第" + i + "条", "[]"));
        }

        CircleTests.ownKlass(b, 171);
        MainActivity host = CircleTests.host(t, null, ClassFragment.onJump());
        waitFor("the class circle", () -> host.findViewById(R.id.class_zone_listview) != null);
        // The rank tab is clicked only after the circle list exists; the wait then needs both the
        // ranking list and the own-rank view.
        host.findViewById(R.id.teacher_rank_tab).performClick();
        waitFor("the ranking", () -> host.findViewById(R.id.teacherSequenceContent) != null
                && host.findViewById(R.id.meSequence) != null);
        ListView list = host.findViewById(R.id.teacherSequenceContent);
        // the seeded teachers of kindergarten 1 are not in kindergarten 17's ranking: header and 陈老师
        assertEquals(2, list.getAdapter().getCount());
        // header first, then the teachers from the most topics down
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("陈老师", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The expected count is read from the store rather than fixed at 5, so any other stored
        // topics by TEACHER are counted too.
        assertEquals(String.valueOf(b.store.where("topics", "publisher", TEACHER).size()),
                ((TextView) first.findViewById(R.id.uploadCount)).getText().toString());
        // With a single ranked teacher, the signed-in teacher's own rank is 1 and its count
        // matches the list row.
        assertEquals("1", ((TextView) host.findViewById(R.id.meSequence)).getText().toString());
        assertEquals(String.valueOf(b.store.where("topics", "publisher", TEACHER).size()),
                ((TextView) host.findViewById(R.id.meUploadCount)).getText().toString());
    }
}
