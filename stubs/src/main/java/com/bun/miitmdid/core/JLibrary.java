// Stand-in for the MSA device-id SDK's loader (com.bun.miitmdid): the real one loads the SDK's native
// part; this stand-in has none to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
