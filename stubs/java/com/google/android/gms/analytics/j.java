// Stands in for Google Analytics v4's HitBuilders.EventBuilder (obfuscated name `j`; the
// play-services analytics API is not served by any registry): collects the parameters of one
// "event" hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class j {

    private final Map<String, String> params = new HashMap<String, String>();

    public j() {
        params.put("&t", "event");
    }

    /** HitBuilder.set(String, String). */
    public j a(String paramName, String paramValue) {
        params.put(paramName, paramValue);
        return this;
    }

    /** HitBuilder.build(). */
    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
