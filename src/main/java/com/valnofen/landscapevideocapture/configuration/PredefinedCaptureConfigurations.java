package com.valnofen.landscapevideocapture.configuration;

/**
 * The video sizes and qualities a capture can be configured with.
 */
public class PredefinedCaptureConfigurations {

    public enum CaptureResolution {
        RES_720P(1280, 720);

        public final int width;
        public final int height;

        CaptureResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum CaptureQuality {
        /** Bits per second of video. */
        LOW(1000000);

        public final int bitRate;

        CaptureQuality(int bitRate) {
            this.bitRate = bitRate;
        }
    }
}
