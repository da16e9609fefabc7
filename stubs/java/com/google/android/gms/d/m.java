// Stands in for Google Tag Manager v4's ContainerHolder.ContainerAvailableListener (the tag-manager
// SDK is not served by any registry). GtmManager imported it under the mis-read name
// com.bumptech.glide.m; that import points here. No container ever arrives, so nothing calls it.
package com.google.android.gms.d;

public interface m {
}
