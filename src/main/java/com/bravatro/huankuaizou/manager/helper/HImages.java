package com.bravatro.huankuaizou.manager.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.base.application.BaseApp;
import com.android.base.utils.DCall;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Image loading through Glide and drawing onto bitmaps (the share card). The drawing methods
 * draw onto the given bitmap, or onto a mutable copy of it, and return the result.
 */
public class HImages {

    /**
     * circle crops the image to a circle.
     */
    public static void glide(Context context, String url, ImageView view, boolean circle) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (circle) {
            request = request.circleCrop();
        }
        request.into(view);
    }

    public static RequestBuilder<Drawable> glideAvatar(Fragment fragment, String url) {
        return Glide.with(fragment).load(url);
    }

    public static void glideDownloadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }

    /**
     * Gives the avatar at width x height, or null when it cannot be loaded.
     */
    public static void downloadAvatar(String url, int width, int height, DCall<Bitmap> call) {
        Glide.with(BaseApp.instance()).asBitmap().load(url).into(new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                call.back(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                call.back(null);
            }
        });
    }

    public static Bitmap drawText(Bitmap bitmap, String text, float x, float y, Paint paint) {
        Bitmap result = mutable(bitmap);
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }

    /**
     * A null bitmap stays null.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Draws bitmap with its top left at (x, y); a null bitmap leaves the background as it is.
     */
    public static Bitmap drawBitmap(Bitmap background, Bitmap bitmap, float x, float y) {
        if (bitmap == null) {
            return background;
        }
        Bitmap result = mutable(background);
        new Canvas(result).drawBitmap(bitmap, x, y, null);
        return result;
    }

    /**
     * Draws the QR code of content, size x size pixels, with its top left at (x, y).
     */
    public static Bitmap drawQrCode(Bitmap background, String content, int size, int x, int y) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            return background;
        }
        int[] pixels = new int[size * size];
        for (int row = 0; row < size; row++) {
            for (int col = 0; col < size; col++) {
                pixels[row * size + col] = matrix.get(col, row) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qrCode = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        return drawBitmap(background, qrCode, x, y);
    }

    private static Bitmap mutable(Bitmap bitmap) {
        return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
