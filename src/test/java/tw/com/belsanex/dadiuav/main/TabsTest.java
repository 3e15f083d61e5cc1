/*
 * Drives MainActivity under Robolectric to check its bottom navigation bar and its back key. The
 * helpers build the activity and wait until loadingUtil is idle, click bar children by position,
 * and read back the selected position, the fragment in frame_layout, the toolbar title, the icon
 * bitmap and the visible badges. One test runs as a guest, one runs after loggedIn with the
 * server's dispatch data behind the mission badge, and one adds a Taker fragment to see back
 * presses reach fragments before the log-out dialog.
 */
package tw.com.belsanex.dadiuav.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.mission.MissionFragment;
import tw.com.belsanex.dadiuav.pushMessage.PushMessageFragment;
import tw.com.belsanex.dadiuav.setting.SettingFragment;
import tw.com.belsanex.dadiuav.setting.login.LoginActivity;
import tw.com.belsanex.dadiuav.userInformation.UserInformationFragment;
import tw.com.belsanex.dadiuav.util.FragmentBackHandler;

/** The bottom bar (login check, title and icon, mission badge from D1) and the back key of MainActivity. */
public class TabsTest extends AppTest {

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume; the wait then lets
        // assertions see the state after the first load, not state from the middle of a request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !main.loadingUtil.isLoading());
        return main;
    }

    /** Taps the tab at the position, as a user does, and waits for what it loads. */
    private static void tap(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(position).performClick();
        // A tab may start a request, so each tap waits for loading to end before the test reads
        // the screen.
        waitFor(() -> !main.loadingUtil.isLoading());
    }

    /** The texts of the badges that show on the bar. */
    private static List<String> badges(MainActivity main) {
        // Each bar item holds its own badge view, looked up per child by the same id.
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_bar_item_container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView badge = tabs.getChildAt(i).findViewById(R.id.fixed_bottom_navigation_badge);
            // isShown also needs every ancestor visible, so hidden badges are skipped; entries
            // read "position:text", so a count of 1 on tab 2 gives "2:1".
            if (badge.isShown()) texts.add(i + ":" + badge.getText());
        }
        return texts;
    }

    private static int selected(MainActivity main) {
        return ((BottomNavigationBar) main.findViewById(R.id.navigation)).getCurrentSelectedPosition();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString();
    }

    private static boolean icon(MainActivity main, int resId) {
        // getDrawable returns a new drawable each call, so the bitmaps are compared pixel by pixel
        // with sameAs; both casts assume BitmapDrawable resources.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.icon)).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) main.getDrawable(resId)).getBitmap());
    }

    /** A guest's taps on tabs 1-3 open LoginActivity and the bar goes back to the last free tab. */
    @Test
    public void guestTabsOpenLogin() throws Exception {
        MainActivity main = main();
        tap(main, 1);
        next(main, LoginActivity.class);
        // The guest never had another tab selected, so the bar falls back to position 0 and home
        // stays in the frame.
        assertEquals(0, selected(main));
        assertTrue(shown(main) instanceof MainFragment);

        // Settings at position 4 is open to guests, so it becomes the tab that later refused taps
        // fall back to.
        tap(main, 4);
        assertTrue(shown(main) instanceof SettingFragment);
        assertEquals(main.getString(R.string.settingTitle), title(main));
        assertTrue(icon(main, R.mipmap.set_up));
        for (int position = 2; position <= 3; position++) {
            tap(main, position);
            next(main, LoginActivity.class);
            // The fallback is the last free tab (4), not always 0.
            assertEquals(4, selected(main));
            assertTrue(shown(main) instanceof SettingFragment);
        }
        // A guest gets no mission badge.
        assertTrue(badges(main).isEmpty());
    }

    /** Logged in, each tab switches the fragment, the title and the icon; the mission badge shows D1's count. */
    @Test
    public void loggedInTabsSwitchAndMissionBadge() throws Exception {
        // Logging in before the activity is built means its first load requests the badge count
        // for this user.
        loggedIn("0912345678", "abc123", "1");
        MainActivity main = main();
        assertEquals(List.of("2:1"), badges(main));

        // Each row holds a position, the fragment class, the title string and the icon resource;
        // the last row returns to 0 to check that home restores app_name.
        Object[][] tabs = {
                {1, PushMessageFragment.class, R.string.pushMessageTitle, R.mipmap.push_message},
                {2, MissionFragment.class, R.string.missionTitle, R.mipmap.task},
                {3, UserInformationFragment.class, R.string.userInformationTitle, R.mipmap.personal},
                {0, MainFragment.class, R.string.app_name, R.mipmap.dadi_home1}};
        for (Object[] tab : tabs) {
            tap(main, (Integer) tab[0]);
            // A logged-in tap must not open LoginActivity.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(tab[0], selected(main));
            assertSame(tab[1], shown(main).getClass());
            assertEquals(main.getString((Integer) tab[2]), title(main));
            assertTrue(icon(main, (Integer) tab[3]));
        }
        screenshot(main, "tabs_badge");

        // Once dispatch "1" is marked read by user "1", a freshly built activity requests the
        // count again and shows no badge.
        server.dispatch("1").read_by.add("1");
        assertTrue(badges(main()).isEmpty());
    }

    /** A fragment that takes the back press keeps it; else back asks to log out, and OK closes MainActivity. */
    @Test
    public void backGoesToFragmentsThenAsksToLogOut() throws Exception {
        MainActivity main = main();
        Taker taker = new Taker();
        // commitNow attaches Taker at once, so the next back press can reach it.
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, taker).commitNow();
        main.onBackPressed();
        // Taker consumed the press, so no dialog may appear.
        assertEquals(1, taker.presses);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With Taker hidden, the press reaches the activity, which asks to log out.
        main.getSupportFragmentManager().beginTransaction().hide(taker).commitNow();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("請問您是否要登出?", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the OK button runs only when the main looper is idled, so the finish
        // check comes after it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // The count is still 1, so the hidden Taker was skipped on both later presses.
        assertEquals(1, taker.presses);
    }

    /** A nested fragment that takes every back press. */
    public static class Taker extends Fragment implements FragmentBackHandler {
        /**
         * Counts the presses that reached this fragment.
         */
        int presses;

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            // A bare View is enough, since the test needs the fragment only for back handling.
            return new View(inflater.getContext());
        }

        @Override
        public boolean onBackPressed() {
            presses++;
            // Returning true marks every press as handled.
            return true;
        }
    }
}
