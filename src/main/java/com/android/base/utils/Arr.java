/*
 * Null-tolerant collection checks that count null as empty, with size 0.
 */
package com.android.base.utils;

import java.util.Collection;

public class Arr {

    public static boolean any(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }
}
