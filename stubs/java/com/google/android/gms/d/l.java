// Stands in for Google Tag Manager v4's TagManager (obfuscated name `d.l`; the tag-manager SDK is
// not served by any registry): every container load answers that there is no container.
package com.google.android.gms.d;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class l {

    private static l instance;

    private l() {
    }

    /** TagManager.getInstance(Context). */
    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    /**
     * TagManager.loadContainerPreferNonDefault(String, int): nothing is loaded, not even the
     * default container, so the holder reports a failed status and holds no container.
     */
    public PendingResult<d> a(String containerId, int defaultContainerResourceId) {
        return new PendingResult<d>(new d(new Status(false, "no container " + containerId)));
    }
}
