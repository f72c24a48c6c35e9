/*
 * Opens QuestionActivity with no extras against a local Backend started before each test. It
 * follows the principal tab's list into DetailActivity and QuestionVideoActivity, building each
 * from the intent that a row tap starts. Data loads asynchronously, so waitFor advances the main
 * looper and sleeps until a condition holds. The last test removes the active network to check the
 * offline view, and checks that its refresh text reloads the list.
 */
package ralvitec.evaluation.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import ralvitec.evaluation.question.activity.activity.DetailActivity;
import ralvitec.evaluation.question.activity.activity.QuestionActivity;
import ralvitec.evaluation.question.activity.activity.QuestionVideoActivity;

/** The Q&A list (from MeFragment, no extras) opens a question's answer. */
@RunWith(RobolectricTestRunner.class)
public class QuestionModuleTest {

    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 rounds, each advancing the looper clock 50 ms and sleeping 20 ms of real time,
        // which is about 4 s real and 10 s on the looper. It returns quietly on timeout and leaves
        // the failure to the caller's assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The principal tab's list, once loaded. */
    private static RecyclerView principalList(QuestionActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPagerId);
        // A one-element array so the lambda can hand back the list it found.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            // The pager's first child holds the principal tab; the list stays null until the pager
            // has children.
            list[0] = pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(R.id.listViewContent);
            // Waits for exactly 3 rows, the count both list tests index into.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 3;
        });
        assertEquals(3, list[0].getAdapter().getItemCount());
        return list[0];
    }

    /** Binds a row as the list shows it and taps it; returns the screen it opens. */
    @SuppressWarnings("unchecked")
    private static Intent tapRow(QuestionActivity activity, RecyclerView list, int position, String title) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The row is built with view type 0 and bound by hand, and the title check confirms the
        // position holds the expected question before the click.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, position);
        assertEquals(title, ((TextView) row.itemView.findViewById(R.id.questionTitle)).getText().toString());
        row.itemView.performClick();
        // The row's click starts an activity, which is recorded on the activity's shadow and
        // returned here.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listRowOpensItsAnswer() {
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        Intent detail = tapRow(questions, principalList(questions), 0, "如何查看班级的测评报告？");
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());

        DetailActivity answer = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        TextView content = answer.findViewById(R.id.detailContent);
        // The answer body loads asynchronously, so the test waits until it is non-empty before
        // checking the title and the text.
        waitFor(() -> content.getText().length() > 0);
        assertEquals("园长如何查看各班的测评报告？", ((TextView) answer.findViewById(R.id.detailTitle)).getText().toString());
        assertEquals("在“报告”页选择班级和学期，即可查看该班的测评报告。", content.getText().toString());
    }

    private static Object thumbnail(GridView grid, int position) {
        // Builds a fresh cell each call and returns its ImageView drawable, which is null until
        // the picture has loaded.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((ImageView) cell.findViewById(R.id.videoImage)).getDrawable();
    }

    @Test
    public void videoRowOpensThePlayerWithItsMedia() {
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        Intent intent = tapRow(questions, principalList(questions), 2, "测评操作视频");
        assertEquals(QuestionVideoActivity.class.getName(), intent.getComponent().getClassName());

        QuestionVideoActivity video = Robolectric.buildActivity(QuestionVideoActivity.class, intent).setup().get();
        GridView grid = video.findViewById(R.id.videoList);
        TextView name = video.findViewById(R.id.videoPc);
        // Waits for two videos and for the second cell's thumbnail.
        waitFor(() -> grid.getAdapter().getCount() == 2 && thumbnail(grid, 1) != null);
        assertNotNull("thumbnails from the media pictures", thumbnail(grid, 0));
        assertEquals("开始测评", name.getText().toString());
        View second = grid.getAdapter().getView(1, null, grid);
        // Clicking the second cell replaces the videoPc text with the second video's name.
        grid.performItemClick(second, 1, 1);
        assertEquals("结束测评", name.getText().toString());
    }

    @Test
    public void offlineShowsTheErrorAndRefreshRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored for the retry.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, creating the activity shows the no_network toast and the
        // netWorkDisenable view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals(questions.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, questions.findViewById(R.id.netWorkDisenable).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Refresh, once online, hides the error view and loads the list, and principalList waits
        // for its 3 rows.
        questions.findViewById(R.id.refreshText).performClick();
        assertEquals(View.GONE, questions.findViewById(R.id.netWorkDisenable).getVisibility());
        assertNotNull(principalList(questions));
    }
}
