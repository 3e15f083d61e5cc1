// Small stand-in for the com.lzy.imagepicker library, written for this app.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Draws picker images. The app supplies a Glide implementation through ImagePicker.setImageLoader.
 */
public interface ImageLoader {

    /** Draws a grid thumbnail; width and height are the cell size in pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /** Draws an image at preview size. */
    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
