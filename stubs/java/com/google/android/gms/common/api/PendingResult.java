// Stands in for Google Play services' PendingResult (its obfuscated name is never written in the
// code; the tag-manager SDK is not served by any registry): hands a fixed answer to its callback
// from the main looper, after the call that set the callback has returned.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class PendingResult<R extends n> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** PendingResult.setResultCallback(ResultCallback, long, TimeUnit). */
    public void a(final o<R> callback, long time, TimeUnit unit) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
