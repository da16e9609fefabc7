// Stands in for Google Play services' ResultCallback (obfuscated name `common.api.o`; the
// tag-manager SDK is not served by any registry): receives the answer of a pending call.
package com.google.android.gms.common.api;

public interface o<R extends n> {

    void onResult(R result);
}
