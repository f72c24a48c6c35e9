/*
 * Compresses a list of images strictly one at a time. compress starts on the first entry. Each
 * success callback from BitmapCompressor writes the new path back into that MediaInfo and starts
 * the next entry. The index field says which entry is in flight.
 */
package cn.finalteam.galleryfinal.compress;

import android.content.Context;

import cn.finalteam.galleryfinal.model.MediaInfo;

import java.util.List;

/**
 * Compresses a list of images one after another with BitmapCompressor, pointing each MediaInfo at
 * its compressed file. The callback gets the list once all are done, or at the first failure.
 */
public class ImageCompressor implements BitmapCompressor.CompressListener {

    private final BitmapCompressor compressor;
    private final List<MediaInfo> photos;
    private final MediaCompressCallback.ListCompressCallback callback;
    /**
     * Position of the photo being compressed; onSuccess uses it to know which MediaInfo the
     * returned path belongs to.
     */
    private int index;

    private ImageCompressor(Context context, CompressConfig config, List<MediaInfo> photos,
                            MediaCompressCallback.ListCompressCallback callback) {
        this.compressor = new BitmapCompressor(context, config);
        this.photos = photos;
        this.callback = callback;
    }

    public static ImageCompressor create(Context context, CompressConfig config, List<MediaInfo> photos,
                                         MediaCompressCallback.ListCompressCallback callback) {
        return new ImageCompressor(context, config, photos, callback);
    }

    public void compress() {
        // A null or empty list is reported through onFailure, with the same list passed back.
        if (photos == null || photos.isEmpty()) {
            callback.onFailure(photos, "no image to compress");
            return;
        }
        index = 0;
        compressor.compress(photos.get(index).getPhotoPath(), this);
    }

    @Override
    public void onSuccess(String filePath) {
        photos.get(index).setPhotoPath(filePath);
        index++;
        // Example: with 3 photos, the third success raises index to 3, which equals size, so the
        // list-level success fires with every path replaced.
        if (index < photos.size()) {
            compressor.compress(photos.get(index).getPhotoPath(), this);
        } else {
            callback.onSuccess(photos);
        }
    }

    @Override
    public void onFailure(String filePath, String errorMsg) {
        // The first failure ends the run. Entries before index already carry compressed paths, and
        // the rest keep their originals.
        callback.onFailure(photos, errorMsg);
    }
}
