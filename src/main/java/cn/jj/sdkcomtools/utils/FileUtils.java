/*
 * Checks, deletes and creates paths on the local file system; each method returns false for a null
 * or empty path without touching the disk.
 */
package cn.jj.sdkcomtools.utils;

import java.io.File;

public class FileUtils {

    public static boolean checkIfExist(String path) {
        return !StringUtils.isEmptyString(path) && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        return !StringUtils.isEmptyString(path) && delete(new File(path));
    }

    /**
     * Children are deleted depth-first because a folder must be empty before it can go; their
     * results are not checked, so only the top file's deletion decides the answer.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean createFolder(String path) {
        if (StringUtils.isEmptyString(path)) {
            return false;
        }
        File folder = new File(path);
        // True if the folder already exists or was created with its parents; false if a regular
        // file sits at the path.
        return folder.isDirectory() || folder.mkdirs();
    }
}
