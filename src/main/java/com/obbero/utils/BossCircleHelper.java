/*
 * Gets an image file path for an activity, either from the camera or from the gallery.
 * showChoosePhotoDialog starts one of two activities for result, with request codes from KeyBean.
 * The activity must then pass its onActivityResult arguments to dealWithPhoto. That method
 * resolves a path, compresses it through Utils.revitionImageSize when asked, and hands it to the
 * callback. The camera branch depends on the static Utils.path, which Utils.photo set when it
 * built the capture intent.
 */
package com.obbero.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.obbero.washer.bean.KeyBean;

import java.io.File;
import java.io.IOException;

/**
 * 选择照片(拍照或相册)并取回文件路径
 */
public class BossCircleHelper {

    private static BossCircleHelper instance;

    /**
     * The context argument is not used. The one shared instance is created lazily, and
     * synchronized keeps concurrent first calls from creating two.
     */
    public static synchronized BossCircleHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BossCircleHelper();
        }
        return instance;
    }

    /**
     * 弹出拍照/从相册选择的对话框
     */
    public void showChoosePhotoDialog(final Activity activity, View parent, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera. Any other index opens the gallery picker.
                        if (which == 0) {
                            activity.startActivityForResult(Utils.photo(activity), KeyBean.SELECT_CAMER);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, KeyBean.SELECT_PICTURE);
                        }
                    }
                })
                .show();
    }

    /**
     * 从拍照或相册的返回里取出照片路径(compress 为 true 时先压缩), 交给 onPhotoChoose
     */
    public void dealWithPhoto(Activity activity, int requestCode, Intent data, boolean compress, OnPhotoChoose onPhotoChoose) {
        String path = null;
        if (requestCode == KeyBean.SELECT_CAMER) {
            // A camera writing to a given output returns no path, so the path recorded by
            // Utils.photo is used, and only if the camera actually wrote that file.
            if (Utils.path != null && new File(Utils.path).exists()) {
                path = Utils.path;
            }
        } else if (requestCode == KeyBean.SELECT_PICTURE && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // A file URI already carries the path. Other URIs are resolved through the DATA column
            // of the media store, and a cursor with no rows leaves path null.
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                }
            }
        }
        // A cancelled pick, an unknown request code or a URI that cannot be resolved all end here,
        // and the callback is never called.
        if (path == null) {
            return;
        }
        if (compress) {
            try {
                // If compressing fails, the error is only logged and the callback is skipped.
                path = Utils.revitionImageSize(path, activity);
            } catch (IOException e) {
                LogUtil.e("BossCircleHelper", e.getMessage());
                return;
            }
        }
        onPhotoChoose.onPhotoChoose(path);
    }

    public interface OnPhotoChoose {
        void onPhotoChoose(String path);
    }
}
