/*
 * Holds one media file's path, duration, type code, MIME type and pixel size, plus a thumbnail
 * that is dropped on serialization. isVideo prefers the MIME type and falls back to MediaUtils on
 * the path. Equality and hashing look at the path and nothing else.
 */
package cn.finalteam.galleryfinal.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralvitec.assess.framework.view2.MediaUtils;

import java.io.Serializable;

/**
 * One picked or listed media file. Equal by path, since copies travel through Intent extras.
 */
public class MediaInfo implements Serializable {

    private String photoPath;
    private int duration;
    private int mediaType;
    private String mimeType;
    private int width;
    private int height;
    /** A decoded cover, kept in memory only. */
    private transient Bitmap cacheThumb;

    public MediaInfo() {
    }

    public MediaInfo(String photoPath, int duration, int mediaType, String mimeType, int width, int height) {
        this.photoPath = photoPath;
        this.duration = duration;
        this.mediaType = mediaType;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Bitmap getCacheThumb() {
        return cacheThumb;
    }

    public void setCacheThumb(Bitmap cacheThumb) {
        this.cacheThumb = cacheThumb;
    }

    /** From the MIME type when known, else from the file extension. */
    public boolean isVideo() {
        if (!TextUtils.isEmpty(mimeType)) {
            // Example: "video/mp4" gives true, and "image/jpeg" gives false even for a path with a
            // video extension, because a non-empty MIME type wins.
            return mimeType.startsWith("video");
        }
        return MediaUtils.isVideoUri(photoPath);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaInfo)) {
            return false;
        }
        String other = ((MediaInfo) o).photoPath;
        // Entries with the same path but different duration or type count as equal, so contains
        // and remove in the selection lists match on path alone. Two null paths are also equal.
        return photoPath == null ? other == null : photoPath.equals(other);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null path hashes to 0.
        return photoPath == null ? 0 : photoPath.hashCode();
    }
}
