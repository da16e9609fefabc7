// Stands in for Google Tag Manager v4's Container (obfuscated name `d.a`, written `a_2` by the
// decompiler; the tag-manager SDK is not served by any registry): a container with no values.
package com.google.android.gms.d;

public class a_2 {

    /** Container.getString(String): "" for a key the container lacks, as the SDK answers. */
    public String a(String key) {
        return "";
    }
}
