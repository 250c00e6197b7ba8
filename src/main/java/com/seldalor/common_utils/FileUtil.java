/*
 * Deletes recursively: delete and deleteKeepRootDir call each other, so a tree is removed depth
 * first, with files going before the directories that hold them.
 */
package com.seldalor.common_utils;

import java.io.File;

public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void delete(File file) {
        // The children go first because File.delete fails on a non-empty directory; for a plain
        // file listFiles returns null, so only the next line does anything.
        deleteKeepRootDir(file);
        file.delete();
    }

    /**
     * Deletes everything inside a directory and keeps the directory.
     */
    public static void deleteKeepRootDir(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }
}
