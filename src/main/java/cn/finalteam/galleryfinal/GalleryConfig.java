/*
 * Holds the choices for one opening of the picker, filled through the nested Builder. The Builder
 * writes straight into a single instance and hands that same instance back from build. The Builder
 * has setters for maxSelectCount, multiSelect, showCamera, mediaType and videoMaxSize, so crop,
 * showGif and previewOnClick stay false when built this way. The image loader is not stored here;
 * it is read from GalleryFinal's core config on each call.
 */
package cn.finalteam.galleryfinal;

/**
 * What one opening of the picker allows. Media types: 0 images and videos, 1 images, 2 videos,
 * 3 audio.
 */
public class GalleryConfig {

    private boolean multiSelect;
    private int maxSelectCount;
    private boolean crop;
    private boolean showCamera;
    private boolean showGif;
    private boolean previewOnClick;
    /**
     * Defaults to 1, images only, when the builder never sets it.
     */
    private int mediaType = 1;
    private long videoMaxSize;

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isPreviewOnClick() {
        return previewOnClick;
    }

    public int getMediaType() {
        return mediaType;
    }

    /** The function type follows the media type: 2 is video. */
    public int getFunctionType() {
        return mediaType;
    }

    /** The longest video listed, in milliseconds; 0 or less means no limit. */
    public long getVideoMaxSize() {
        return videoMaxSize;
    }

    public ImageLoader getImageLoader() {
        // Returns null until GalleryFinal.init has run, instead of throwing. The core config is
        // looked up again on each call, so a later init is seen.
        return GalleryFinal.getCoreConfig() == null ? null : GalleryFinal.getCoreConfig().getImageLoader();
    }

    public static class Builder {

        /**
         * The builder fills this one instance in place. Calling build twice returns the same
         * object, and setters called after build still change it.
         */
        private final GalleryConfig config = new GalleryConfig();

        public Builder setMaxSelectCount(int maxSelectCount) {
            config.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        public Builder setMediaType(int mediaType) {
            config.mediaType = mediaType;
            return this;
        }

        public Builder setVideoMaxSize(long videoMaxSize) {
            config.videoMaxSize = videoMaxSize;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
