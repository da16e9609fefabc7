// Stands in for Google Play services' Result (obfuscated name `common.api.n`; the tag-manager SDK
// is not served by any registry): what a pending call answers with.
package com.google.android.gms.common.api;

public interface n {
}
