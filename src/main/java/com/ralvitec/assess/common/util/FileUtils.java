package com.ralvitec.assess.common.util;

import java.io.File;

/**
 * File sizes.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Total size of the file, or of all files under the directory, in the unit given by sizeType
     * (1 bytes, 2 KB, 3 MB, 4 GB), rounded to two decimals. A missing path has size 0.
     */
    public static double getSize(String path, int sizeType) {
        double size = sizeOf(new File(path));
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return Math.round(size * 100) / 100.0;
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
