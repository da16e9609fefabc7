package com.google.android.gms.crypto;

/**
 * What round w implements: one call runs the round over its shared state.
 */
interface r {

    void a(byte[] in, byte[] out);
}
