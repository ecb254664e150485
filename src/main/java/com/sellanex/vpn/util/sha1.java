/*
 * Offers one static, no-argument method whose call returns without any effect.
 */
package com.sellanex.vpn.util;

/**
 * Holds the static call that the main screen makes at start; nothing tells what it checks.
 */
public final class sha1 {
    private sha1() {
    }

    public static void UDPMSY() {
    }
}
