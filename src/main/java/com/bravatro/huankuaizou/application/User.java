package com.bravatro.huankuaizou.application;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.application.BaseApp;
import com.android.base.helper.Pref;
import com.android.base.helper.Pref.Rememberable;
import com.android.base.utils.Str;
import com.coohua.pushsdk.core.PushManager;
import com.bravatro.huankuaizou.BuildConfig;
import com.bravatro.huankuaizou.manager.helper.HImages;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 个人信息
 */
public class User implements Pref.Rememberable {

    public String accessKey;
    public long createTime;
    public int gold;
    public String mobile;
    public String nickName;
    public String photoUrl;
    /**
     * Defaults to restricted, so a fresh User from recent() is restricted until told otherwise.
     */
    public boolean isRestricted = true;
    public String userId;
    public String wxCode;

    /**
     * Never returns null: with nothing saved it returns a new, empty, restricted User.
     */
    public static User recent() {
        User user = Pref.remembered(User.class);
        if (user == null)
            return new User();
        return user;
    }

    /**
     * 登录后
     * 缓存用户信息
     */
    public void begin(String accessKey, String mobile, String photoUrl, String nickName, long createTime, boolean isRestricted) {
        // accessKey must contain "_" because userId is the second segment; for example "k_123_x"
        // gives "123". Without an underscore keys[1] throws, and a null accessKey throws before
        // anything is stored.
        String[] keys = accessKey.split("_");
        userId = keys[1];
        this.nickName = nickName;
        this.mobile = mobile;
        this.photoUrl = photoUrl;
        this.accessKey = accessKey;
        this.createTime = createTime;
        this.isRestricted = isRestricted;

        if (Str.notEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
        bindPush();

        // 缓存
        remember();
    }

    /**
     * Binds the push alias from the current userId together with the app version name.
     */
    public void bindPush() {
        // 推送绑定别名
        PushManager.bindAll(BaseApp.instance(), userId, BuildConfig.VERSION_NAME);
    }

    /**
     * 退出登录
     */
    public void end() {
        // release
        release();
        // release() runs first, so the saved copy is removed after the identity fields are
        // cleared; gold, mobile, createTime and isRestricted stay in memory.
        forget();
    }

    @Override
    public Rememberable forget() {
        return Pref.forget(this);
    }

    public String getAccessKey() {
        return accessKey;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getWxCode() {
        return wxCode;
    }

    public boolean isRestricted() {
        return isRestricted;
    }

    public void release() {
        userId = null;
        accessKey = null;
        photoUrl = null;
        nickName = null;
        wxCode = null;
    }

    @Override
    public Rememberable remember() {
        return Pref.remember(this);
    }

    @Override
    public String rememberKey() {
        return User.class.getName();
    }

    /**
     * When photoUrl is empty the view is not touched and keeps any earlier image.
     */
    public User renderAvatar(ImageView imageView) {
        if (Str.notEmpty(photoUrl)) {
            HImages.glide(imageView.getContext(), photoUrl, imageView, false);
        }
        return this;
    }

    /**
     * Shows gold divided by 10000, floored to two decimals: 12345 gives "1.23" and 500 gives
     * "0.05", with the leading zero forced by the pattern.
     */
    public User renderCredit(TextView textView) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        textView.setText("" + decimalFormat.format(((double) gold) / 10000));
        return this;
    }

    public User renderGold(TextView textView) {
        textView.setText(String.valueOf(gold));
        return this;
    }

    public User renderId(TextView textView) {
        // The view is unhidden only from GONE; an INVISIBLE view stays invisible.
        if (textView.getVisibility() == View.GONE) {
            textView.setVisibility(View.VISIBLE);
        }
        // A null userId is formatted as the text "null".
        textView.setText(String.format(Locale.CHINA, "邀请码: %s", userId));
        return this;
    }

    public User renderNickname(TextView textView) {
        textView.setText(nickName);
        return this;
    }

    public User setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    /**
     * An empty key leaves the previous userId in place. Unlike setUserId, this does not bind push
     * or set the Bugly user id.
     */
    public User setAccessKeyAndUserId(String accessKey) {
        this.accessKey = accessKey;
        if (Str.notEmpty(accessKey)) {
            String[] keys = accessKey.split("_");
            this.userId = keys[1];
        }
        return this;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * None of the setters save; remember() must be called to persist the change.
     */
    public User setGold(int gold) {
        this.gold = gold;
        return this;
    }

    public User setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public User setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public User setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        return this;
    }

    public void setRestricted(boolean restricted) {
        isRestricted = restricted;
    }

    /**
     * The id is stored even when empty, but push binding and the Bugly user id update happen only
     * for a non-empty id.
     */
    public User setUserId(String userId) {
        this.userId = userId;
        // 推送绑定别名
        if (Str.notEmpty(userId)) {
            bindPush();
            CrashReport.setUserId(userId);
        }
        return this;
    }

    public User setWxCode(String wxCode) {
        this.wxCode = wxCode;
        return this;
    }
}
