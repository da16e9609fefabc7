package com.fenribex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SystemUtils {

    /**
     * Opens this app's page in the store app.
     */
    public static void openApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openEmailClient(Context context, String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Starts an activity from any context; a running instance of a single-task activity gets the
     * intent through onNewIntent.
     */
    public static void startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Total RAM in bytes as /proc/meminfo gives it, or 0 when it cannot be read.
     */
    public static long getTotalMemory() {
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // e.g. "MemTotal:        2048000 kB"
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
                }
            }
        } catch (Exception e) {
            Logger.e("mg", "Cannot read total memory", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (java.io.IOException e) {
                }
            }
        }
        return 0;
    }
}
