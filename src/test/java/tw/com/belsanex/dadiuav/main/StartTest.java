/*
 * Checks the app's start under Robolectric, with the AppTest server running. One test follows the
 * launcher intent through WelcomeActivity to MainActivity on the home tab. The other opens every
 * activity declared in the app's own package and requires each to reach RESUMED. Both store a
 * login first, so screens that read the stored account find one.
 */
package tw.com.belsanex.dadiuav.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;

public class StartTest extends AppTest {

    /** The launcher's start: the splash resets the pilot id, waits, opens MainActivity on the home tab, then closes. */
    @Test
    public void launcherOpensHomeTab() throws Exception {
        loggedIn("0912345678", "abc123", "1");
        // The package manager's launch intent, so the test starts the activity the manifest marks
        // as the launcher.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The pilot id that loggedIn stored as "1" is now "-1"; mode 0 is MODE_PRIVATE.
        assertEquals("-1", context().getSharedPreferences(context().getString(R.string.notificationChannelId), 0)
                .getString(context().getString(R.string.pilotId), null));
        // Nothing is started yet: the splash opens MainActivity only after its wait, which the
        // looper runs through below.
        org.junit.Assert.assertNull(shadowOf(welcome).peekNextStartedActivity());
        // waitFor drives the main looper until the splash finishes, and fails after 10 seconds.
        waitFor(() -> welcome.isFinishing());

        MainActivity main = next(welcome, MainActivity.class);
        BottomNavigationBar bar = main.findViewById(R.id.navigation);
        // Looked up by name; count walks the bar's view tree, so 5 means five tab views.
        assertEquals(5, count(bar, Class.forName("com.ashokvarma.bottomnavigation.BottomNavigationTab")));
        assertEquals(0, bar.getCurrentSelectedPosition());
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof MainFragment);
        assertNotNull(main.getSupportActionBar());
        // The news list fills only when the B0 reply arrives from the server.
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() > 0);
        screenshot(main, "start");
    }

    /** Every screen of the app has the resources it needs: each opens to RESUMED with no exception. */
    @Test
    public void everyActivityOpens() throws Exception {
        loggedIn("0912345678", "abc123", "1");
        android.content.pm.ActivityInfo[] activities = context().getPackageManager()
                .getPackageInfo(context().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (android.content.pm.ActivityInfo info : activities) {
            // Activities from libraries in the manifest are skipped; only classes in the app's
            // package are opened.
            if (info.name.startsWith(context().getPackageName())) {
                Class<? extends android.app.Activity> type = Class.forName(info.name).asSubclass(android.app.Activity.class);
                assertEquals(info.name, androidx.lifecycle.Lifecycle.State.RESUMED,
                        ((androidx.lifecycle.LifecycleOwner) Robolectric.buildActivity(type).setup().get()).getLifecycle().getCurrentState());
                opened++;
            }
        }
        // The number of the app's own activities; adding or removing one in the manifest requires
        // changing it.
        assertEquals(23, opened);
    }
}
