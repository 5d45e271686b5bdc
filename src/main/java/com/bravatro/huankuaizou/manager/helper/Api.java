package com.bravatro.huankuaizou.manager.helper;

/**
 * The app's environment name ("production" or "test"), sent along in H5 urls.
 */
public class Api {

    private static String currentEnv = "production";

    public static void setCurrentEnv(String env) {
        currentEnv = env;
    }

    public static String currentEnv() {
        return currentEnv;
    }
}
