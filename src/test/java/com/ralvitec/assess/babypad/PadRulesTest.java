/*
 * Checks the rules beneath the question screens one at a time. It covers how CommandHandler turns
 * teacher command types into the codes posted as CommandEvents, and how PageManager keeps picks in
 * a single-choice question and in type "11", where tap order matters. It also covers how
 * QuestionController accepts or rejects a dropped picture and undoes the last drop. Each rule test
 * builds a bare Activity and FrameLayout, so no paper or backend is involved.
 */
package com.ralvitec.assess.babypad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvitec.assess.babypad.support.PageManager;
import com.ralvitec.assess.babypad.support.QuestionController;
import com.ralvitec.assess.babypad.support2.CommandHandler;
import com.ralvitec.assess.bean.babypadBean.QuestionRectBean;
import com.ralvitec.assess.bean.babypadBean.RequestionInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the question flow rests on. */
@RunWith(RobolectricTestRunner.class)
public class PadRulesTest {

    @Test
    public void teacherCommandsBecomeScreenCommandsAndStartPassesOnce() {
        PadTest.Events events = new PadTest.Events().register();
        try {
            // Traced pair by pair: 12→8, 4→0, the second 4 in a row adds nothing, 7→1, 8→2, 10→6,
            // 2→5, 11→7, 0→4, and the last 4→0 again. That makes ten commands but nine events.
            for (int type : new int[]{12, 4, 4, 7, 8, 10, 2, 11, 0, 4}) {
                CommandHandler.handleCommand("{\"type\":" + type + ",\"data\":{}}");
            }
        } finally {
            events.unregister();
        }
        assertEquals(Arrays.asList(8, 0, 1, 2, 6, 5, 7, 4, 0), events.seen);
    }

    /**
     * Lays the items out in one row, 50 by 50, each 60 to the right of the last: a at x 10, b at
     * 70, c at 130.
     */
    private static List<RequestionInfoBean> items(String... identifies) {
        List<RequestionInfoBean> items = new ArrayList<>();
        for (int i = 0; i < identifies.length; i++) {
            RequestionInfoBean item = new RequestionInfoBean();
            item.identify = identifies[i];
            item.url = null;
            item.x = 10 + 60 * i;
            item.y = 10;
            item.width = 50;
            item.height = 50;
            items.add(item);
        }
        return items;
    }

    @Test
    public void aSingleChoiceMovesWhileTypeElevenKeepsTheTapOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageManager single = new PageManager(activity, new FrameLayout(activity));
        // In question type "1" a tap replaces the earlier pick, so a then c leaves only c, and
        // tapping c again clears it.
        single.showItems(items("a", "b", "c"), null, "1");
        single.setClickMode(single.getClickMode("1"));
        single.setSelectMode(single.getSelectMode("1"));
        single.handleClick(0, 0);
        single.handleClick(2, 0);
        assertEquals(Collections.singletonList("c"), single.getSelectedAnswers());
        single.handleClick(2, 0);
        assertEquals(Collections.emptyList(), single.getSelectedAnswers());

        PageManager ordered = new PageManager(activity, new FrameLayout(activity));
        ordered.showItems(items("a", "b", "c"), null, "11");
        ordered.setClickMode(ordered.getClickMode("11"));
        ordered.setSelectMode(ordered.getSelectMode("11"));
        // In type "11" picks keep tap order, so c then a gives c, a. Tapping c again leaves the
        // list unchanged, with c neither removed nor repeated.
        ordered.handleSpecialClick(2, 0);
        ordered.handleSpecialClick(0, 0);
        ordered.handleSpecialClick(2, 0);
        assertEquals(Arrays.asList("c", "a"), ordered.getSelectedAnswers());
        // restart empties the picks.
        ordered.restart();
        assertEquals(Collections.emptyList(), ordered.getSelectedAnswers());
    }

    @Test
    public void aPictureLetGoOutsideTheTargetGoesBackAndUndoTakesThePutOneBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionController controller = new QuestionController(activity, new FrameLayout(activity));
        QuestionRectBean target = new QuestionRectBean();
        target.x = 300;
        target.y = 0;
        target.width = 200;
        target.height = 200;
        target.putInfos = items("slot1", "slot2");
        // One 200 by 200 target at x 300 with two slots, in question mode "2".
        controller.bindData(items("a", "b"), null, Collections.singletonList(target), null, "2");
        View a = controller.getSelectedViews().get(0);
        View b = controller.getSelectedViews().get(1);

        // Dropping a onto b, which is not a target, counts for nothing and the results stay empty.
        QuestionFlowTest.dragOnto(a, controller.getSelectedViews().get(1));
        assertEquals(Collections.emptyList(), controller.getResults());
        QuestionFlowTest.dragOnto(b, controller.getRangeViews().get(0));
        // Results keep the order of the drops, b then a, and a placed picture is hidden.
        QuestionFlowTest.dragOnto(a, controller.getRangeViews().get(0));
        assertEquals(Arrays.asList("b", "a"), controller.getResults());
        assertEquals(View.INVISIBLE, a.getVisibility());

        // undo takes back only the last drop, a, and shows it again.
        controller.undo();
        assertEquals(Collections.singletonList("b"), controller.getResults());
        assertEquals(View.VISIBLE, a.getVisibility());
    }
}
