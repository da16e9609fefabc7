package com.google.android.gms.crypto;

/**
 * The shared state round w reads and writes: one int word per field, changed in place.
 */
class q {

    int A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, X, Y, Z, a, aA,
            aB, aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU,
            aV, aW, aX, aY, aZ, aa, ab, ac, ad, ae, ag, ah, ai, aj, ak, al, am, an, ao, ap,
            aq, ar, as, at, au, av, aw, ax, ay, az, b, bA, bB, bC, bD, bE, bF, bG, bH, bI,
            bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb,
            bc_2, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt, bu,
            bv, bw, bx, by, bz, c, ca, cb, cc, cd, ce, cf, cg, ch, ci, d, e_3, f, g, i, j,
            k, l, m_2, n, o, q, r, s, u, v, w, x, y, z;
}
