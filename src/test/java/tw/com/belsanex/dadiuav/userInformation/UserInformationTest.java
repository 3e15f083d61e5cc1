/*
 * Checks that the profile tab of the main screen lists two rows and that each opens its screen.
 * profileTab and openRow are package-visible helpers that the change-password and edit-info tests
 * also call. profileTab taps the fourth bottom-bar item and waits until the list has exactly two
 * children. openRow taps a row by index and returns the activity that next reports for that class.
 */
package tw.com.belsanex.dadiuav.userInformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;

public class UserInformationTest extends AppTest {

    /** MainActivity with the profile tab (bar tab 3) tapped, as a logged-in user does. */
    static MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This id comes from the bottom-navigation library's own R class, not the app's R.
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(3).performClick();
        // The list fills after the tap. Waiting for exactly two children ensures rows 0 and 1
        // exist before openRow indexes them.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() == 2);
        return main;
    }

    /** Taps the row of the profile list and returns the screen it opened. */
    static <T extends Activity> T openRow(MainActivity main, int row, Class<T> type) {
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        return next(main, type);
    }

    /** The profile tab lists two rows; the first opens edit info, the second change password. */
    @Test
    public void profileRowsOpenEditInfoAndChangePassword() throws Exception {
        loggedIn("0912345678", "abc123", "1");
        MainActivity main = profileTab();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof UserInformationFragment);
        assertEquals("個人資訊", ((TextView) main.findViewById(R.id.toolbarTitle)).getText().toString());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals("個人資料", ((TextView) list.getChildAt(0).findViewById(R.id.upload)).getText().toString());
        assertEquals("修改密碼", ((TextView) list.getChildAt(1).findViewById(R.id.upload)).getText().toString());
        screenshot(main, "profile");

        // Both rows are opened from the same main screen, so after the first screen opens, the
        // list must still respond to a tap on row 1.
        assertTrue(openRow(main, 0, EditInfoActivity.class) != null);
        assertTrue(openRow(main, 1, ChangePasswordActivity.class) != null);
    }
}
