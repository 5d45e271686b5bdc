package com.android.base.utils;

import java.util.Random;

public class Num {

    private static final Random RANDOM = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int random(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
