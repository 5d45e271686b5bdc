package com.tallalix.zxing;

public final class R {

    public static final class raw {
        public static final int beep = 2131623936;
    }
    public static final class string {
        public static final int app_name = 2131689529;
    }
}
