/*
 * Stores serializable items as one file each in the cache folder, reads back the ones that are
 * VideoInfo, and offers helpers that delete files and folder trees. put writes with Java
 * serialization. getCachedVideos lists the folder, sorts it by name and deserializes each file, so
 * the writer and the reader share only the folder and the file format. Write and read errors are
 * logged and skipped; deleteFile is the one method that throws.
 */
package com.ralvitec.assess.practiceplan.utils;

import android.util.Log;

import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.practiceplan.bean.VideoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Posts waiting for upload, each kept as one serialized file named by its key under
 * AppConfig.LOCAL_CACHE_PATH ("pic" + itemnum), and read back in key order.
 */
public class LocalVideoStore<T extends Serializable> {

    public void put(String key, T item) {
        File dir = new File(AppConfig.LOCAL_CACHE_PATH);
        // The mkdirs result is not checked; if the folder cannot be made, opening the file below
        // fails and the error is logged. A second put with the same key overwrites the earlier
        // file.
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(item);
        } catch (Exception e) {
            Log.e("LocalVideoStore", "put " + key, e);
        }
    }

    public static ArrayList<VideoInfo> getCachedVideos() {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        File[] files = new File(AppConfig.LOCAL_CACHE_PATH).listFiles();
        if (files == null) {
            return videos;
        }
        // File.compareTo orders by path name, so keys sort as strings: "pic10" comes before
        // "pic2".
        Arrays.sort(files);
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object item = in.readObject();
                // Files holding other types are skipped without a log entry. A file that cannot be
                // read is logged and skipped, so one bad file does not lose the rest.
                if (item instanceof VideoInfo) {
                    videos.add((VideoInfo) item);
                }
            } catch (Exception e) {
                Log.e("LocalVideoStore", "read " + file, e);
            }
        }
        return videos;
    }

    public static ArrayList<VideoInfo> getLocalVideos() {
        return getCachedVideos();
    }

    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            clearDir(file.getAbsolutePath());
        }
        // A folder is emptied first because File.delete fails on a non-empty folder; unlike
        // cleanup, a failed delete here throws.
        if (!file.delete()) {
            throw new IllegalStateException("cannot delete " + file);
        }
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                cleanup(file.getAbsolutePath());
            }
        }
    }

    /** Deletes the file or the folder with all it holds. */
    public static void cleanup(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            clearDir(path);
        }
        // The result of delete is not checked here; deleteFile is the variant that reports a
        // failure.
        file.delete();
    }
}
