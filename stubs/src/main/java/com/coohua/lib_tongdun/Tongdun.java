// Stand-in for the maker's Tongdun device-risk wrapper: holds the device fingerprint ("black box")
// once one is known; this stand-in computes none, so it stays unset until the app sets it.
package com.coohua.lib_tongdun;

public class Tongdun {
    public static String tdBlackBox;
}
