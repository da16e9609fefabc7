/*
 * Stream and bitmap helpers: copy moves every byte from one stream to another, and
 * saveBitmapAsJPEG writes a bitmap to a file as JPEG.
 */
package com.fenribex.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Reads in 8 KB chunks until end of stream and returns the number of bytes copied. Neither
     * stream is closed here.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int count = 0;
        int n;

        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

    /**
     * Writes the bitmap over the file; false when it could not be written.
     */
    public static boolean saveBitmapAsJPEG(File file, Bitmap bitmap) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality is 90 of 100. Opening the stream replaces any existing content, and
            // compress returns false when encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.e("mg", e.getMessage(), e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
