// Stand-in for the Sensors Data analytics SDK: keeps its settings; it records and sends no events.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;

public class SensorsDataAPI {
    private static SAConfigOptions options;

    public static void sharedInstance(Context context, SAConfigOptions options) {
        SensorsDataAPI.options = options;
    }
}
