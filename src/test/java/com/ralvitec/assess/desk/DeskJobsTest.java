/*
 * Opens the workbench and the twelve desk tools its grid leads to, and drives their forms,
 * pickers, tabs and lists under Robolectric. A screen is reached by tapping a workbench cell
 * through open, which builds whatever activity the tap started. Dialogs are answered through
 * choose, pickDate and pickTime; each confirms the latest dialog and then drains the main looper.
 * Fragment swaps only show after idle has run the queued work, so assertions follow an idle call.
 * The leave screen uses support-library fragments, found with shown, while the notice and plan
 * screens use the platform FragmentManager.
 */
package com.ralvitec.assess.desk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.desk.activity.ApplyResourceActivity;
import com.ralvitec.assess.desk.activity.BaoXiaoActivity;
import com.ralvitec.assess.desk.activity.DayActivity;
import com.ralvitec.assess.desk.activity.HelpActivity;
import com.ralvitec.assess.desk.activity.IntroActivity;
import com.ralvitec.assess.desk.activity.LeaveActivity;
import com.ralvitec.assess.desk.activity.ManageFragment;
import com.ralvitec.assess.desk.activity.MonthActivity;
import com.ralvitec.assess.desk.activity.MyReceiveFragment;
import com.ralvitec.assess.desk.activity.MySendFragment;
import com.ralvitec.assess.desk.activity.NoticeActivity;
import com.ralvitec.assess.desk.activity.ProjectActivity;
import com.ralvitec.assess.desk.activity.PublishActivity;
import com.ralvitec.assess.desk.activity.PunchTimeClockActivity;
import com.ralvitec.assess.desk.activity.ReadJournalFragment;
import com.ralvitec.assess.desk.activity.ReadNoticeFragment;
import com.ralvitec.assess.desk.activity.ScheduleActivity;
import com.ralvitec.assess.desk.activity.ScoreActivity;
import com.ralvitec.assess.desk.activity.UnReadNoticeFragment;
import com.ralvitec.assess.desk.activity.VisitActivity;
import com.ralvitec.assess.desk.activity.WorkActivity;
import com.ralvitec.assess.desk.activity.WriteJournalFragment;
import com.ralvitec.assess.desk.fragment.BusinessTravelFragment;
import com.ralvitec.assess.desk.fragment.JiaBanFragment;
import com.ralvitec.assess.desk.fragment.LeaveFragment;
import com.ralvitec.assess.desk.fragment.MineFragment;
import com.ralvitec.assess.desk.fragment.WaiChuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workbench and the desk tools it opens. The desk sends nothing to the server. */
@RunWith(RobolectricTestRunner.class)
public class DeskJobsTest {

    @Test
    public void theWorkbenchOpensEveryDeskTool() {
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        assertEquals("工作台", text(work, R.id.tvTitle));
        // No cell is checked when the workbench opens.
        assertEquals(GridView.INVALID_POSITION, ((GridView) work.findViewById(R.id.gv_work)).getCheckedItemPosition());
        // Cells 0 through 11 open these tools in this order, each under its own title, and each
        // one's back row finishes it.
        List<Class<?>> tools = Arrays.asList(DayActivity.class, MonthActivity.class, ScoreActivity.class,
                VisitActivity.class, BaoXiaoActivity.class, ApplyResourceActivity.class, LeaveActivity.class,
                NoticeActivity.class, ProjectActivity.class, PunchTimeClockActivity.class, ScheduleActivity.class,
                HelpActivity.class);
        List<String> titles = Arrays.asList("日报", "月报", "业绩日报", "拜访记录", "报销详情", "活动物品申请", "请假出差",
                "公告", "工作计划", "考勤打卡", "课程表", "使用帮助");
        for (int i = 0; i < tools.size(); i++) {
            Activity tool = open(work, i);
            assertEquals(tools.get(i), tool.getClass());
            assertEquals(titles.get(i), text(tool, R.id.tvTitle));
            tool.findViewById(R.id.llBack).performClick();
            assertTrue(tool.isFinishing());
        }
    }

    @Test
    public void eachReportFormShowsItsRowsAndSubmits() {
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        // Each entry holds a workbench cell, a form row and that row's label. The row's input gets
        // "12", and submitting shows the success toast and closes the form.
        Object[][] forms = {{1, R.id.rl_help, "需协调与帮助"}, {2, R.id.layout_month_target, "月目标"},
                {4, R.id.layout_total_money, "总报销金额(元)"}, {5, R.id.layout_num, "数量"}};
        for (Object[] form : forms) {
            Activity screen = open(work, (Integer) form[0]);
            View row = screen.findViewById((Integer) form[1]);
            assertEquals(form[2], text(row, R.id.tv_leaveReason));
            fill(screen, (Integer) form[1], "12");
            screen.findViewById(R.id.rl_submit).performClick();
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
        // Cell 3, the visit form, takes its type from a single-choice dialog; row 2 is "拜访客户".
        VisitActivity visit = (VisitActivity) open(work, 3);
        visit.findViewById(R.id.layout_visit_type).performClick();
        choose(2);
        assertEquals("拜访客户", text(visit, R.id.tv_qingjia_select));
    }

    @Test
    public void leaveAndTripFormsTakeTypesAndTimesFromTheirPickers() {
        // Cell 6. The idle lets the first fragment be added before shown looks for it.
        LeaveActivity leave = (LeaveActivity) open(Robolectric.buildActivity(WorkActivity.class).setup().get(), 6);
        idle();
        View form = shown(leave, LeaveFragment.class).getView();
        form.findViewById(R.id.rl_leaveType).performClick();
        choose(2);
        // Row 2 of the leave-type dialog is "年假".
        assertEquals("年假", text(form, R.id.tv_qingjia_select));
        form.findViewById(R.id.rl_start_time).performClick();
        // DatePickerDialog months count from 0, so 4 is May. The field reads 2018-05-07 with its
        // weekday 星期一, then the 09:30 from the time picker.
        pickDate(2018, 4, 7);
        pickTime(9, 30);
        assertEquals("2018-05-07 星期一 09:30", text(form, R.id.tv_startTime_select));

        leave.findViewById(R.id.tab_chuchai).performClick();
        idle();
        // The chosen tab's text turns white.
        assertEquals(Color.WHITE, ((TextView) leave.findViewById(R.id.tab_chuchai)).getCurrentTextColor());
        View trip = shown(leave, BusinessTravelFragment.class).getView();
        assertEquals("交通工具", text(trip, R.id.tv_qingjia));
        // The trip's finish time takes only a date, with no time picker after it, so the field
        // reads 2018-05-09.
        trip.findViewById(R.id.rl_finish_time).performClick();
        pickDate(2018, 4, 9);
        assertEquals("2018-05-09", text(trip, R.id.tv_finishTime_select));
        trip.findViewById(R.id.rl_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Submitting the trip starts a screen with currIndex 5 in its intent.
        assertEquals(5, shadowOf(leave).getNextStartedActivity().getIntExtra("currIndex", 0));

        int[] tabs = {R.id.tab_waichu, R.id.tab_jiaban, R.id.tab_mine};
        Class<?>[] pages = {WaiChuFragment.class, JiaBanFragment.class, MineFragment.class};
        // Each remaining tab must bring its own fragment to the visible state; shown fails
        // otherwise.
        for (int i = 0; i < tabs.length; i++) {
            leave.findViewById(tabs[i]).performClick();
            idle();
            shown(leave, pages[i]);
        }
        // Back on tab_waichu, the start time takes a date and then a time: 2018-05-08, a 星期二, at
        // 14:05.
        leave.findViewById(R.id.tab_waichu).performClick();
        idle();
        View out = shown(leave, WaiChuFragment.class).getView();
        out.findViewById(R.id.rl_start_time).performClick();
        pickDate(2018, 4, 8);
        pickTime(14, 5);
        assertEquals("2018-05-08 星期二 14:05", text(out, R.id.tv_startTime_select));
    }

    @Test
    public void punchClockListsSignInsAndSignOuts() {
        PunchTimeClockActivity punch = Robolectric.buildActivity(PunchTimeClockActivity.class).setup().get();
        idle();
        // One sign-in tap and one sign-out tap leave three rows, with the sign-in at 1 and the
        // sign-out at 2, so one row is there before either tap.
        punch.findViewById(R.id.iv_qiandao).performClick();
        punch.findViewById(R.id.iv_qiantui).performClick();
        ListView records = punch.findViewById(R.id.punch_time_clock_listview);
        assertEquals(3, records.getAdapter().getCount());
        View in = records.getAdapter().getView(1, null, records);
        View outRow = records.getAdapter().getView(2, null, records);
        assertEquals("签到", text(in, R.id.tv_punch));
        assertEquals("签退", text(outRow, R.id.tv_punch));
        // The location is a fixed text, and the time is formatted as hours, minutes and seconds of
        // two digits each.
        assertEquals("管城商鼎路郑州文森特国际酒店", text(outRow, R.id.tv_punch_location));
        assertTrue(text(in, R.id.tv_punch_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        // tv_intro in a record row starts IntroActivity.
        outRow.findViewById(R.id.tv_intro).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(punch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticesSwitchBetweenUnreadAndReadAndOpenPublishing() {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        idle();
        // Notices open on the unread fragment, and tab_send swaps in the read one.
        assertTrue(notice.getFragmentManager().findFragmentById(R.id.fl_journal) instanceof UnReadNoticeFragment);
        notice.findViewById(R.id.tab_send).performClick();
        idle();
        assertTrue(notice.getFragmentManager().findFragmentById(R.id.fl_journal) instanceof ReadNoticeFragment);
        // right_name starts publishing; the started intent is built into PublishActivity to check
        // its title.
        notice.findViewById(R.id.right_name).performClick();
        Intent publish = shadowOf(notice).getNextStartedActivity();
        assertEquals("发公告", text(Robolectric.buildActivity(PublishActivity.class, publish).setup().get(), R.id.tvTitle));
    }

    @Test
    public void workPlanSwitchesBetweenWritingReadingAndManaging() {
        ProjectActivity plan = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        idle();
        // The plan screen opens on writing, and r_journal swaps in reading.
        assertTrue(plan.getFragmentManager().findFragmentById(R.id.fl_content) instanceof WriteJournalFragment);
        plan.findViewById(R.id.r_journal).performClick();
        idle();
        Fragment read = plan.getFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(read instanceof ReadJournalFragment);
        // A second idle lets the read fragment commit its own child fragment, which starts on
        // MyReceiveFragment.
        idle();
        assertTrue(read.getChildFragmentManager().findFragmentById(R.id.fl_journal) instanceof MyReceiveFragment);
        read.getView().findViewById(R.id.tab_send).performClick();
        idle();
        assertTrue(read.getChildFragmentManager().findFragmentById(R.id.fl_journal) instanceof MySendFragment);
        plan.findViewById(R.id.manage).performClick();
        idle();
        assertTrue(plan.getFragmentManager().findFragmentById(R.id.fl_content) instanceof ManageFragment);
        // After the switches only one fragment is left in the manager, so each switch replaces the
        // shown fragment rather than adding beside it.
        assertEquals(1, plan.getFragmentManager().getFragments().size());
    }

    @Test
    public void scheduleStepsThroughMonthsAcrossYears() {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        String month = text(schedule, R.id.tv_month);
        String year = text(schedule, R.id.tv_year);
        // Counts the steps to January of the next year. If the screen opens on month 5, eight taps
        // go 6 through 12 and then to 1, with the year up by one.
        int steps = 13 - Integer.parseInt(month);
        for (int i = 0; i < steps; i++) {
            schedule.findViewById(R.id.iv_right).performClick();
        }
        assertEquals("1", text(schedule, R.id.tv_month));
        assertEquals(String.valueOf(Integer.parseInt(year) + 1), text(schedule, R.id.tv_year));
        // One step back crosses the year again, to December of the starting year.
        schedule.findViewById(R.id.iv_left).performClick();
        assertEquals("12", text(schedule, R.id.tv_month));
        assertEquals(year, text(schedule, R.id.tv_year));
    }

    /** Taps the workbench cell and builds the screen it starts. */
    static Activity open(WorkActivity work, int cell) {
        GridView grid = work.findViewById(R.id.gv_work);
        // The cell is passed as both position and id. open then builds whichever activity the
        // click started, by the class name in the intent, and passes that intent on.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Intent started = shadowOf(work).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, started).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class not found on the classpath fails the test.
            throw new AssertionError(e);
        }
    }

    /** Types into the input of a labelled form row. */
    static void fill(Activity screen, int rowId, String value) {
        // Sets every EditText that is a direct child of the row; inputs nested deeper are not
        // reached.
        ViewGroup row = screen.findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) {
                ((EditText) row.getChildAt(i)).setText(value);
            }
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs everything queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first support fragment of the given type that is visible; an added but hidden
     * one does not count.
     */
    private static android.support.v4.app.Fragment shown(FragmentActivity host, Class<?> type) {
        for (android.support.v4.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Ticks a row of the open single-choice dialog and confirms it. */
    private static void choose(int row) {
        // The latest dialog, cast to the support AlertDialog. Its list row is clicked, the
        // positive button confirms, and idle runs what the confirmation queued.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * updateDate takes a zero-based month, as the callers' 4 for May shows.
     */
    private static void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePickerDialog) dialog).updateDate(year, month, day);
        ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Sets the time, confirms, and lets the result reach the form before the caller reads it.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
