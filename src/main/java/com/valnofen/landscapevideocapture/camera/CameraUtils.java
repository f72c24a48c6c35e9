/*
 * Holds static helpers for a camera screen. savePicture writes raw JPEG bytes to a file and
 * decodes them. If the file's EXIF orientation asks for a turn, it rewrites the file as an upright
 * JPEG with the orientation reset, then reports through SaveCallback. The hardware queries use
 * different sources: front-camera presence comes from the old Camera API, feature flags come from
 * PackageManager, and camera2 support counts only when every device is above the legacy level.
 * getScreenOrientation derives the device's natural orientation from display rotation plus
 * configuration.
 */
package com.valnofen.landscapevideocapture.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraUtils {

    private static final String logTag = CameraUtils.class.getSimpleName();

    /**
     * On every failure path the result is null. The success path passes the decoded, possibly
     * rotated bitmap, which is still null if the bytes could not be decoded.
     */
    public static interface SaveCallback {

        public void onResult(Bitmap result, String errorMsg);
    }

    /**
     * Runs synchronously on the calling thread. A non-null callback hears exactly once: either
     * from one of the early error returns or from the final success call. jpegQuality only matters
     * when the image has to be re-encoded after rotation.
     */
    public static void savePicture(File pictureFile, byte[] data, int rotation, int jpegQuality, SaveCallback callback) {
        if (pictureFile == null) {
            String errorMsg = "Error creating media file, check storage permissions.";
            Log.d(logTag, errorMsg);
            notifyCallback(callback, null, errorMsg);
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pictureFile);
            fos.write(data);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            String errorMsg = "File not found: " + e.getMessage();
            Log.e(logTag, errorMsg);
            notifyCallback(callback, null, errorMsg);
            return;
        } catch (IOException e) {
            String errorMsg = "Error accessing file: " + e.getMessage();
            Log.e(logTag, errorMsg);
            notifyCallback(callback, null, errorMsg);
            return;
        } catch (Throwable e) {
            String errorMsg = "Error saving file: " + e.getMessage();
            Log.e(logTag, errorMsg);
            notifyCallback(callback, null, errorMsg);
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // Decoding happens only after the raw bytes are safely on disk. A failed decode leaves
        // bitmap null, which skips the rotation step but still ends in the success callback.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        FileOutputStream fos2 = null;
        try {
            // EXIF is read back from the written file rather than parsed from the byte array.
            ExifInterface exif = new ExifInterface(pictureFile.getAbsolutePath());
            String rotationAttr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            // A missing tag, a mirrored value or any unrecognised value maps to 0, so the file is
            // left as written.
            int rot = exifOrientationToDegrees(rotationAttr);
            Log.d(logTag, "Picture rotation is: " + rot);
            if (rot > 0) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // rotateBitmap recycles the decoded bitmap, so only the rotated copy may be
                    // used from here on.
                    bitmap = rotateBitmap(bitmap, rot);
                    // Rewrite the rotated image and reset the EXIF orientation
                    fos2 = new FileOutputStream(pictureFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos2);
                    fos2.flush();
                    fos2.close();
                    // The pixels are already upright, so the tag is set to normal; otherwise
                    // viewers would turn the image a second time. saveAttributes writes the tag
                    // into the re-encoded file.
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_NORMAL);
                    exif.saveAttributes();
                }
            }
        } catch (Throwable e) {
            Log.e(logTag, "Can't save exif info: " + e.getMessage());
        } finally {
            if (fos2 != null) {
                try {
                    fos2.flush();
                    fos2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        notifyCallback(callback, bitmap, "Save picture successful. ");
    }

    /**
     * Accepts only the exact values 0, 90, 180 and 270. Anything else, such as -90 or 360, yields
     * ORIENTATION_UNDEFINED.
     */
    private static int toExifOrientation(int degrees) {
        if (degrees == 0) {
            return ExifInterface.ORIENTATION_NORMAL;
        } else if (degrees == 90) {
            return ExifInterface.ORIENTATION_ROTATE_90;
        } else if (degrees == 180) {
            return ExifInterface.ORIENTATION_ROTATE_180;
        } else if (degrees == 270) {
            return ExifInterface.ORIENTATION_ROTATE_270;
        }
        return ExifInterface.ORIENTATION_UNDEFINED;
    }

    /**
     * ExifInterface returns the tag as a string, so each constant is compared in its string form.
     * A null argument falls through to 0.
     */
    private static int exifOrientationToDegrees(String exifOrientation) {
        int orientation = 0;
        if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_90).equals(exifOrientation)) {
            orientation = 90;
        } else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_180).equals(exifOrientation)) {
            orientation = 180;
        } else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_270).equals(exifOrientation)) {
            orientation = 270;
        }
        return orientation;
    }

    /**
     * Walks the camera list of the old Camera API and stops at the first front-facing entry. With
     * zero cameras it returns false.
     */
    public static boolean hasFrontCamera() {
        boolean hasFrontCamera = false;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFrontCamera = true;
                break;
            }
        }
        return hasFrontCamera;
    }

    /**
     * Returns src unchanged for a null bitmap or a rotation of 0. The source is recycled only
     * after the rotated copy exists. If the copy runs out of memory, the error reaches the caller
     * and the original bitmap is left intact.
     */
    private static Bitmap rotateBitmap(Bitmap src, int rotation) {
        if (src != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            src.recycle();
            src = rotated;
        }
        return src;
    }

    /**
     * Lets every caller of savePicture pass a null callback.
     */
    private static void notifyCallback(SaveCallback callback, Bitmap output, String errorMsg) {
        if (callback != null) {
            callback.onResult(output, errorMsg);
        }
    }

    /**
     * Returns the natural orientation rather than the current one. Rotation 0 or 180 while showing
     * landscape means the natural orientation is landscape. Rotation 90 or 270 while showing
     * portrait also means landscape. Every other case, such as rotation 90 while showing
     * landscape, gives portrait.
     */
    public static int getScreenOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = context.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Search for the natural position of the device
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                        configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }

    }

    /**
     * True if either a back or a front camera feature is declared.
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * True only when all of these hold: the context is non-null, the API level is Lollipop or
     * later, at least one camera id exists, no id is blank and no camera reports LEGACY hardware
     * level. Any exception, including a null hardware level unboxed by intValue, yields false.
     */
    public static boolean isCamera2Compatible(Context context) {
        boolean isCamera2Compatible = false;
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String[] cameraIdArray = cameraManager.getCameraIdList();
                if (cameraIdArray.length == 0) {
                    return isCamera2Compatible;
                }
                for (String anArray : cameraIdArray) {
                    if (anArray == null || anArray.trim().isEmpty()) {
                        return isCamera2Compatible;
                    }
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(anArray);
                    if (cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL).intValue() == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        return isCamera2Compatible;
                    }
                }
                isCamera2Compatible = true;
            } catch (Throwable ignored) {
                return isCamera2Compatible;
            }
        }
        return isCamera2Compatible;
    }
}
