/*
 * Has only a private constructor and one static method whose body is empty, so calling it does
 * nothing.
 */
package com.sellanex.ultrasshservice.util;

/**
 * Holds the static call that the main screen makes at start; nothing tells what it checks.
 */
public final class SegurityPro {
    private SegurityPro() {
    }

    public static void MSYSECURITY() {
    }
}
