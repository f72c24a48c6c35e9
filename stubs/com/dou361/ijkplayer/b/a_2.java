/* Stand-in for dou361 ijkplayer (jjdxm_ijkplayer, not served on Maven Central), under the names the app calls; plays through android.media.MediaPlayer. */
package com.dou361.ijkplayer.b;

/** One playable quality of a video: its name ("标清", "高清") and its URL. */
public class a_2 {

    private String stream;
    private String url;

    /** Sets the quality name. */
    public a_2 b(String stream) {
        this.stream = stream;
        return this;
    }

    /** Sets the URL. */
    public a_2 c(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }
}
