/*
 * Builds a personalised share image and sends it to another app chosen by a channel string. The
 * usual path runs share, which fetches a share URL, into singleShareForH5, which loads the account
 * and checks the target app is installed, then shareTo, which downloads the avatar,
 * downloadRNoAppIdBackground, which picks a background, and shareMomentRNoAppId, which draws date,
 * steps, name, avatar and a QR code onto it. The finished bitmap either goes to a caller-supplied
 * DCall or is saved by getFileByBitmap and sent with an explicit ACTION_SEND intent. Each such
 * intent is started for result with REQUEST_CODE_SHARE.
 */
package com.bravatro.huankuaizou.manager.helper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.base.application.BaseApp;
import com.android.base.controller.BaseFragment;
import com.android.base.helper.HSystem;
import com.android.base.helper.Storage;
import com.android.base.helper.Toast;
import com.android.base.helper.Ui;
import com.android.base.net.exception.ApiException;
import com.android.base.utils.DCall;
import com.android.base.utils.FragmentUtils;
import com.android.base.utils.Obj;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderFarm;
import com.bravatro.huankuaizou.remote.model.ShareInfo;
import com.bravatro.huankuaizou.remote.model.VmShareUrl;
import com.bravatro.huankuaizou.song.model.VmAccountInfo;
import com.bravatro.huankuaizou.utils.AppFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;

public class HShare {
    /**
     * Request code given to startActivityForResult by both intent-building methods here, so the
     * fragment can tell share results apart in onActivityResult.
     */
    public static final int REQUEST_CODE_SHARE = 101;
    /**
     * Channel keys compared in the switch statements of singleShareForH5 and shareMomentRNoAppId;
     * any other string matches no case and nothing is shared.
     */
    public static final String SHARE_CHANNEL_WX = "wechat";
    public static final String SHARE_CHANNEL_MOMENT = "moment";
    public static final String SHARE_CHANNEL_QQ = "qq";
    public static final String SHARE_CHANNEL_QZONE = "qzone";


    /**
     * Sends the image to the activity named by componentNameQQ; the QZONE channel is routed here
     * as well.
     */
    public static void shareQQImage(Fragment fragment, File imageFile) {
        shareImageTo(fragment, imageFile, componentNameQQ());
    }

    /**
     * Explicit component for the QQ-channel share activity; starting it throws
     * ActivityNotFoundException if that package or activity is not on the device.
     */
    public static ComponentName componentNameQQ() {
        return new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    public static void shareWXImage(Fragment fragment, File imageFile) {
        shareImageTo(fragment, imageFile, componentNameWX());
    }

    /**
     * Same intent shape as shareImageTo but aimed at componentNameWXCircle, with desc attached
     * under the extra key "Kdescription" and a missing target reported by toast instead of thrown.
     * A null fragment or file returns without doing anything.
     */
    public static void shareMomentImage(Fragment fragment, String desc, File imageFile) {
        if (fragment == null || imageFile == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra("Kdescription", desc);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BaseApp.instance().getApplicationContext(), AppFileProvider.class.getName(), imageFile);
            } else {
                uri = Uri.fromFile(imageFile);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setComponent(componentNameWXCircle());
            fragment.startActivityForResult(intent, REQUEST_CODE_SHARE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.show("未安装微信");
        }
    }

    public static ComponentName componentNameWX() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static ComponentName componentNameWXCircle() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    /**
     * Only a null fragment is checked here; there is no catch, so a missing target activity
     * reaches the caller as ActivityNotFoundException.
     */
    public static void shareImageTo(Fragment fragment, File imageFile, ComponentName componentName) {
        if (fragment == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiving activity read the content URI; without this grant it cannot open
            // the image.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(BaseApp.instance().getApplicationContext(), AppFileProvider.class.getName(), imageFile);
        } else {
            uri = Uri.fromFile(imageFile);
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setComponent(componentName);
        fragment.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }

    /**
     * Fetches the server share link, decorates it through the HUrl builder chain and continues
     * into singleShareForH5 with a null title; a failed request only shows a toast.
     */
    public static void share(BaseFragment fragment, String shareType) {
        LoaderFarm.getInstance().getShareUrl().subscribe(new ResponseObserver<VmShareUrl>(null) {
            @Override
            public void onSuccess(VmShareUrl data) {
                String url = HUrl.with(data.url).putEnv().putOs().putPkgId().putUserId().toUrl();
                singleShareForH5(fragment, shareType, null, url);
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                Toast.show("获取分享链接失败，请稍后再试！");
            }
        });
    }


    /**
     * Loads the current account to fill a ShareInfo with avatar URL, user id, nickname and
     * shareUrl, then calls shareTo with a null DCall, so the image is sent to the app rather than
     * returned. Null account data ends the flow silently.
     */
    public static void singleShareForH5(BaseFragment fragment, final String shareType, final String shareTitle, final String shareUrl) {
        LoaderFarm.getInstance().getAccountInfo()
                .subscribe(new ResponseObserver<VmAccountInfo>(null) {
                    @Override
                    public void onSuccess(VmAccountInfo data) {
                        if (data != null) {
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.userHeadImg = data.userData.photoUrl;
                            shareInfo.userId = data.userData.userId;
                            shareInfo.shareH5 = shareUrl;
                            shareInfo.nickName = data.userData.nickName;
                            // QQ and QZONE both require isInstalledQQ, MOMENT and WX both require
                            // isInstalledWx; an unknown channel matches no case and has no effect.
                            switch (shareType) {
                                case SHARE_CHANNEL_QQ: {
                                    if (HSystem.isInstalledQQ()) {
                                        shareTo(fragment, shareInfo, shareType, null);
                                    } else {
                                        Toast.show("未安装QQ");
                                    }
                                }
                                break;
                                case SHARE_CHANNEL_QZONE: {
                                    if (HSystem.isInstalledQQ()) {
                                        shareTo(fragment, shareInfo, shareType, null);
                                    } else {
                                        Toast.show("未安装QQ");
                                    }
                                }
                                break;
                                case SHARE_CHANNEL_MOMENT: {
                                    if (HSystem.isInstalledWx()) {
                                        shareTo(fragment, shareInfo, shareType, null);
                                    } else {
                                        Toast.show("未安装微信");
                                    }
                                }
                                break;
                                case SHARE_CHANNEL_WX: {
                                    if (HSystem.isInstalledWx()) {
                                        shareTo(fragment, shareInfo, shareType, null);
                                    } else {
                                        Toast.show("未安装微信");
                                    }
                                }
                                break;
                            }
                        }
                    }
                });

    }

    /**
     * Picks the card background: an empty bgimage, or a Glide download that fails, falls back to
     * the bundled asset share_default_bg.webp, otherwise the downloaded bitmap is used. In all
     * three cases drawing continues in shareMomentRNoAppId with the same avatar, channel and
     * callback.
     */
    public static void downloadRNoAppIdBackground(Fragment fragment, ShareInfo shareInfo, Bitmap avatarBitmap, String shareType, DCall<Bitmap> call) {
        if (TextUtils.isEmpty(shareInfo.bgimage)) {
            shareMomentRNoAppId(fragment, shareInfo, HSystem.getImageFromAssetsFile("share_default_bg.webp"), avatarBitmap, shareType, call);
        } else {
            HImages.glideDownloadBitmap(BaseApp.instance(), shareInfo.bgimage, new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    shareMomentRNoAppId(fragment, shareInfo, HSystem.getImageFromAssetsFile("share_default_bg.webp"), avatarBitmap, shareType, call);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    shareMomentRNoAppId(fragment, shareInfo, resource, avatarBitmap, shareType, call);
                }
            });
        }
    }

    /**
     * Downloads the avatar at 56×56 first; the background step starts only inside the avatar
     * callback, so drawing begins after both downloads have finished.
     */
    public static void shareTo(BaseFragment fragment, ShareInfo shareInfo, final String shareType, DCall<Bitmap> call) {
        HImages.downloadAvatar(shareInfo.userHeadImg, 56, 56, new DCall<Bitmap>() {
            @Override
            public void back(Bitmap result) {
                downloadRNoAppIdBackground(fragment, shareInfo, result, shareType, call);
            }
        });
    }


    /**
     * Returns silently if the background is null or the fragment is no longer on screen; in that
     * case call is never invoked. Text and images go onto the background at fixed coordinates.
     */
    public static void shareMomentRNoAppId(Fragment fragment, ShareInfo shareInfo, Bitmap backgroundBitmap, Bitmap avatarBitmap, String shareType, DCall<Bitmap> call) {
        if (backgroundBitmap == null || FragmentUtils.isUnvalid(fragment)) return;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January reads 0 and needs the +1.
        int month = (calendar.get(Calendar.MONTH) + 1);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar numbers the week Sunday as 1 through Saturday as 7; the chain below maps each
        // number to the character appended after the weekday prefix.
        String dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(dayOfWeek)) {
            dayOfWeek = "天";

        } else if ("2".equals(dayOfWeek)) {
            dayOfWeek = "一";
        } else if ("3".equals(dayOfWeek)) {
            dayOfWeek = "二";

        } else if ("4".equals(dayOfWeek)) {
            dayOfWeek = "三";


        } else if ("5".equals(dayOfWeek)) {
            dayOfWeek = "四";

        } else if ("6".equals(dayOfWeek)) {
            dayOfWeek = "五";

        } else if ("7".equals(dayOfWeek)) {
            dayOfWeek = "六";

        }
        textPaint.setTextSize(Ui.sp2px(16));
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        // Each drawing result is reassigned to backgroundBitmap so the next step draws onto the
        // returned bitmap.
        backgroundBitmap = HImages.drawText(backgroundBitmap, "星期" + dayOfWeek, 568 * 1.0f - 8, 160 * 1.0f + 4, textPaint);
        String mon; // 月
        // Pads month and day to two digits, e.g. March 5 is drawn as "03.05".
        if (month < 10) {
            mon = "0" + month;
        } else mon = String.valueOf(month);
        String dayStr; // 日
        if (day < 10) {
            dayStr = "0" + day;
        } else
            dayStr = String.valueOf(day);
        textPaint.setTextSize(Ui.sp2px(16));
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        backgroundBitmap = HImages.drawText(backgroundBitmap, mon + "." + dayStr, 572 * 1.0f - 8, 100 * 1.0f + 2, textPaint);
        int stepCount = App.getCurrentStep();
        textPaint.setTextSize(Ui.sp2px(12));
        textPaint.setColor(Color.parseColor("#1C79FF"));
        backgroundBitmap = HImages.drawText(backgroundBitmap, stepCount + "步", 202 * 1.0f, 1170 * 1.0f, textPaint);
        textPaint.setTextSize(Ui.sp2px(11));
        textPaint.setColor(Color.parseColor("#8E8E8E"));
        backgroundBitmap = HImages.drawText(backgroundBitmap, "今日步数", 200 * 1.0f, 1230 * 1.0f, textPaint);

        // Integer division by 20 truncates, e.g. 4530 steps gives 226; the step count is read
        // again from App instead of reusing stepCount.
        int calories = App.getCurrentStep() / 20;
        textPaint.setTextSize(Ui.sp2px(12));
        textPaint.setColor(Color.parseColor("#1C79FF"));
        backgroundBitmap = HImages.drawText(backgroundBitmap, calories + "卡", 388 * 1.0f, 1170 * 1.0f, textPaint);
        textPaint.setTextSize(Ui.sp2px(11));
        textPaint.setColor(Color.parseColor("#8E8E8E"));
        backgroundBitmap = HImages.drawText(backgroundBitmap, "卡路里", 386 * 1.0f, 1230 * 1.0f, textPaint);
        textPaint.setTextSize(Ui.sp2px(10));
        textPaint.setColor(Color.parseColor("#323232"));
        // Falls back to the user id when the nickname is empty.
        backgroundBitmap = HImages.drawText(backgroundBitmap, TextUtils.isEmpty(shareInfo.nickName) ? (shareInfo.userId) : shareInfo.nickName, 80 * 1.0f, 1080 * 1.0f, textPaint);
        textPaint.setTextSize(Ui.sp2px(10));
        textPaint.setColor(Color.parseColor("#323232"));
        backgroundBitmap = HImages.drawText(backgroundBitmap, "我的邀请码：" + shareInfo.userId, 360 * 1.0f, 1080 * 1.0f, textPaint);
        // The 56×56 avatar download is scaled to a 30 dp square before being placed on the card.
        avatarBitmap = HImages.resizeImage(avatarBitmap, Ui.dip2px(30), Ui.dip2px(30));
        backgroundBitmap = HImages.drawBitmap(backgroundBitmap, avatarBitmap, 80 * 1.0f, 1140 * 1.0f);
        // The QR code encodes shareInfo.shareH5, the decorated share link, and the returned bitmap
        // is the one that gets shared.
        Bitmap shareBitmap = HImages.drawQrCode(backgroundBitmap, shareInfo.shareH5, 120, 560, 1136);

        // A non-null call receives the bitmap and nothing is sent; with a null call the bitmap is
        // saved to a file and the channel's share activity is opened.
        if (call != null) {
            call.back(shareBitmap);
        } else {
            switch (shareType) {
                case SHARE_CHANNEL_QQ: {
                    // Each case passes width 0 to getFileByBitmap, so every share writes to the
                    // same share_0.png.
                    shareQQImage(fragment, getFileByBitmap(shareBitmap, 0));
                }
                break;
                case SHARE_CHANNEL_QZONE: {
                    shareQQImage(fragment, getFileByBitmap(shareBitmap, 0));
                }
                break;
                case SHARE_CHANNEL_MOMENT: {
                    shareMomentImage(fragment, "", getFileByBitmap(shareBitmap, 0));
                }
                break;
                case SHARE_CHANNEL_WX: {
                    shareWXImage(fragment, getFileByBitmap(shareBitmap, 0));
                }
                break;
            }
        }
    }


    /**
     * Writes the bitmap into a sharePic folder under the external cache directory and returns the
     * File in all cases; with a null bitmap or a failed open the returned path may be empty or
     * absent. widthPx only affects the file name.
     */
    public static File getFileByBitmap(Bitmap bitmap, int widthPx) {

        String path = Storage.with(BaseApp.instance()).getExternalCacheDir().getPath() + File.separator + "sharePic";
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only this last level, so it relies on the cache directory already
            // existing.
            dir.mkdir();
        }
        File f = new File(path + File.separator + "share_" + widthPx + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            if (null != bitmap) {
                // Encoded as JPEG at quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // In finally so the stream is released after both a successful write and an exception.
            Obj.close(fos);
        }
        return f;
    }
}
