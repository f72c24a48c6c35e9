package com.ralvitec.assess.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.fragment.AboutFragment;
import com.ralvitec.assess.fragment.FeedbackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.activity.PhotoSelectActivity;
import cn.finalteam.galleryfinal.model.MediaInfo;

import static com.ralvitec.assess.MainTesting.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SettingActivity as the Me tab opens it: feedback (text and up to 4 photos from the picker) and About. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void feedbackTakesTextAndUpToFourPhotos() {
        SettingActivity screen = open(FeedbackFragment.TAG);
        TextView submit = screen.findViewById(R.id.tv_base_title_function);
        submit.performClick();
        assertEquals(screen.getString(R.string.feedback_submit_empty_warning), ShadowToast.getTextOfLatestToast());
        EditText content = screen.findViewById(R.id.etv_feedback_content);
        content.setText("图片上传很慢");
        assertTrue(submit.isSelected());
        content.setText(" ");
        assertFalse(submit.isSelected());

        GridView grid = screen.findViewById(R.id.dg_imgs);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pick = started(screen, PhotoSelectActivity.class);
        assertEquals(4, GalleryFinal.getFunctionConfig().getMaxSelectCount());
        ArrayList<MediaInfo> photos = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            MediaInfo photo = new MediaInfo();
            photo.setPhotoPath("/sdcard/DCIM/Camera/IMG_" + i + ".jpg");
            photos.add(photo);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra-args-selected-photos", photos));
        shadowOf(screen.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("/sdcard/DCIM/Camera/IMG_3.jpg", ((MediaInfo) grid.getAdapter().getItem(3)).getPhotoPath());
        assertTrue(submit.isSelected());

        submit.performClick();
        assertEquals(screen.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity screen = open(AboutFragment.TAG);
        assertEquals("版本号：1.0.1", ((TextView) screen.findViewById(R.id.tv_app_version)).getText().toString());
        screen.findViewById(R.id.img_base_title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private static SettingActivity open(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("extra-args-switch-fragment", tag);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }
}
