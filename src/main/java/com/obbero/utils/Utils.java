/*
 * Builds the camera capture intent and keeps its output file in the static path, where
 * BossCircleHelper later looks it up. Also shrinks an image file into a new, smaller JPEG in the
 * cache directory.
 */
package com.obbero.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照与图片压缩工具
 */
public class Utils {

    /** 最近一次 photo() 给相机的输出文件 */
    public static String path;

    /**
     * 拍照的Intent: 相机把照片写到外部存储 washer/IMG_时间.jpg, 路径记在 path 里
     */
    public static Intent photo(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), "washer");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // Recorded before the intent leaves because the camera result carries no path back. Each
        // later photo() call overwrites it.
        path = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * 是否有SD卡
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 把图片缩到长边约1000像素以内, 存为缓存目录里的新JPEG, 返回它的路径
     */
    public static String revitionImageSize(String path, Context context) throws IOException {
        if (path == null || new File(path).length() == 0) {
            throw new IOException("no image at " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass reads the width and height without allocating any pixels.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int sample = 1;
        // The sample keeps doubling until the longer side divided by it is at most 1000. A
        // 4000x3000 image tries 1, 2 and 4, giving 4000, 2000 and 1000, so sample ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1000) {
            sample *= 2;
        }
        // Fresh options leave inJustDecodeBounds false, so this decode loads real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // Falls back to the internal cache when no external cache directory is available.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // createTempFile picks a unique name, so earlier outputs are never overwritten.
        File out = File.createTempFile("IMG_", ".jpg", dir);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } finally {
            // The finally block closes the stream and recycles the bitmap even when compress
            // throws.
            fos.close();
            bitmap.recycle();
        }
        return out.getPath();
    }
}
