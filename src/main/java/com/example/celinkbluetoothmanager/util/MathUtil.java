/*
 * Random numbers from one shared java.util.Random.
 */
package com.example.celinkbluetoothmanager.util;

import java.util.Random;

/**
 * Number helpers of the CELINK SDK.
 */
public final class MathUtil {

    private static final Random RANDOM = new Random();

    private MathUtil() {
    }

    /** A random whole number from min to max, both included. */
    public static int randomRange(int min, int max) {
        // nextInt's bound is exclusive, hence the +1: for 3 to 5 it draws 0 to 2 and returns 3 to
        // 5.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
