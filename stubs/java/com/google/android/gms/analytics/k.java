// Stands in for Google Analytics v4's HitBuilders.ExceptionBuilder (obfuscated name `k`; the
// play-services analytics API is not served by any registry): collects the parameters of one
// "exception" hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class k {

    private final Map<String, String> params = new HashMap<String, String>();

    public k() {
        params.put("&t", "exception");
    }

    /** HitBuilder.set(String, String). */
    public k a(String paramName, String paramValue) {
        params.put(paramName, paramValue);
        return this;
    }

    /** HitBuilder.build(). */
    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
