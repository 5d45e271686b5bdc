package com.bravatro.huankuaizou.manager.helper;

import com.bravatro.huankuaizou.BuildConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request keys and signatures: MD5 hex of the values followed by the application id as salt, so
 * the server can check them by computing the same.
 */
public class HApi {

    private static final String SALT = BuildConfig.APPLICATION_ID;

    /**
     * Key of the app for the recommend service: md5(salt).
     */
    public static String getBaskKey() {
        return md5(SALT);
    }

    /**
     * md5(rnd + appCurVersion + salt); e.g. sign("7", "100") signs "7100com.bravatro.huankuaizou".
     */
    public static String sign(String rnd, String appCurVersion) {
        return md5(rnd + appCurVersion + SALT);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
