/*
 * Adapts Glide to the image picker library's loader interface. Thumbnails load with the image
 * mipmap shown while loading, on failure and for a null path, while previews load with default
 * options. The width and height arguments are not used.
 */
package tw.com.belsanex.dadiuav.util;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.imagepicker.loader.ImageLoader;

import tw.com.belsanex.dadiuav.R;

public class GlideImagePickerLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {

        // error covers a failed load, placeholder shows while loading, and fallback shows when
        // path is null.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.image)
                .placeholder(R.mipmap.image)
                .fallback(R.mipmap.image);
        Glide.with(activity)
                .load(path)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {

        RequestOptions options = new RequestOptions();
        // Passing empty options as defaults gives the preview no placeholder or error image.
        Glide.with(activity)
                .setDefaultRequestOptions(options)
                .load(path)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
    }
}
