package cn.finalteam.galleryfinal.compress;

/**
 * How BitmapCompressor shrinks an image: by pixels down to maxPixel on the long side, then by
 * JPEG quality down to maxSize bytes.
 */
public class CompressConfig {

    private boolean enablePixelCompress = true;
    private boolean enableQualityCompress = true;
    private int maxSize = 100 * 1024;
    private int maxPixel = 1280;

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig();
    }

    public void enablePixelCompress(boolean enable) {
        enablePixelCompress = enable;
    }

    public boolean isEnablePixelCompress() {
        return enablePixelCompress;
    }

    public void enableQualityCompress(boolean enable) {
        enableQualityCompress = enable;
    }

    public boolean isEnableQualityCompress() {
        return enableQualityCompress;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }
}
