/*
 * Supplies values that differ per installed package, all read from the running app: the package
 * name as crash-report id, a hash of it as check-in id, and the app label as display name. The
 * single instance is built lazily through abt on the first strategy() call.
 */
package com.android.base.application;

import android.content.Context;
import android.os.Bundle;

import com.android.base.controller.AbstractSingleTon;

/**
 * Holds the values that differ from one app package to another.
 */
public class PkgModifyManager {

    /**
     * newObj ignores its bundle and reads BaseApp.instance(), so the first strategy() call must
     * come after BaseApp.onCreate has stored that instance.
     */
    public static AbstractSingleTon<PkgModifyManager> abt = new AbstractSingleTon<PkgModifyManager>() {
        @Override
        public PkgModifyManager newObj(Bundle bundle) {
            return new PkgModifyManager(BaseApp.instance());
        }
    };

    public final Strategy strategy;

    private PkgModifyManager(Context context) {
        final String pkg = context.getPackageName();
        // Name and label are read once here; the strategy returns these same captured strings on
        // every call.
        final String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        strategy = new Strategy() {
            @Override
            public String buglyAppId() {
                return pkg;
            }

            // Masking the sign bit keeps the id non-negative: a hash of -5 becomes 2147483643.
            @Override
            public int checkInId() {
                // Stable per package, so apps of the same maker keep separate calendar events.
                return pkg.hashCode() & 0x7fffffff;
            }

            @Override
            public String appChiName() {
                return label;
            }
        };
    }

    public static Strategy strategy() {
        return abt.getInstance().strategy;
    }

    public interface Strategy {
        String buglyAppId();

        int checkInId();

        String appChiName();
    }
}
