// Stand-in for the Sensors Data analytics SDK's settings: the server URL and the log switch.
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    final String serverUrl;
    boolean enableLog;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions enableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }
}
