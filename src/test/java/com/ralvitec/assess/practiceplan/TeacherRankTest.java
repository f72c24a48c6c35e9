package com.ralvitec.assess.practiceplan;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.fragment.TeacherSequenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.ralvitec.assess.practiceplan.CircleTests.TEACHER;
import static com.ralvitec.assess.practiceplan.CircleTests.topic;
import static com.ralvitec.assess.practiceplan.CircleTests.waitFor;
import static org.junit.Assert.assertEquals;

/** I3: the teacher ranking orders the teachers by the topics they published and shows my own rank. */
@RunWith(RobolectricTestRunner.class)
public class TeacherRankTest {

    @Test
    public void rankingCountsEachTeachersTopics() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 5; i++) {
            b.store.add("topics", topic(1740 + i, 174, TEACHER, "陈老师", "第" + i + "条", "[]"));
        }

        CircleTests.Host host = CircleTests.Host.show(CircleTests.klass(174), new TeacherSequenceFragment());
        ListView list = host.findViewById(R.id.teacherSequenceContent);
        waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                && host.findViewById(R.id.meSequence) != null);
        // header first, then the teachers from the most topics down
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("陈老师", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(String.valueOf(b.store.where("topics", "publisher", TEACHER).size()),
                ((TextView) first.findViewById(R.id.uploadCount)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(R.id.meSequence)).getText().toString());
        assertEquals(String.valueOf(b.store.where("topics", "publisher", TEACHER).size()),
                ((TextView) host.findViewById(R.id.meUploadCount)).getText().toString());
    }
}
