/*
 * Robolectric test of SendPicActivity's two horizontal grids. The picture grid starts with four
 * items; the baby grid starts with thirty items in fifteen columns. Clicking a baby toggles its
 * check mark, and the delete control inside a picture cell removes that picture from the adapter.
 */
package act;

import android.view.View;
import android.widget.GridView;

import com.ralvitec.assess.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The picture row holds the four pictures (one can be deleted) and tapping a baby checks it. */
@RunWith(RobolectricTestRunner.class)
public class SendPicActivityTest {

    @Test
    public void babiesToggleAndPicturesDelete() {
        SendPicActivity activity = Robolectric.buildActivity(SendPicActivity.class).setup().get();
        GridView pictures = activity.findViewById(R.id.gv_horizontal_gridview_line);
        GridView babies = activity.findViewById(R.id.gv_horizontal_gridview_student);
        assertEquals(4, pictures.getAdapter().getCount());
        assertEquals(30, babies.getAdapter().getCount());
        assertEquals(15, babies.getNumColumns());

        // The same position is clicked twice: the first click checks only that item, and the
        // second click unchecks it.
        babies.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, babies.getAdapter().getView(3, null, babies).findViewById(R.id.iv_baby_check).getVisibility());
        assertEquals(View.GONE, babies.getAdapter().getView(4, null, babies).findViewById(R.id.iv_baby_check).getVisibility());
        babies.performItemClick(null, 3, 3);
        assertEquals(View.GONE, babies.getAdapter().getView(3, null, babies).findViewById(R.id.iv_baby_check).getVisibility());

        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_delect_pic).performClick();
        assertEquals(3, pictures.getAdapter().getCount());

        // A view built for position 2 is passed as the convertView for position 0. This checks
        // that a recycled cell's delete button acts on the cell's new position: item 0 is removed
        // and the old item 1 moves to the front.
        Object kept = pictures.getAdapter().getItem(1);
        View recycled = pictures.getAdapter().getView(2, null, pictures);
        pictures.getAdapter().getView(0, recycled, pictures).findViewById(R.id.iv_delect_pic).performClick();
        assertEquals(2, pictures.getAdapter().getCount());
        assertSame(kept, pictures.getAdapter().getItem(0));
    }
}
