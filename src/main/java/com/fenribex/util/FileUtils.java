package com.fenribex.util;

public class FileUtils {

    /**
     * The extension without its dot, or an empty string when the name has none.
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }

        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        return dot > slash ? fileName.substring(dot + 1) : "";
    }
}
