// Stands in for Google Tag Manager v4's ContainerHolder (obfuscated name `d.d`; the tag-manager SDK
// is not served by any registry): a holder whose load failed, so it holds no container.
package com.google.android.gms.d;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.n;

public final class d implements n {

    private final Status status;
    private m containerAvailableListener;

    d(Status status) {
        this.status = status;
    }

    /** ContainerHolder.getStatus(). */
    public Status b() {
        return status;
    }

    /** ContainerHolder.refresh(): there is nothing to load from. */
    public void c() {
    }

    /**
     * ContainerHolder.setContainerAvailableListener: kept, never called, since no container ever
     * arrives.
     */
    public void a(m listener) {
        containerAvailableListener = listener;
    }
}
