/*
 * A started, unbound service that works through pending posts one at a time, chaining each step
 * through callbacks instead of a loop. uploadNext picks the first cached post not yet tried in
 * this run and uploads its media. publish then sends the post as StatusBean JSON. Every outcome,
 * success or failure, ends by calling uploadNext again. The chain stops when no untried post
 * remains or the network is down. The running flag stops repeated start commands from launching a
 * second chain, and the tried set means each post is attempted at most once per run, so a failing
 * post cannot loop.
 */
package com.ralvitec.assess.practiceplan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.callback.UploadCallback;
import com.ralvitec.assess.framework.callback.UploadProgress;
import com.ralvitec.assess.framework.callback.UploadResult;
import com.ralvitec.assess.framework.presenter.ListPresenter;
import com.ralvitec.assess.practiceplan.bean.StatusBean;
import com.ralvitec.assess.practiceplan.bean.UploadEvent;
import com.ralvitec.assess.practiceplan.bean.VideoInfo;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.toast.UserSession;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Publishes the class circle posts waiting in LocalVideoStore, one after the other: their media go
 * up through ListPresenter, then the topic is sent to {circle}/api/v2/topic/new. A published post
 * leaves the store and an UploadEvent makes the feed reload. A post that fails stays in the store
 * for the next start (DynamicStateActivity after each post, MainActivity on launch).
 */
public class NetworkStateService extends Service {
    /**
     * Also used as the network request tag.
     */
    private static final String TAG = NetworkStateService.class.getSimpleName();

    /**
     * Upload callbacks are posted back through this main-looper handler, so uploadNext and publish
     * run on the main thread whatever thread ListPresenter calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The itemnum values attempted in the current run; cleared only when a new run begins.
     */
    private final Set<String> tried = new HashSet<>();
    private boolean running;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a run is active is ignored, but the active chain reads the store again at
        // each step and so still picks up posts added later.
        if (!running) {
            running = true;
            tried.clear();
            uploadNext();
        }
        // Not recreated if the system kills it; remaining posts wait for the next explicit start.
        return START_NOT_STICKY;
    }

    private void uploadNext() {
        VideoInfo next = null;
        // With no network nothing is chosen, so the run ends at once and every post stays stored.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // Posts already attempted are skipped by the tried set, not by whether they are still
            // in the store.
            for (VideoInfo post : LocalVideoStore.getCachedVideos()) {
                if (!tried.contains(post.itemnum)) {
                    next = post;
                    break;
                }
            }
        }
        if (next == null) {
            // running is reset before stopping so that the next start begins a fresh run.
            running = false;
            stopSelf();
            return;
        }
        final VideoInfo post = next;
        // The post is marked before any upload, so every exit path below counts it as tried.
        tried.add(post.itemnum);
        final List<String> paths = new ArrayList<>();
        if (post.picList != null) {
            for (VideoInfo.PictureBeean media : post.picList) {
                // Takes the first non-null of picPath, videopath and audiopath. An empty string
                // chosen this way is dropped rather than falling back: picPath "" with a videopath
                // set adds nothing for that item.
                String path = media.picPath != null ? media.picPath
                        : media.videopath != null ? media.videopath : media.audiopath;
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            // A post with no media is published at once with an empty file list.
            publish(post, paths, new HashMap<String, String>());
            return;
        }
        new ListPresenter().loadList(paths, new UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(@Nullable UploadProgress... progresses) {
            }

            @Override
            public void onSuccess(@Nullable UploadResult... results) {
                final Map<String, String> urls = new HashMap<>();
                if (results != null) {
                    for (UploadResult result : results) {
                        if (result != null && result.getUrl() != null) {
                            // Keyed by local path so publish can put the URLs back in the order of
                            // paths.
                            urls.put(result.getPath(), result.getUrl());
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When no upload returned a URL the post is not published; it stays stored
                        // for a later run.
                        if (urls.isEmpty()) {
                            uploadNext();
                        } else {
                            publish(post, paths, urls);
                        }
                    }
                });
            }

            @Override
            public void onFailure(@Nullable UploadResult... results) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadNext();
                    }
                });
            }
        });
    }

    /**
     * Builds the status from the post. Only paths that got a URL become files, in the order of
     * paths, so a partly failed upload is published with fewer files.
     */
    private void publish(final VideoInfo post, List<String> paths, Map<String, String> urls) {
        StatusBean status = new StatusBean();
        status.publisher_type = 1;
        OAuthBean user = UserSession.getOAuth(this);
        if (user != null) {
            // Uses the nickname, or the mobile number when the nickname is empty; with no session,
            // publisher_name stays unset.
            status.publisher_name = TextUtils.isEmpty(user.getUserNickName()) ? user.getUserMobile() : user.getUserNickName();
        }
        status.klass_id = new ArrayList<>();
        status.klass_id.add(post.kid_id);
        status.labels = post.labelsList;
        status.visible = new StatusBean.VisibleBean();
        // Class visibility is sent as an empty list, while the kid visibility comes from the post.
        status.visible.klass_ids = new ArrayList<>();
        status.visible.kid_ids = post.visibleList;
        status.message = post.desc;
        status.files = new ArrayList<>();
        for (String path : paths) {
            if (urls.get(path) == null) {
                continue;
            }
            StatusBean.FilesBean file = new StatusBean.FilesBean();
            // Every file gets the post's type and, when voiceTime is set, the same duration.
            file.file_type = post.type;
            file.file_url = urls.get(path);
            if (!TextUtils.isEmpty(post.voiceTime)) {
                file.duration = Integer.parseInt(post.voiceTime);
            }
            status.files.add(file);
        }
        // The topic URL is filled in with the circle base URL, and the status is sent as the JSON
        // body.
        NetworkManager.getInstance().sendStringRequest(String.format(ApiUrls.topicNewUrl, ApiUrls.getCircleUrl()),
                null, JsonParser.getInstance().toJson(status), 0, TAG, null, new ResponseListener() {
                    @Override
                    public void onSuccess(ResponseBuilder response) {
                        // On success the post's cached file "pic" + itemnum is deleted and an
                        // UploadEvent is posted before moving on.
                        new File(AppConfig.LOCAL_CACHE_PATH, "pic" + post.itemnum).delete();
                        EventBus.getDefault().post(new UploadEvent());
                        uploadNext();
                    }

                    @Override
                    public void onFailure(ResponseBuilder response) {
                        // On failure the chain moves on; the post stays marked as tried, so it is
                        // not attempted again until a new run.
                        uploadNext();
                    }
                });
    }
}
