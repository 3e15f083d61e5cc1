package tw.com.belsanex.dadiuav.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the YouTube video whose id comes in the extra "youtubeId", in YouTube's embedded player.
 */
public class YoutubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youtubeId") + "?autoplay=1");
    }

    /**
     * The id that follows youtu.be/, watch?v=, /videos/ or embed/ in a YouTube address, or "" when
     * it holds none.
     */
    public static String extractYTId(String url) {
        Matcher matcher = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed/)[^#&?]*").matcher(url);
        return matcher.find() ? matcher.group() : "";
    }
}
