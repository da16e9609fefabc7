package com.fenribex.util;

import com.fenribex.storage.Storage;

import java.io.File;
import java.io.IOException;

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

    /**
     * The extension of the last path segment of a URL with its leading dot, or an empty string;
     * the query and fragment are not part of it.
     */
    public static String fileExt(String url) {
        if (url == null) {
            return "";
        }

        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }

        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot) : "";
    }

    /**
     * A file named prefix_qualifier.ext in the thumbnails folder, created when missing. Null when
     * the folder or the file cannot be had.
     */
    public static File getOrCreateThumbnailFile(String prefix, String qualifier, String ext) {
        File dir = Storage.getThumbnailsDirectory();
        if (dir == null) {
            return null;
        }

        File file = new File(dir, prefix + "_" + qualifier + "." + ext);
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            Logger.e("mg", e.getMessage(), e);
        }
        return null;
    }
}
