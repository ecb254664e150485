/*
 * Like sha1, a single static no-argument method whose body does nothing.
 */
package com.sellanex.vpn.util;

/**
 * Holds the static call that the main screen makes at start; nothing tells what it checks.
 */
public final class sha256 {
    private sha256() {
    }

    public static void MSY256() {
    }
}
