/*
 * Wraps a MediaScannerConnection built on the application context. scanFile sends a file straight
 * to the connection when it is up. Otherwise it queues the path and MIME type and asks to connect,
 * and onMediaScannerConnected drains the queue. Both paths lock on the pending list.
 */
package cn.finalteam.galleryfinal.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds files to the media store. Files asked for before the scanner connects are scanned once it
 * does.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    /**
     * Each entry is a pair: index 0 is the path, index 1 the MIME type.
     */
    private final List<String[]> pending = new ArrayList<>();

    public MediaScanner(Context context) {
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public void scanFile(String path, String mimeType) {
        synchronized (pending) {
            if (connection.isConnected()) {
                connection.scanFile(path, mimeType);
            } else {
                pending.add(new String[]{path, mimeType});
                connection.connect();
            }
        }
    }

    @Override
    public void onMediaScannerConnected() {
        synchronized (pending) {
            for (String[] file : pending) {
                connection.scanFile(file[0], file[1]);
            }
            // Cleared under the same lock. A scanFile arriving during the drain waits, then finds
            // the connection up instead of adding to a list about to be cleared.
            pending.clear();
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

    public void release() {
        // After this, a later scanFile queues its file and connects again.
        connection.disconnect();
    }
}
