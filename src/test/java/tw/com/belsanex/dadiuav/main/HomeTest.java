package tw.com.belsanex.dadiuav.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;

/** The home tab (B0), the banner's video page, and the news list and detail (B1, B2), on a phone-sized screen. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
public class HomeTest extends AppTest {

    /** MainActivity as the splash opens it, once B0 has filled the home tab. */
    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !main.loadingUtil.isLoading());
        return main;
    }

    /** The server stand-in's records, to set up what no accessor reaches. */
    private server.Data data() throws Exception {
        java.lang.reflect.Field field = server.ApiServer.class.getDeclaredField("data");
        field.setAccessible(true);
        return (server.Data) field.get(server);
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The address the app asked Glide to load into the view. */
    private static Object glideModel(ImageView view) throws Exception {
        return field(new DrawableImageViewTarget(view).getRequest(), "model");
    }

    private static View page(MainActivity main, int position) {
        return main.findViewById(R.id.banner).findViewWithTag("page" + position);
    }

    private static String rowTitle(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    private static boolean shows(ImageView view, int resId) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) view.getContext().getDrawable(resId)).getBitmap());
    }

    /** One B0 answer fills the marquee, the three kinds of banner page and the news rows. */
    @Test
    public void homeTabShowsMarqueeBannerAndNews() throws Exception {
        MainActivity main = home();
        assertEquals("歡迎使用代噴派工系統！作業前請確認天候與風速。", field(main.findViewById(R.id.mv_main), "content"));

        // text: no image, no play mark; image: the picture from the server; video: play mark and thumbnail
        assertNull(((ImageView) page(main, 0).findViewById(R.id.imageView)).getDrawable());
        assertEquals(View.INVISIBLE, page(main, 0).findViewById(R.id.youtubeButton).getVisibility());
        waitFor(() -> ((ImageView) page(main, 1).findViewById(R.id.imageView)).getDrawable() != null);
        assertEquals(View.INVISIBLE, page(main, 1).findViewById(R.id.youtubeButton).getVisibility());
        assertEquals(View.VISIBLE, page(main, 2).findViewById(R.id.youtubeButton).getVisibility());
        assertEquals("https://img.youtube.com/vi/M7lc1UVf-VE/0.jpg", glideModel(page(main, 2).findViewById(R.id.imageView)));

        RecyclerView news = main.findViewById(R.id.recyclerView);
        assertEquals(3, news.getChildCount());
        assertEquals("夏季病蟲害防治說明會", rowTitle(news, 0));
        assertEquals("系統維護公告", rowTitle(news, 2));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.noData).getVisibility());
        screenshot(main, "home"); // the marquee moves from its first drawing on
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        screenshot(main, "home");

        data().news.clear();
        MainActivity empty = home();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noData).getVisibility());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getChildCount());
    }

    /** A tap on the video page plays that video; other pages open nothing; an address with no id gives "error". */
    @Test
    public void videoBannerPlaysInYoutubeActivity() throws Exception {
        MainActivity main = home();
        page(main, 0).performClick();
        page(main, 1).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());

        page(main, 2).performClick();
        YoutubeActivity youtube = next(main, YoutubeActivity.class);
        assertEquals("M7lc1UVf-VE", youtube.getIntent().getStringExtra("youtubeId"));
        WebView player = (WebView) ((ViewGroup) youtube.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE?autoplay=1", shadowOf(player).getLastLoadedUrl());

        data().banners.get(2).url = "https://example.com/clip.mp4";
        MainActivity other = home();
        assertEquals("https://img.youtube.com/vi/error/0.jpg", glideModel(page(other, 2).findViewById(R.id.imageView)));
        page(other, 2).performClick();
        assertEquals("error", next(other, YoutubeActivity.class).getIntent().getStringExtra("youtubeId"));
    }

    /** "More" lists all news (B1); a row there or on the home tab opens its detail (B2), with the default image when it has none. */
    @Test
    public void newsListAndDetail() throws Exception {
        MainActivity main = home();
        RecyclerView homeRows = main.findViewById(R.id.recyclerView);
        homeRows.getChildAt(2).findViewById(R.id.layout).performClick();
        NewsDetailActivity noImage = next(main, NewsDetailActivity.class);
        waitFor(() -> ((TextView) noImage.findViewById(R.id.title)).length() > 0);
        assertEquals("系統維護公告", ((TextView) noImage.findViewById(R.id.title)).getText().toString());
        assertEquals("2025/04/28", ((TextView) noImage.findViewById(R.id.createDate)).getText().toString());
        assertTrue(shows(noImage.findViewById(R.id.newsImage), R.mipmap.fly));

        main.findViewById(R.id.buttonMore).performClick();
        NewsActivity list = next(main, NewsActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("無人機飛行安全守則更新", rowTitle(rows, 1));
        screenshot(list, "news");

        rows.getChildAt(1).findViewById(R.id.layout).performClick();
        NewsDetailActivity detail = next(list, NewsDetailActivity.class);
        ImageView image = detail.findViewById(R.id.newsImage);
        waitFor(() -> image.getDrawable() != null && !shows(image, R.mipmap.fly));
        assertEquals("請各位飛手於作業前詳閱最新飛行安全守則，並確實檢查機體與電池。", ((TextView) detail.findViewById(R.id.news)).getText().toString());
        screenshot(detail, "news_detail");
    }

    /** B0, D1, B1 and B2 failing with an HTTP error: home, the news list and a news detail end their loading and show nothing. */
    @Test
    public void failedRequestsEndLoading() {
        loggedIn("0912345678", "abc123", "1");
        server.failing.addAll(List.of("B0", "D1", "B1", "B2"));
        MainActivity main = home();
        assertNull(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter());
        main.findViewById(R.id.buttonMore).performClick();
        NewsActivity list = next(main, NewsActivity.class);
        waitFor(() -> list.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new android.content.Intent(context(), NewsDetailActivity.class).putExtra("newId", "2")).setup().get();
        waitFor(() -> detail.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        assertEquals("", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }

    /** Replies that come after the user has left home (B0, D1) or a news detail (B2) are dropped. */
    @Test
    public void repliesAfterLeavingAreDropped() {
        loggedIn("0912345678", "abc123", "1");
        synchronized (server) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(NewsDetailActivity.class,
                    new android.content.Intent(context(), NewsDetailActivity.class).putExtra("newId", "2")).setup().pause().stop().destroy();
        }
        runFor1s();
    }
}
