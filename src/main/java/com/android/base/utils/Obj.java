/*
 * Closes a Closeable without throwing an IOException. It skips null and prints the exception's
 * stack trace instead.
 */
package com.android.base.utils;

import java.io.Closeable;
import java.io.IOException;

public class Obj {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
