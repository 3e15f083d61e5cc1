// Small stand-in for the com.youth.banner library, written for this app.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the banner's pages: createImageView is called once per page, then displayImage
 * with that page's entry from setImages.
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
