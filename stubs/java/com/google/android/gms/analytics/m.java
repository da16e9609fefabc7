// Stands in for Google Analytics v4's HitBuilders.ScreenViewBuilder (obfuscated name `m`; the
// play-services analytics API is not served by any registry): collects the parameters of one
// "screenview" hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class m {

    private final Map<String, String> params = new HashMap<String, String>();

    public m() {
        params.put("&t", "screenview");
    }

    /** HitBuilder.build(). */
    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
