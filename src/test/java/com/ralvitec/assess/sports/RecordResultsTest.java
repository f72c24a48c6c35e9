/*
 * Drives InputCollectionInfoActivity the way the baby picker would start it, then reads what
 * reached the test backend's store. The first test types a result in each baby's row, goes through
 * SendMediasActivity to pick a PNG and send it to both babies, hands that screen's result back and
 * submits. The second feeds the screen a baby whose media list mixes a video and pictures, then
 * opens the picture preview. CircleTests.follow and returnResult move between screens, and
 * HttpTesting.waitFor runs the main looper until the backend's answers arrive.
 */
package com.ralvitec.assess.sports;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.bean.sports.SportQuestionDetailBean;
import com.ralvitec.assess.practiceplan.CircleTests;
import com.ralvitec.assess.sports.activity.InputCollectionInfoActivity;
import com.ralvitec.assess.sports.activity.PicPreviewActivity;
import com.ralvitec.assess.sports.activity.SendMediasActivity;
import com.ralvitec.assess.sports.bean.ActivityInfoBean;
import com.ralvitec.assess.sports.bean.CollectionInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.Backend;
import cn.finalteam.galleryfinal.model.MediaInfo;

import static com.ralvitec.assess.practiceplan.CircleTests.follow;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Results typed per baby, with a photo sent to both babies, are submitted; a sent photo opens in the preview. */
@RunWith(RobolectricTestRunner.class)
public class RecordResultsTest {

    @Test
    public void resultsAndPhotoAreSubmittedPerBaby() throws Exception {
        // signIn is given the application and returns the backend whose store collect and the
        // later checks read.
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        InputCollectionInfoActivity input = Robolectric.buildActivity(InputCollectionInfoActivity.class,
                collect(b)).setup().get();
        ListView list = input.findViewById(R.id.collection_info_listview);
        // The list has header views, so its adapter is a HeaderViewListAdapter; rows come from the
        // wrapped adapter, row 0 for k-1771 and row 1 for k-1772, in the order collect passes the
        // babies.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ((EditText) rows.getView(0, null, list).findViewById(R.id.collection_item_fill)).setText("120");
        ((EditText) rows.getView(1, null, list).findViewById(R.id.collection_item_fill)).setText("95");

        // The photo button opens SendMediasActivity, which follow takes from the started intents.
        input.findViewById(R.id.collection_info_take_photo).performClick();
        SendMediasActivity send = follow(input, SendMediasActivity.class);
        // SendMediasActivity may already have opened the picker when it started; only if it has
        // not does a click on the first grid cell open it.
        Intent picker = shadowOf(send).peekNextStartedActivity();
        if (picker == null) {
            GridView medias = send.findViewById(R.id.dg_imgs);
            medias.performItemClick(null, 0, 0);
        }
        // getNextStartedActivity consumes the picker intent so the result can be addressed to it.
        picker = shadowOf(send).getNextStartedActivity();
        MediaInfo photo = new MediaInfo();
        photo.setPhotoPath(png(send).getAbsolutePath());
        ArrayList<MediaInfo> photos = new ArrayList<>();
        photos.add(photo);
        // The chosen photos go back under the picker's extra key as an ArrayList of MediaInfo, as
        // if one PNG had been picked.
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra-args-selected-photos", photos));
        // With the photo added the grid holds two items; waiting for that count lets the picker
        // result be handled before selecting.
        waitFor("the photo", () -> ((GridView) send.findViewById(R.id.dg_imgs)).getAdapter().getCount() == 2);
        // Selecting all babies before submitting is what sends the one photo to both.
        send.findViewById(R.id.btn_select_all).performClick();
        send.findViewById(R.id.tv_submit).performClick();
        // The screen finishes once the upload is answered; returnResult then hands its result to
        // the input screen.
        waitFor("the sent photo", send::isFinishing);
        CircleTests.returnResult(input, send);

        input.findViewById(R.id.btn_next_question).performClick();
        // Submitting stores one answer per baby for question 3001, so the wait ends at two.
        waitFor("the submitted results", () -> b.store.where("sport_answers", "question_id", 3001).size() == 2);
        JsonObject first = b.store.first("sport_answers", "kid_id", "k-1771");
        // k-1771 got 120 from row 0 and one media, whose path keeps the .png of the file written
        // by png.
        assertEquals("120", first.get("answer").getAsString());
        assertEquals(1, first.getAsJsonArray("medias").size());
        assertTrue(first.getAsJsonArray("medias").get(0).getAsJsonObject().get("media_path").getAsString().endsWith(".png"));
        assertEquals("95", b.store.first("sport_answers", "kid_id", "k-1772").get("answer").getAsString());
        // After a successful submit the screen shows 提交成功, closes, and sets isFinish in its
        // result.
        waitFor("the closed screen", input::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(input).getResultIntent().getBooleanExtra("isFinish", false));
    }

    @Test
    public void sentPhotoOpensInThePreviewWithoutTheVideo() {
        Backend b = CircleTests.signIn(RuntimeEnvironment.getApplication());
        ArrayList<ActivityInfoBean> medias = new ArrayList<>();
        // One video, then two pictures, all for the single baby fed in below.
        medias.add(media("http://files.example/sport/v.mp4", true));
        medias.add(media("http://files.example/sport/a.png", false));
        medias.add(media("http://files.example/sport/b.png", false));
        InputCollectionInfoActivity input = Robolectric.buildActivity(InputCollectionInfoActivity.class,
                collect(b)).setup().get();
        ListView list = input.findViewById(R.id.collection_info_listview);
        ArrayList<CollectionInfoBean> infos = new ArrayList<>();
        CollectionInfoBean info = new CollectionInfoBean();
        info.babyBean = baby("k-1771", "小红");
        info.unit = "厘米";
        info.activityInfoList = medias;
        infos.add(info);
        // The intent started by the photo button is answered directly with the babies' collection
        // info, as the media screen would return it.
        input.findViewById(R.id.collection_info_take_photo).performClick();
        shadowOf(input).receiveResult(shadowOf(input).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra-args-key-babies", infos));
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Child 2 of the row's media strip is b.png; with the video left out the preview holds
        // a.png and b.png, so it must open at page 1 of 2.
        View row = rows.getView(0, null, list);
        ((LinearLayout) row.findViewById(R.id.collection_item_medias)).getChildAt(2).performClick();

        PicPreviewActivity preview = follow(input, PicPreviewActivity.class);
        ViewPager pager = preview.findViewById(R.id.pic_preview_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /** The extras SelecetorBabyActivity starts the screen with: two babies and question 3001 (立定跳远). */
    private static Intent collect(Backend b) {
        // Babies k-1771 then k-1772; this order fixes the order of the list rows.
        ArrayList<MyBabyBean> babies = new ArrayList<>();
        babies.add(baby("k-1771", "小红"));
        babies.add(baby("k-1772", "小刚"));
        // The question detail is taken from the backend store and turned by Gson into the bean the
        // screen expects.
        SportQuestionDetailBean detail = new Gson().fromJson(b.store.first("sport_questions", "question_id", 3001),
                SportQuestionDetailBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), InputCollectionInfoActivity.class)
                .putExtra("baby", babies).putExtra("sport_question_detail", detail)
                .putExtra("title", "立定跳远").putExtra("question_id", 3001);
    }

    /**
     * kid_id and bid get the same id; class 177 and grade 1 are the same for every baby.
     */
    private static MyBabyBean baby(String id, String name) {
        MyBabyBean baby = new MyBabyBean();
        baby.kid_id = id;
        baby.bid = id;
        baby.name = name;
        baby.klass_id = 177;
        baby.grade_id = 1;
        return baby;
    }

    private static ActivityInfoBean media(String url, boolean video) {
        ActivityInfoBean media = new ActivityInfoBean();
        media.fileUrl = url;
        media.isVideoFlag = video;
        return media;
    }

    /**
     * Writes an 8 by 8 PNG into the activity's files directory; the stream is closed before the
     * path is handed to the picker result.
     */
    private static File png(Activity context) throws Exception {
        File file = new File(context.getFilesDir(), "result.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
