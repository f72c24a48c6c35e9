package com.ralvitec.assess.framework.callback;

/**
 * One uploaded file: the local path given and the remote URL it got (null when it failed).
 */
public class UploadResult {

    private final String path;
    private final String url;

    public UploadResult(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
