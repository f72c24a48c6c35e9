/*
 * Holds an immutable snapshot of one file's upload, set once in the constructor; current out of
 * total gives the share done, e.g. 512 of 2048 is 25%.
 */
package com.ralvitec.assess.framework.callback;

/**
 * How far the upload of one file has got.
 */
public class UploadProgress {

    private final String path;
    private final long current;
    private final long total;

    public UploadProgress(String path, long current, long total) {
        this.path = path;
        this.current = current;
        this.total = total;
    }

    public String getPath() {
        return path;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
