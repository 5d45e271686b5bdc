package com.android.base.helper;

import java.text.DecimalFormat;

public class HMoney {

    /**
     * Formats with a DecimalFormat pattern, e.g. ("#.##", 1.5f) gives "1.5".
     */
    public static String format(String pattern, float value) {
        return new DecimalFormat(pattern).format(value);
    }
}
