/*
 * A Robolectric test drives the post editor DynamicStateActivity through its two viewers. It
 * answers the video recorder's started intent with an empty file, opens VideoPlayActivity from the
 * play button and pauses the video with a touch. It then removes the video, answers the photo
 * picker, opens PictureStatusActivity from the grid's first thumbnail and closes it with a click.
 */
package com.ralvitec.assess.practiceplan;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.ralvitec.assess.practiceplan.activity.DynamicStateActivity;
import com.ralvitec.assess.practiceplan.activity.PictureStatusActivity;
import com.ralvitec.assess.practiceplan.activity.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.service.HttpTesting;

import static com.ralvitec.assess.practiceplan.CircleTests.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post editor's recorded video plays in VideoPlayActivity and its photo opens in PictureStatusActivity. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    @Test
    public void videoPlaysAndPausesAndPhotoOpensAndCloses() throws Exception {
        CircleTests.signIn(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DynamicStateActivity.class)
                .putExtra("kid_id", CircleTests.klass(175)).putExtra("friend_type", 1);
        DynamicStateActivity post = Robolectric.buildActivity(DynamicStateActivity.class, start).setup().get();

        // The recorder's result carries the output path and extra-args-output-type false; the file
        // is created empty so that the path exists.
        post.findViewById(R.id.iv_video).performClick();
        File video = new File(post.getFilesDir(), "clip.mp4");
        video.createNewFile();
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra-args-output-file", video.getAbsolutePath()).putExtra("extra-args-output-type", false));
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_video).getVisibility());
        // The player must get the recorded path and be playing at once; a single ACTION_DOWN on
        // the VideoView pauses it and shows iv_play.
        post.findViewById(R.id.iv_video_play).performClick();
        VideoPlayActivity player = follow(post, VideoPlayActivity.class);
        VideoView videoView = player.findViewById(R.id.vv);
        assertEquals(video.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
        long now = SystemClock.uptimeMillis();
        videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_play).getVisibility());
        assertTrue(!videoView.isPlaying());

        // The video is removed before a photo is picked; the picker answer names photo.png in the
        // files dir, which this test does not write.
        post.findViewById(R.id.iv_delete_video).performClick();
        post.findViewById(R.id.iv_picture).performClick();
        MediaInfo photo = new MediaInfo();
        photo.setPhotoPath(new File(post.getFilesDir(), "photo.png").getAbsolutePath());
        ArrayList<MediaInfo> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra-args-selected-photos", photos));
        HttpTesting.waitFor("the photo", () -> ((GridView) post.findViewById(R.id.dg_imgs)).getAdapter().getCount() == 2);
        GridView grid = post.findViewById(R.id.dg_imgs);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_feedback_img).performClick();
        PictureStatusActivity picture = follow(post, PictureStatusActivity.class);
        assertEquals("file://" + photo.getPhotoPath(), picture.getIntent().getStringExtra("path"));
        picture.findViewById(R.id.iv).performClick();
        assertTrue(picture.isFinishing());
    }
}
