/*
 * Captures the top part of a web view as a bitmap, then scales it to a thumbnail, writes it as a
 * JPEG and records the file's path on a history entry. makeScreenShots needs a dimension set
 * through setScreenShotDimension first. It takes the capture height from the view's measured width
 * and the dimension's height-to-width ratio, and it captures only when the view is not wider than
 * it is tall. Capture runs on the calling thread. A Saver thread then takes over the bitmap and
 * runs saveThumbnails, which recycles the full bitmap whether or not scaling works.
 */
package com.fenribex.common.image.screenshot;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.webkit.WebView;

import com.fenribex.download.core.WebHistory;
import com.fenribex.history.WebHistoryManager;
import com.fenribex.util.BitmapUtils;
import com.fenribex.util.Dimension;
import com.fenribex.util.FileUtils;
import com.fenribex.util.IOUtils;
import com.fenribex.util.Logger;
import com.fenribex.web.MainWebView;

import java.io.File;

public abstract class WebViewScreenShotMaker {

    /**
     * Target thumbnail size, whose aspect ratio also fixes how much of the page is captured; while
     * it is null, makeScreenShots logs and returns without capturing.
     */
    private Dimension screenShotDimension;

    /**
     * The file is looked up by prefix and a "WxH" size string, for example prefix thumb42 with a
     * 200x300 size; null is returned when no file could be obtained or the JPEG write reported
     * failure.
     */
    private static File saveThumbnail(Bitmap bitmap, Dimension thumbSize, String titlePrefix) {
        String dimStr = thumbSize.getWidth() + "x" + thumbSize.getHeight();
        File thumbFile = FileUtils.getOrCreateThumbnailFile(titlePrefix, dimStr, "jpg");
        if (thumbFile != null && IOUtils.saveBitmapAsJPEG(thumbFile, bitmap)) {
            Logger.i("mg", "Saved thumbnail to " + thumbFile.getAbsolutePath());
        } else {
            thumbFile = null;
        }
        return thumbFile;
    }

    /**
     * Runs on the Saver thread; the history entry's thumbnail path is updated only when both
     * scaling and saving succeeded, otherwise just a "not saved" timing is logged.
     */
    static void saveThumbnails(WebHistory wh, Dimension thumbSize, Bitmap bitmap, int width, int height, double ratio) {
        long t = SystemClock.uptimeMillis();
        Bitmap thumbBitmap = null;
        // Recomputes the capture height the same way makeScreenShots did: width 720 and ratio 1.5
        // give 1080.0, rounded to 1080.
        double thumbHeightDouble = width * ratio;
        try {
            int thumbHeight = (int) Math.round(thumbHeightDouble);
            thumbBitmap = BitmapUtils.scaleBitmap(bitmap, thumbSize.getWidth(), thumbSize.getHeight(), width, thumbHeight);
        } catch (OutOfMemoryError e) {
            Logger.e("mg", e.getMessage(), e);
        }
        // The full capture is recycled even when scaling failed, because makeScreenShots keeps no
        // reference to it after handing it to Saver.
        bitmap.recycle();
        File thumbFile = null;
        // The prefix ties the thumbnail file to the history entry's id.
        String titlePrefix = "thumb"+wh.getId();
        if (thumbBitmap != null) {
            thumbFile = saveThumbnail(thumbBitmap, thumbSize, titlePrefix);
            // Once written to disk the scaled pixels are no longer needed, so the bitmap is freed
            // straight away.
            thumbBitmap.recycle();
        }
        if (thumbBitmap == null || thumbFile == null) {
            Logger.i("mg", "Thumbnails not saved in " + (SystemClock.uptimeMillis() - t) + "ms");
        } else {
            final String thumbFilePath = thumbFile == null ? null : thumbFile.getAbsolutePath();
            WebHistoryManager.instance.updateThumbnails(wh, thumbFilePath, null);
            Logger.i("mg", "Thumbnails saved in " + (SystemClock.uptimeMillis() - t) + "ms");
        }
    }

    /**
     * The vertical scroll bar is hidden so it is not drawn into the capture, and the previous
     * setting is restored in finally even if drawing throws; out of memory yields null.
     */
    private static Bitmap screenShot(WebView webView, int width, int height) {
        long t = SystemClock.uptimeMillis();
        Bitmap bitmap = null;
        boolean scrollBar = webView.isVerticalScrollBarEnabled();
        webView.setVerticalScrollBarEnabled(false);
        try {
            bitmap = BitmapUtils.loadBitmapFromView(webView, width, height);
        } catch (OutOfMemoryError e) {
            Logger.e("mg", e.getMessage(), e);
            e.printStackTrace();
        } finally {
            webView.setVerticalScrollBarEnabled(scrollBar);
        }
        if (bitmap != null) {
            Logger.i("mg", "Screenshot made in " + (SystemClock.uptimeMillis() - t) + "ms");
        } else {
            Logger.i("mg", "Screenshot failed in " + (SystemClock.uptimeMillis() - t) + "ms");
        }
        return bitmap;

    }

    public Dimension getScreenShotDimension() {
        return screenShotDimension;
    }

    public void makeScreenShots(MainWebView webView, WebHistory hist) {
        if (hist == null) {
            Logger.e("mg", "makeScreenShots() null webHistory");
            return;
        }
        // Read once into a local, so the null check and the later uses see the same object.
        Dimension dimension = screenShotDimension;
        if (dimension == null) {
            Logger.e("mg", "makeScreenShots() null dimension");
            return;
        }
        // Screenshots are only taken while the view is in portrait proportions
        if (webView.getMeasuredWidth() <= webView.getMeasuredHeight()) {
            try {
                // For example, a 200x300 dimension gives ratio 1.5, so a view measured 720 wide is
                // captured as 720x1080.
                double ratio = ((double) dimension.getHeight()) / dimension.getWidth();
                int width = webView.getMeasuredWidth();
                int height = (int) Math.round(width * ratio);
                // Only the capture happens on the calling thread; scaling and the file write run
                // on the Saver thread.
                Bitmap bitmap = screenShot(webView, width, height);
                if (bitmap != null) {
                    Saver saver = new Saver(hist, dimension, bitmap, width, height, ratio);
                    saver.start();
                }
            } catch (Exception e) {
                // Any exception from measuring, capturing or starting the thread is logged, so a
                // failed screenshot never reaches the caller.
                Logger.e("mg", e.getMessage(), e);
            }
        }
    }

    public void setScreenShotDimension(Dimension screenShotDimension) {
        this.screenShotDimension = screenShotDimension;
    }

    /**
     * Single-use thread that carries one captured bitmap and its sizes into saveThumbnails and
     * becomes the bitmap's owner.
     */
    static class Saver extends Thread {

        private WebHistory history;
        private Bitmap bitmap;
        private int width;
        private int height;
        private double ratio;
        private Dimension dimension;

        public Saver(WebHistory history, Dimension dimension, Bitmap bitmap, int width, int height, double ratio) {
            this.history = history;
            this.dimension = dimension;
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
            this.ratio = ratio;
        }

        @Override
        public void run() {
            try {
                saveThumbnails(history, dimension, bitmap, width, height, ratio);
            } catch (Exception e) {
                // Failures while saving are logged so the thread ends without an uncaught
                // exception.
                Logger.e("mg", e.getMessage(), e);
            }
        }
    }
}
