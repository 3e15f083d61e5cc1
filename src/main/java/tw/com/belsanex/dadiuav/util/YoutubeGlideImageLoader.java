/*
 * Fills each banner page inflated from youtube_banner according to the banner's type. Text hides
 * the play button and loads nothing. Image and any unknown type load banner_url with Glide. Video
 * loads a thumbnail built from the YouTube id and shows the play button. The object must be an
 * Api.BannerObject.Banner, and the view must contain imageView and youtubeButton.
 */
package tw.com.belsanex.dadiuav.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.main.YoutubeActivity;

/**
 * youtube專用圖片加載器
 * 可以客製化，參數bannerObject包含很多資訊，橫幅類型，連結等等
 */
public class YoutubeGlideImageLoader extends YoutubeImageLoader {

    @Override
    public void displayImage(Context context, Object object, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        ImageView youtubeButton = (ImageView) view.findViewById(R.id.youtubeButton);

        // A non-Banner object throws ClassCastException here, and a null banner type throws
        // NullPointerException in the string switch below.
        Api.BannerObject.Banner banner = (Api.BannerObject.Banner) object;

        // 客製化邏輯，可根據banner物件設定圖片等資訊
        switch (banner.getBanner_type()) {
            case "text":
                youtubeButton.setVisibility(View.INVISIBLE);
                break;
            case "image":
                Glide.with(context).load(banner.getBanner_url()).into(imageView);
                youtubeButton.setVisibility(View.INVISIBLE);
                break;
            case "video":
                String thumbnailHost = "https://img.youtube.com/vi/";
                String videoId = getYouTubeId(banner.getBanner_url());
                String embedId = YoutubeActivity.extractYTId("https://www.youtube.com/embed/");
                // The thumbnail address joins thumbnailHost, the extractYTId result for the bare
                // embed prefix, the extracted video id and /0.jpg, in that order.
                String result = thumbnailHost + embedId + videoId + "/0.jpg";
                Glide.with(context).load(result).into(imageView);
                youtubeButton.setVisibility(View.VISIBLE);

                break;
            default:
                Glide.with(context).load(banner.getBanner_url()).into(imageView);
                youtubeButton.setVisibility(View.INVISIBLE);
        }
    }

    private String getYouTubeId(String youTubeUrl) {
        // The lookbehind starts the match just after youtu.be/, watch?v=, /videos/ or embed/, and
        // the match runs until #, & or ?. For watch?v=abc123&t=5 the id is abc123.
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if (matcher.find()) {
            return matcher.group();
        } else {
            // With no match, the literal error becomes the video id, and the thumbnail request
            // uses it as it is.
            return "error";
        }
    }

    @Override
    public View createImageView(Context context)
    {
        // Inflated with no parent, like the base class, so the banner library attaches the view
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.youtube_banner, null);
    }
}
