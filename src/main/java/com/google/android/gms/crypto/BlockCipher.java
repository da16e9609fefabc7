package com.google.android.gms.crypto;

/**
 * What BitsliceCipher implements: one call runs its circuit over its shared state.
 */
interface BlockCipher {

    void process(byte[] input, byte[] output);
}
