/*
 * Holds every capture setting CameraActivity reads, built through the nested Builder. Video size
 * and bit rate come from the chosen resolution and quality enums, and the other settings keep
 * their defaults unless a setter changes them. The class is Serializable so that it can travel as
 * an intent extra. Each call to getVideoFile or getPictureFile resolves a fresh output path from
 * the folder and name that were set.
 */
package com.valnofen.landscapevideocapture.configuration;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What CameraActivity captures: video size, bit rate, frame rate and length, whether the record
 * button takes a photo instead of a video, the picture size and JPEG quality, and where the
 * files go. An empty folder means DCIM, an empty name a time-stamped one.
 */
public class CaptureConfiguration implements Serializable {

    private int videoWidth;
    private int videoHeight;
    private int bitRate;
    /**
     * The defaults are 10 seconds of video at 30 fps and JPEG quality 75.
     */
    private int maxDurationMs = 10000;
    private int frameRate = 30;
    private boolean photoCapture;
    /**
     * -1 means the picture size is not set; CameraActivity applies a picture size only when both
     * values are positive.
     */
    private int pictureWidth = -1;
    private int pictureHeight = -1;
    private int jpegQuality = 75;
    private String videoDirectory;
    private String videoName;
    private String pictureDirectory;
    private String pictureName;

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getMaxDurationMs() {
        return maxDurationMs;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public boolean isPhotoCapture() {
        return photoCapture;
    }

    /** -1 keeps the camera's own picture size. */
    public int getPictureWidth() {
        return pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public File getVideoFile() {
        return outputFile(videoDirectory, videoName, "VID_", ".mp4");
    }

    public File getPictureFile() {
        return outputFile(pictureDirectory, pictureName, "IMG_", ".jpg");
    }

    /**
     * An empty or null directory falls back to the public DCIM folder. mkdirs is called on every
     * lookup so that the folder exists before a file is written.
     */
    private static File outputFile(String directory, String name, String prefix, String suffix) {
        File dir = TextUtils.isEmpty(directory)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) : new File(directory);
        dir.mkdirs();
        if (TextUtils.isEmpty(name)) {
            // The timestamp has second precision and uses Locale.US to keep the digits ASCII, so
            // an unnamed video is called VID_, then 15 timestamp characters, then .mp4. Two
            // unnamed captures within the same second get the same path.
            name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + suffix;
        }
        return new File(dir, name);
    }

    public static class Builder {

        /**
         * build returns this same instance, so any setter called on the builder after build also
         * changes the configuration already handed out.
         */
        private final CaptureConfiguration configuration = new CaptureConfiguration();

        public Builder(PredefinedCaptureConfigurations.CaptureResolution resolution,
                       PredefinedCaptureConfigurations.CaptureQuality quality) {
            configuration.videoWidth = resolution.width;
            configuration.videoHeight = resolution.height;
            configuration.bitRate = quality.bitRate;
        }

        /** In seconds. */
        public Builder setMaxDuration(int seconds) {
            // The value is converted to milliseconds here: setMaxDuration(15) stores 15000.
            configuration.maxDurationMs = seconds * 1000;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            configuration.frameRate = frameRate;
            return this;
        }

        public Builder setPhotoCapture(boolean photoCapture) {
            configuration.photoCapture = photoCapture;
            return this;
        }

        /**
         * width and height must both be positive to take effect; jpegQuality is passed unchanged
         * to Camera.Parameters.setJpegQuality.
         */
        public Builder setPictureSize(int width, int height, int jpegQuality) {
            configuration.pictureWidth = width;
            configuration.pictureHeight = height;
            configuration.jpegQuality = jpegQuality;
            return this;
        }

        public Builder setVideoOutput(String directory, String name) {
            configuration.videoDirectory = directory;
            configuration.videoName = name;
            return this;
        }

        public Builder setPictureOutput(String directory, String name) {
            configuration.pictureDirectory = directory;
            configuration.pictureName = name;
            return this;
        }

        public CaptureConfiguration build() {
            return configuration;
        }
    }
}
