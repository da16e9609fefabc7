package com.fenribex.util;

import android.util.Log;

import com.fenribex.storage.Storage;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

public class Logger {

    /**
     * The log file, once configureLog4j has opened it; until then only the system log is written.
     */
    private static java.util.logging.Logger fileLog;

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        if (fileLog != null) {
            fileLog.info(tag + ": " + message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        if (fileLog != null) {
            fileLog.severe(tag + ": " + message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
        if (fileLog != null) {
            fileLog.log(Level.SEVERE, tag + ": " + message, throwable);
        }
    }

    /**
     * Also writes the log to app.log in the logs folder, rotating two files of 1 MB.
     */
    public static void configureLog4j() throws IOException {
        File dir = Storage.getLogsStorageDirectory();
        if (dir == null) {
            return;
        }

        FileHandler handler = new FileHandler(new File(dir, "app%g.log").getAbsolutePath(),
                1024 * 1024, 2, true);
        handler.setFormatter(new SimpleFormatter());
        java.util.logging.Logger log = java.util.logging.Logger.getLogger("com.fenribex");
        log.setUseParentHandlers(false);
        // A second call replaces the file the first one opened.
        for (Handler old : log.getHandlers()) {
            log.removeHandler(old);
            old.close();
        }
        log.addHandler(handler);
        fileLog = log;
    }

    /**
     * One stack frame a line, as a thread dump shows them.
     */
    public static String toString(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                sb.append("\tat ").append(element).append('\n');
            }
        }
        return sb.toString();
    }
}
