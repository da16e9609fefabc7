package com.google.android.gms.b;

/**
 * What the rounds in this package (ac, ad, x) implement: one call runs a round over their shared state.
 */
interface r {

    void a(byte[] in, byte[] out);
}
