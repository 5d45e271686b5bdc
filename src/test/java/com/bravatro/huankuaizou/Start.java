package com.bravatro.huankuaizou;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric (through JUnit) against the API server stand-in, prints the texts of the
 * screen a new user sees and writes target/screen.png. With the argument "logged-in" a WeChat user is signed
 * in first, so the start reaches Home.
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) {
            System.setProperty("start.user", args[0]);
        }
        String arch = System.getProperty("os.arch");
        boolean nativeGraphics = "amd64".equals(arch) || "x86_64".equals(arch);
        Result result = JUnitCore.runClasses(nativeGraphics ? ShowScreen.Native.class : ShowScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "OK" : "FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
