/*
 * Turns an image Uri into a file path and decodes that file at a reduced size. Call getOptions
 * first to read only the dimensions, then pass the same Options object to getBitmapByPath, which
 * picks a sample size from them and decodes the pixels.
 */
package com.iot.angico.frame.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片路径与按屏幕尺寸压缩
 */
public class BitmapUtil {

    /**
     * Uri 对应的文件路径（file:// 直接取路径，content:// 查媒体库）
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file Uris carry the path directly, so no media query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Any other scheme asks the content resolver for the DATA column; with no cursor or no
        // row, null is returned.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 只读图片的宽高
     */
    public static BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 按屏幕宽高缩小后读出图片
     */
    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int screenWidth, int screenHeight)
            throws FileNotFoundException {
        int sampleSize = 1;
        // Doubles the sample size while halving once more would still reach the screen width or
        // height. Example: a 4000x3000 image on a 1080x1920 screen: at 1, 2000 ≥ 1080, so it
        // becomes 2; at 2, 1000 and 750 are both below, so 2 is kept and the image decodes at
        // about 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= screenWidth || options.outHeight / (sampleSize * 2) >= screenHeight) {
            sampleSize *= 2;
        }
        // The options still have inJustDecodeBounds set from getOptions; clearing it makes this
        // call decode pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
