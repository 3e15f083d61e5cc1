// Small stand-in for the com.youth.banner library, written for this app.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** A page loader whose pages are plain ImageViews that crop to fill the banner. */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
