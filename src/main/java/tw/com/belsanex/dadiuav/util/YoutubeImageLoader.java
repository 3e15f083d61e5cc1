/*
 * Gives the banner library a view factory that inflates youtube_banner with no parent for each
 * page, and leaves displayImage for subclasses to fill that view.
 */
package tw.com.belsanex.dadiuav.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.youth.banner.loader.ImageLoaderInterface;

import tw.com.belsanex.dadiuav.R;

/**
 * 圖片加載器
 * 必須實作ImageLoaderInterface
 */
public abstract class YoutubeImageLoader implements ImageLoaderInterface {

    //這個必須實現，創建view用
    @Override
    public View createImageView(Context context)
    {
        return LayoutInflater.from(context).inflate(R.layout.youtube_banner, null);
    }
}
