/*
 * Builder over a SpannableString that sets text sizes on character ranges, then hands back the
 * string.
 */
package com.android.base.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class HSpannable {

    private final SpannableString spannable;

    private HSpannable(String text) {
        spannable = new SpannableString(text);
    }

    public static HSpannable with(String text) {
        return new HSpannable(text);
    }

    /**
     * Text size in dp for the characters from start (inclusive) to end (exclusive).
     */
    public HSpannable size(int sizeDp, int start, int end) {
        // The true flag makes sizeDp a dp value scaled by density; for example, size(20, 0, 2) on
        // "12.5" enlarges "12".
        spannable.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString toSpannable() {
        return spannable;
    }
}
