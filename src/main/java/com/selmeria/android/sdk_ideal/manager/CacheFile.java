/*
 * Holds one cache file for the whole process: createFile binds a path and creates the file if it
 * is absent, and getFile returns the last bound file.
 */
package com.selmeria.android.sdk_ideal.manager;

import java.io.File;
import java.io.IOException;

/**
 *缓存日志管理类
 */
public class CacheFile {
 private static CacheFile instance = new CacheFile();
    
    /**
     * The File from the latest createFile call; it is assigned before creation is tried, so it
     * stays set even if creation throws.
     */
    private File file;

    private CacheFile() {}
    
    public static CacheFile getInstance() {
        return instance;
    }
    
    public File getFile() {
        if (file != null) {
            return file;
        }
        return null;
    }
    
    /**
     * Returns true if the file already existed or was just created; a null path returns false and
     * leaves the bound file unchanged.
     */
    public boolean createFile(String cacheFile) throws IOException {
        boolean result = false;
        if (cacheFile == null) {
            return false;
        }
        file = new File(cacheFile);
        if (!file.exists()) {
            result = file.createNewFile();
        } else {
            result = file.exists() ? true : false;
        }
        return result;
    }
    
    /**
     * The result reports only whether an old file was deleted, and is false when none existed,
     * whatever createFile then does.
     */
    public boolean recreateFile(String cacheFile) throws IOException {
        boolean result = false;
        File oldFile = new File(cacheFile);
        if (oldFile.exists()) {
            result = oldFile.delete();
        }
        createFile(cacheFile);
        return result;
    }

    /**
     * Empties the given file by deleting it and recreating it at the same path, which also rebinds
     * the singleton to that path.
     */
    public boolean deleteFile(File file) throws IOException {
        boolean result = false;
        String cacheFile = file.getAbsolutePath();
        if (file.exists()) {
            result = file.delete();
        }
        createFile(cacheFile);
        return result;
    }
}
