/*
 * Bitmap helpers: encoding to a Base64 string, and adding an image to the system image store
 * through MediaStore.
 */
package com.torvebex.lib_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * JPEG编码后的Base64，不换行
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail; JPEG has no alpha channel, so transparency is not
        // preserved.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 保存到相册，bmp为null时不保存
     */
    public static void saveBmp2Gallery(Context context, Bitmap bmp, String name) {
        if (bmp != null) {
            // name becomes the image title; no description is given.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, name, null);
        }
    }
}
