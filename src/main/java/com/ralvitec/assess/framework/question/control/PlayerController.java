/*
 * Gives the player a question's video sources and then puts a cover into its thumbnail, loaded
 * from a URL, a bitmap or encoded bytes. The remaining methods pass the screen's lifecycle and
 * orientation on to the player. The URL path uses the shared ImageLoader, and initialises it with
 * defaults when the app has not done so.
 */
package com.ralvitec.assess.framework.question.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.widget.i;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Gives a question's video to the player with its cover in the player's thumbnail, and passes the
 * screen's lifecycle and orientation on to the player.
 */
public class PlayerController {

    /**
     * Used only to reach the application context when the image loader needs initialising.
     */
    private final Context context;
    private final i player;

    public PlayerController(Context context, i player) {
        this.context = context;
        this.player = player;
    }

    public void startWithCoverUrl(List<a_2> sources, String coverUrl) {
        startWithCoverUrlPlaceholder(sources, coverUrl, 0);
    }

    public void startWithCoverUrlPlaceholder(List<a_2> sources, String coverUrl, int placeholderRes) {
        // The sources are given to the player first, so the video is set even when there is no
        // thumbnail view to show a cover in.
        player.a(sources);
        ImageView thumbnail = player.getThumbnail();
        if (thumbnail == null) {
            return;
        }
        // A placeholderRes of 0 means no placeholder is set, which is what startWithCoverUrl
        // passes.
        if (placeholderRes != 0) {
            thumbnail.setImageResource(placeholderRes);
        }
        if (coverUrl != null) {
            ImageLoader loader = ImageLoader.getInstance();
            // ImageLoader refuses to display before init, so a default setup is made once; the
            // application context keeps the loader from holding this screen.
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
            // The placeholder is shown while loading and on failure; covers are cached in memory
            // only, not on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholderRes).showImageOnFail(placeholderRes).cacheInMemory(true).build();
            loader.displayImage(coverUrl, thumbnail, options);
        }
    }

    public void startWithCoverBitmap(List<a_2> sources, Bitmap cover) {
        player.a(sources);
        // A null cover, or a player without a thumbnail, leaves the thumbnail as it was.
        if (cover != null && player.getThumbnail() != null) {
            player.getThumbnail().setImageBitmap(cover);
        }
    }

    public void startWithCoverBytes(List<a_2> sources, byte[] cover) {
        // Bytes that cannot be decoded give a null bitmap and so no cover; null bytes are not
        // decoded at all.
        startWithCoverBitmap(sources, cover == null ? null : BitmapFactory.decodeByteArray(cover, 0, cover.length));
    }

    /** Full screen (no status bar) in landscape. */
    public void onConfigurationChanged(Configuration newConfig) {
        player.i(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void pause() {
        player.B();
    }

    public void resume() {
        player.d();
    }

    /** Stops playing and shows the cover again. */
    public void stop() {
        player.k();
    }

    public void release() {
        player.release();
    }

    /** The playing position in ms. */
    public int getCurrentPosition() {
        // The position is read from the player's progress bar and is 0 when the player has none.
        return player.getProgressBar() == null ? 0 : player.getProgressBar().getProgress();
    }
}
