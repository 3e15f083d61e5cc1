package tw.com.belsanex.dadiuav.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;
import tw.com.belsanex.dadiuav.main.MainFragment;
import tw.com.belsanex.dadiuav.pushMessage.PushMessageFragment;
import tw.com.belsanex.dadiuav.setting.login.LoginActivity;
import tw.com.belsanex.dadiuav.userInformation.UserInformationFragment;

/** The util pieces that no screen uses yet. */
public class UtilTest extends AppTest {

    /** The animation moves the arc from the angle the view had when it was built to the new one; the arc starts at twelve o'clock, clockwise. */
    @Test
    public void circleAngleAnimationSweepsTheArc() {
        CircleAnimeView circle = new CircleAnimeView(context(), null);
        circle.setAngle(90);
        CircleAngleAnimation animation = new CircleAngleAnimation(circle, 270);
        animation.setDuration(1000);
        animation.setStartTime(0);
        animation.getTransformation(500, new Transformation());
        assertEquals(180, circle.getAngle(), 0.01);
        animation.getTransformation(1000, new Transformation());
        assertEquals(270, circle.getAngle(), 0.01);

        circle.setAngle(90);
        circle.layout(0, 0, 80, 80);
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(54, 26)); // between twelve and three o'clock
        assertNotEquals(Color.RED, bitmap.getPixel(26, 54)); // between six and nine o'clock
    }

    /** onLoadMore fires when a scroll toward the end stops on the last row while no load is pending. */
    @Test
    public void endlessScrollLoadsMoreAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(list);
        int[] loads = {0};
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };
        list.addOnScrollListener(listener);

        scroll(list, 100000); // loading starts true: the first page is still on its way
        assertEquals(0, loads[0]);
        listener.setLoading(false);
        scroll(list, -150); // toward the start, off the last row
        scroll(list, 100000);
        assertEquals(1, loads[0]);
        scroll(list, 100000); // stopped at the end again, but the load is still pending
        scroll(list, -150);
        listener.setLoading(false);
        scroll(list, 50); // toward the end, but the last row not yet whole
        assertEquals(1, loads[0]);
        scroll(list, 100000);
        assertEquals(2, loads[0]);
    }

    private static void scroll(RecyclerView list, int dy) {
        list.smoothScrollBy(0, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** A banner with GlideImageLoader shows each address's picture on its page. */
    @Test
    public void glideImageLoaderFillsBannerPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.youth.banner.Banner banner = new com.youth.banner.Banner(activity);
        activity.setContentView(banner);
        String files = activity.getString(R.string.api) + "files/";
        banner.setImageLoader(new GlideImageLoader()).setImages(java.util.List.of(files + "news_1.png", files + "news_2.png")).start();
        shadowOf(Looper.getMainLooper()).idle();
        for (int page = 0; page < 2; page++) {
            android.widget.ImageView image = (android.widget.ImageView) ((ViewGroup) banner.findViewWithTag("page" + page)).getChildAt(0);
            waitFor(() -> image.getDrawable() != null);
        }
    }

    /** The dialog's button opens MainActivity with the "fragment" extra: "Announcement" selects tab 1, "Other" tab 3, for a guest the login. */
    @Test
    public void dialogSwitchesToTheNamedTab() throws Exception {
        Object[][] cases = {{"Announcement", 1, PushMessageFragment.class}, {"Other", 3, UserInformationFragment.class}};
        MainActivity guest = switchTo("Announcement");
        next(guest, LoginActivity.class);
        assertEquals(0, ((BottomNavigationBar) guest.findViewById(R.id.navigation)).getCurrentSelectedPosition());
        assertTrue(guest.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof MainFragment);

        loggedIn("0912345678", "abc123", "1");
        for (Object[] c : cases) {
            MainActivity main = switchTo((String) c[0]);
            assertEquals(c[1], ((BottomNavigationBar) main.findViewById(R.id.navigation)).getCurrentSelectedPosition());
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            assertEquals(c[2], shown.getClass());
        }
    }

    /** Shows the dialog over an activity, taps its button and opens the MainActivity it starts. */
    private static MainActivity switchTo(String fragmentName) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new CustomiseAlertDialog(from).dialogTipsSwitchActivity(MainActivity.class, "前往" + fragmentName, fragmentName);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.textMessage).getRootView();
        assertEquals("前往" + fragmentName, ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        dialog.findViewById(R.id.buttonDialog).performClick();
        assertTrue(from.isFinishing());
        MainActivity main = next(from, MainActivity.class);
        assertEquals(fragmentName, main.getIntent().getStringExtra("fragment"));
        waitFor(() -> true);
        return main;
    }
}
