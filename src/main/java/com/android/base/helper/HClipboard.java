package com.android.base.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.android.base.application.BaseApp;

public class HClipboard {

    public static void copy(String text) {
        manager().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * The invite code is the inviter's user id, copied as digits. Returns it when the clipboard
     * holds one, else null.
     */
    public static String getInviteCode() {
        ClipData clip = manager().getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        CharSequence text = clip.getItemAt(0).coerceToText(BaseApp.instance());
        if (text == null) return null;
        String code = text.toString().trim();
        return code.matches("\\d+") ? code : null;
    }

    private static ClipboardManager manager() {
        return (ClipboardManager) BaseApp.instance().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
