// Stand-in for xUtils 2's BitmapUtils: hands display on to universal-image-loader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
    public BitmapUtils(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** Shows an http(s) URL or a file path in the view; the image arrives later on the main thread. */
    public void display(ImageView view, String uri) {
        boolean web = uri.startsWith("http://") || uri.startsWith("https://");
        ImageLoader.getInstance().displayImage(web ? uri : "file://" + uri, view);
    }
}
