/*
 * Plays the media attached to one question detail and lists all its items in a grid. loadVideo
 * requests the detail by the "code" intent extra. onSuccess then starts the first media item
 * through PlayerController, fills the grid adapter, and starts one ThumbnailTask per item. The
 * tasks write into bitmapCache from worker threads under its lock, and each result passes a copy
 * of the cache to the adapter. Orientation changes switch between a player one third of the screen
 * tall, under the title bar, and a full-screen player. The lifecycle callbacks pause, resume and
 * stop the player and cancel the tasks.
 */
package ralvitec.evaluation.question.activity.activity;

import ralvitec.evaluation.question.activity.adapter.VideoAdapter;
import ralvitec.evaluation.question.activity.bean.DescribeBean;
import ralvitec.evaluation.question.activity.util.ThumbnailLoader;
import ralvitec.evaluation.question.R;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.framework.activity.AbsBaseActivity;
import com.ralvitec.assess.framework.question.control.PlayerController;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.widget.i;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionVideoActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {

    private GridView gridView;
    private VideoAdapter videoAdapter;
    private View spareView;
    private RelativeLayout rootLayout;
    private TextView titleText;
    private LinearLayout titleBar;
    /**
     * True only while the configuration is landscape. onKeyDown uses it to choose what the back
     * key does.
     */
    private boolean fullScreen = false;
    private TextView videoNameText;
    /**
     * Set by onSuccess and read by onItemClick and ThumbnailTask.onPostExecute, so both depend on
     * a successful response having arrived first.
     */
    private DescribeBean describeData;
    /**
     * Refers only to the most recently started task. tasks holds every one of them so that
     * onDestroy can cancel each.
     */
    private ThumbnailTask thumbnailTask;
    private RelativeLayout networkErrorLayout;
    private TextView refreshText;
    private ImageView backButton;
    private RelativeLayout videoBox;
    private LinearLayout contentRoot;
    private View statusBarHolder;
    View playerRootView;
    private i videoPlayer;
    private View contentView;
    private PlayerController playerController;
    private ArrayList<AsyncTask> tasks = new ArrayList();
    /**
     * Keys are indexes into data.get(0).media. The map is shared between the UI thread and the
     * AsyncTask workers, so every access in this class locks the map itself.
     */
    HashMap<Integer, Bitmap> bitmapCache = new HashMap();

    @Override
    protected View createContentView() {
        contentView = View.inflate(this, R.layout.videoview, null);
        return contentView;
    }

    @Override
    protected void bindViews(final View rootView) {
        playerRootView = rootView.findViewById(R.id.playerRootView);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.netWorkDisenable);
        refreshText = (TextView) networkErrorLayout.findViewById(R.id.refreshText);
        refreshText.setOnClickListener(this);
        titleBar = (LinearLayout) rootView.findViewById(R.id.base_title_root);
        titleText = (TextView) rootView.findViewById(R.id.tv_base_title);
        titleText.setText(getString(R.string.detail));
        videoBox = (RelativeLayout) rootView.findViewById(R.id.app_video_box);
        gridView = (GridView) rootView.findViewById(R.id.videoList);
        gridView.setOnItemClickListener(this);
        videoAdapter = new VideoAdapter(this);
        gridView.setAdapter(videoAdapter);
        videoNameText = (TextView) rootView.findViewById(R.id.videoPc);
        // Order matters here: initImageLoader creates videoPlayer and playerController,
        // bindPlayerClick registers on videoPlayer, and updatePlayerHeight needs playerRootView,
        // which is bound above.
        initImageLoader();
        bindPlayerClick();
        updatePlayerHeight();
        ImageView backImage = (ImageView) rootView.findViewById(R.id.img_base_title_back);
        backImage.setOnClickListener(this);
        backButton = (ImageView) rootView.findViewById(R.id.app_video_back);
        backButton.setOnClickListener(this);
        contentRoot = (LinearLayout) rootView.findViewById(R.id.videoViewContentRootView);
        statusBarHolder = rootView.findViewById(R.id.status_bar_holder);
    }

    @Override
    protected void setupListeners(final View rootView) {
        statusBarHolder.setVisibility(View.VISIBLE);
        loadVideo();
    }

    public void loadVideo() {
        int code = getIntent().getIntExtra("code", 0);
        // A code of 0, the default when the extra is absent, makes no request and changes no
        // views.
        if (code != 0) {
            if (!NetworkUtils.isNetworkAvailable(QuestionVideoActivity.this)) {
                ToastUtil.show(QuestionVideoActivity.this, getString(R.string.no_network));
                showNetworkError(true);
            } else {
                // The loading dialog is shown again in onSuccess. It is dismissed once every
                // thumbnail is cached, or when the request fails.
                LoadingDialogHelper.show(QuestionVideoActivity.this);
                showNetworkError(false);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", "" + code);
                String url = String.format(ApiUrls.qcDetailUrl, ApiUrls.getCaseUrl());
                requestManager.dispatchRequest(QuestionVideoActivity.this);
                requestManager.requestKlassesByUrl("get", url, null, params, DescribeBean.class, 0);
            }
        }
    }

    private void showNetworkError(boolean show) {
        if (show) {
            gridView.setVisibility(View.GONE);
            videoNameText.setVisibility(View.GONE);
            playerRootView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            videoNameText.setVisibility(View.VISIBLE);
            playerRootView.setVisibility(View.VISIBLE);
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before bindPlayerClick and before any lifecycle callback that uses
     * playerController, since both fields are created only here.
     */
    private void initImageLoader() {
        videoPlayer = new i(this, playerRootView) {

            @Override
            public i exitFullScreen() {
                i(A() == 1);
                return f(A() != 1 ? 1 : 0);
            }

            @Override
            public i a(List<a_2> list) {
                return super.a(list);
            }

        };
        playerController = new PlayerController(this, videoPlayer);
        videoPlayer.h(View.GONE);
        videoPlayer.g(R.drawable.ic_player_close);
    }

    private void bindPlayerClick() {
        videoPlayer.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener posts to a Handler on the thread it runs on. The runnable
                // then waits 100 ms before calling videoPlayer.y().
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        videoPlayer.y();
                    }
                });
            }
        });
    }

    /**
     * Returns two definitions in fixed order: the first label gets standardUrl and the second gets highUrl.
     * Callers in this class pass the same URL for both.
     */
    public List<a_2> buildDefinitions(String standardUrl, String highUrl) {
        List<a_2> definitions = new ArrayList<>();
        a_2 quality1 = new a_2();
        quality1.b("标清");
        quality1.c(standardUrl);
        a_2 quality2 = new a_2();
        quality2.b("高清");
        quality2.c(highUrl);
        definitions.add(quality1);
        definitions.add(quality2);
        return definitions;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title bar and status-bar spacer, shows the in-player back button,
        // stretches the player to the full screen height and adds FLAG_FULLSCREEN to the window.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen = true;
            titleBar.setVisibility(View.GONE);
            statusBarHolder.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
            params.height = ScreenUtils.getScreenHeight(getApplicationContext());
            playerRootView.setLayoutParams(params);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // Portrait brings the title bar back, hides the in-player back button and restores the
            // one-third height. The status-bar spacer is shown only on Lollipop (API 21) and
            // later.
            fullScreen = false;
            backButton.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                statusBarHolder.setVisibility(View.GONE);
            } else {
                statusBarHolder.setVisibility(View.VISIBLE);
            }
            updatePlayerHeight();
        }
        super.onConfigurationChanged(newConfig);
        // The controller is notified last, after this activity's own views have been adjusted.
        playerController.onConfigurationChanged(newConfig);
    }

    private void updatePlayerHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
        // Example: a screen 1920 px tall gives a player 640 px tall.
        params.height = ScreenUtils.getScreenHeight(getApplicationContext()) / 3;
        playerRootView.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        playerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerController.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playerController.stop();
        // thumbnailTask is only the last task started. The loop below cancels every task in tasks,
        // that one included.
        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
        }
        // Cleared under the lock because worker tasks may still be writing to the map.
        synchronized (bitmapCache) {
            bitmapCache.clear();
        }
        for (int i = 0; i < tasks.size(); i++)
            tasks.get(i).cancel(true);
        tasks.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The displayed name is read from the tapped grid cell's text view, not from describeData.
        String title = ((TextView) view.findViewById(R.id.videoDetailTextView)).getText().toString();
        videoNameText.setText(title);
        playerController.pause();
        playerController.stop();
        // position indexes both the grid and data.get(0).media, so the adapter's cells must follow
        // the media list order. No cover is given, so only the first item gets one, in
        // onPostExecute.
        playerController.startWithCoverBitmap(buildDefinitions(describeData.data.get(0).media.get(position).urls, describeData.data.get(0).media.get(position).urls), null);
        videoAdapter.setSelectedPosition(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refreshText) {
            loadVideo();
        } else if (view.getId() == R.id.app_video_back) {
            videoPlayer.y();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, back calls videoPlayer.y() instead of closing the screen. The method
        // returns false for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                videoPlayer.y();
            } else {
                finish();
            }
        }
        return false;
    }

    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output. The bytes become
        // the player cover in onPostExecute.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        Object data = response.getExtra();
        if (data instanceof DescribeBean) {
            describeData = (DescribeBean) data;
            // The first media item starts at once without a cover. onPostExecute starts it again
            // with a cover after every thumbnail is cached, if playback is still at position 0.
            playerController.startWithCoverBytes(buildDefinitions(describeData.data.get(0).media.get(0).urls,
                    describeData.data.get(0).media.get(0).urls), null);
            videoAdapter.setDescribe(describeData);
            videoAdapter.notifyDataSetChanged();
            videoNameText.setText(describeData.data.get(0).media.get(0).urlNames);
            LoadingDialogHelper.show(QuestionVideoActivity.this);
            for (int i = 0; i < describeData.data.get(0).media.size(); i++) {
                // One task per media item, each given its index and a path. For example, 3 items
                // start 3 tasks with indexes 0, 1 and 2.
                thumbnailTask = new ThumbnailTask();
                tasks.add(thumbnailTask);
                // An item with an empty thumbnail is rendered from its media URL instead, and
                // loadThumbnail then chooses the video path by the .mp4 ending.
                if (TextUtils.isEmpty(describeData.data.get(0).media.get(i).thumbnail)) {
                    thumbnailTask.execute(i, describeData.data.get(0).media.get(i).urls);
                } else {
                    thumbnailTask.execute(i, describeData.data.get(0).media.get(i).thumbnail);
                }
                Log.i("HHHHHHHHH", i + "......." + describeData.data.get(0).media.get(i).urls);
            }
        }
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        LoadingDialogHelper.dismiss();
        showNetworkError(true);
    }

    /**
     * A raw AsyncTask whose params are an Integer index and a String path. doInBackground runs
     * loadThumbnail on a worker thread, and onPostExecute runs on the UI thread.
     */
    public class ThumbnailTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadThumbnail(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Once every media index has an entry the dialog is dismissed, and while playback is
            // still at position 0 the last task to finish sets the cover from index 0.
            synchronized (bitmapCache) {
                if (bitmapCache.size() == describeData.data.get(0).media.size()) {
                    LoadingDialogHelper.dismiss();
                    if (playerController.getCurrentPosition() == 0) {
                        playerController.startWithCoverBytes(buildDefinitions(describeData.data.get(0).media.get(0).urls,
                                describeData.data.get(0).media.get(0).urls), bitmapToBytes(bitmapCache.get(0)));
                    }
                }
                // The adapter gets a copy, so it never holds the map the workers keep writing.
                // This runs after every task, so the grid fills in one cell at a time.
                videoAdapter.setBitmaps(new HashMap<>(bitmapCache));
            }
        }

        protected HashMap<Integer, Bitmap> loadThumbnail(Object[] params) {
            int position = (int) params[0];
            String path = (String) params[1];
            Log.i("HHHHHHHHH", position + "......." + path);
            boolean cached;
            // The check and the put each take the lock separately, and decoding runs without it,
            // so other tasks are not blocked while one thumbnail is built. An index already
            // present is not decoded again.
            synchronized (bitmapCache) {
                cached = bitmapCache.containsKey(position);
            }
            if (!cached) {
                Bitmap thumbnail;
                // Paths ending in .mp4 get a video-frame thumbnail requested at 720 by 720.
                // Anything else, a null path included, goes to createThumbnail.
                if (path != null && path.endsWith(".mp4")) {
                    thumbnail = ThumbnailLoader.createVideoThumbnail(path, 720, 720);
                } else {
                    thumbnail = ThumbnailLoader.createThumbnail(path);
                }
                synchronized (bitmapCache) {
                    bitmapCache.put(position, thumbnail);
                }
            }
            // Returns the shared map itself, and onPostExecute does not use this value; it reads
            // bitmapCache directly.
            return bitmapCache;
        }
    }
}
