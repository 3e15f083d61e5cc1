/*
 * Robolectric tests for the push-message tab of MainActivity, run on a 360x800dp screen against
 * AppTest's server with pilot 1 logged in. openTab logs in, builds the activity, taps the second
 * bottom-bar item and caches the fragment's RecyclerView in list. row, visibleBoxes and every test
 * after it read that cached list, so openTab has to run first. tap idles the main looper after
 * each click, so the work the click posts is done before the next assertion. The tests cover the
 * list's contents, delete mode, opening the detail screen by message type, failed requests, and a
 * list reply that arrives after the activity is destroyed.
 */
package tw.com.belsanex.dadiuav.pushMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;

/** The push-message tab (C2, C4) and the message detail (C3), for pilot 1, on a phone-sized screen. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
public class PushMessageTest extends AppTest {

    /**
     * Set by openTab, or directly in listReplyAfterLeavingIsDropped; JUnit builds a new instance
     * for each test, so neither field carries over between tests.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void home() {
        launcher();
    }

    /** Logs pilot 1 in, opens MainActivity and taps the push-message tab. */
    private void openTab() {
        loggedIn("0912345678", "abc123", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(this::loaded);
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(1).performClick();
        waitFor(() -> loaded() && main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof PushMessageFragment);
        // The list is looked up in the fragment's view, not in main, so it points at the
        // push-message list even while other screens exist.
        list = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView().findViewById(R.id.recyclerView);
    }

    private boolean loaded() {
        // INVISIBLE and GONE both count as loaded.
        return main.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE;
    }

    private View row(int position) {
        // This is a layout child index. With three rows on an 800dp screen, every row is attached,
        // so index i is the i-th row shown.
        return list.getChildAt(position);
    }

    private static boolean shows(ImageView view, int resId) {
        // Compares pixels with Bitmap.sameAs rather than drawable identity. A drawable that is not
        // a BitmapDrawable throws ClassCastException and fails the test.
        return ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) view.getContext().getDrawable(resId)).getBitmap());
    }

    /** A tap, and what it sets off on the main looper. */
    private static void tap(View view) {
        view.performClick();
        // idle() runs the tasks due now on the main looper, such as dialogs and visibility changes
        // posted by the click. Replies from the server are awaited separately with waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int visibleBoxes() {
        int n = 0;
        // Counts the rows whose tick box is VISIBLE: 3 in delete mode, 0 outside it.
        for (int i = 0; i < list.getChildCount(); i++) n += row(i).findViewById(R.id.check).getVisibility() == View.VISIBLE ? 1 : 0;
        return n;
    }

    /** C2: rows newest first, the read mark hidden for status "1", colour and icon by type; the launcher badge is the unread count. */
    @Test
    public void tabListsMessages() throws Exception {
        openTab();
        assertEquals(3, list.getChildCount());
        String[][] rows = {{"端午節派工暫停通知", "系統公告"}, {"飛手年度複訓報名開始", "系統公告"}, {"您已承接派工單 PD20250501003", "派工通知"}};
        // Only the second row has its read mark hidden, so two of the three rows count as unread.
        int[] read = {View.VISIBLE, View.INVISIBLE, View.VISIBLE};
        int[] colour = {R.color.colorGrayBackground, R.color.colorGrayBackground, R.color.colorGrayPushMessage};
        int[] icon = {R.mipmap.dadi_push7, R.mipmap.dadi_push7, R.mipmap.dadi_push8};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i][0], ((TextView) row(i).findViewById(R.id.textViewMemo)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row(i).findViewById(R.id.textViewType)).getText().toString());
            assertEquals(read[i], row(i).findViewById(R.id.read).getVisibility());
            assertEquals(main.getColor(colour[i]), ((ColorDrawable) row(i).getBackground()).getColor());
            assertTrue(shows(row(i).findViewById(R.id.image), icon[i]));
        }
        assertEquals(View.INVISIBLE, main.findViewById(R.id.noData).getVisibility());
        // The badge of "2" matches the two rows with a visible read mark in the read array.
        assertEquals("2", launcherBadges());
        screenshot(main, "push_messages");
    }

    /** Delete mode: ticking shows delete, back leaves the mode and no tick survives it or a delete; "no" keeps all; "yes" sends C4 with the ids and types, shows the reply and reloads. */
    @Test
    public void deleteModeDeletesTickedMessages() throws Exception {
        openTab();
        View delete = main.findViewById(R.id.buttonDelete);
        // In delete mode the back control is the view with id login.
        View back = main.findViewById(R.id.login);
        tap(delete);
        assertEquals(3, visibleBoxes());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        // In delete mode a row tap ticks the row instead of opening its detail, which is why no
        // activity start is expected.
        tap(row(0));
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(back);
        assertEquals(0, visibleBoxes());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());

        // Row tap then box tap toggles the same tick on and off. The delete button hides again, so
        // it shows only while at least one row is ticked.
        tap(delete);
        tap(row(0));
        tap(row(0).findViewById(R.id.check));
        assertEquals(View.INVISIBLE, delete.getVisibility());
        tap(row(0));
        tap(row(1));
        screenshot(main, "push_delete_mode");
        tap(delete);
        // The dialog's root view is reached through its no button, so its message can be read.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).getRootView();
        assertEquals(main.getString(R.string.pushMessageTip), ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        tap(dialog.findViewById(R.id.buttonNo));
        assertEquals(3, server.messagesFor("1").size());

        // The ticks on rows 0 and 1 are still set after "no", so this confirmation deletes both.
        tap(delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes));
        // After the reload only the third row, the dispatch notice, is left.
        waitFor(() -> loaded() && list.getChildCount() == 1);
        assertEquals(1, server.messagesFor("1").size());
        assertEquals("刪除成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText().toString());
        assertEquals("您已承接派工單 PD20250501003", ((TextView) row(0).findViewById(R.id.textViewMemo)).getText().toString());
        // Only the tail of the badge record is checked: 1, for the single unread row left.
        assertTrue(launcherBadges().endsWith("1"));

        // Entering delete mode again starts with no ticks, and two taps on row 0 leave it
        // unticked.
        tap(delete);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        tap(row(0));
        tap(row(0));
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    /** A row opens its detail (C3, which marks it read): type "0" shows all six rows, "1" source, time and content, any other none. */
    @Test
    public void rowOpensDetailByType() throws Exception {
        // Set before openTab, so the tab loads with this type. In the shown table it is the row
        // that shows none of the detail views.
        server.messagesFor("1").get(1).type = "2";
        openTab();
        int[] rows = {R.id.type, R.id.time, R.id.id, R.id.date, R.id.area, R.id.money, R.id.content};
        // One flag row per list row, 1 meaning VISIBLE and 0 meaning GONE. For example, row 2
        // shows every view in rows, while row 0 shows type, time and content.
        int[][] shown = {{1, 1, 0, 0, 0, 0, 1}, {0, 0, 0, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1, 1}};
        for (int i = 0; i < 3; i++) {
            row(i).performClick();
            PushMessageDetailActivity detail = next(main, PushMessageDetailActivity.class);
            // Waits on the detail activity's own overlay, not main's.
            waitFor(() -> detail.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
            for (int r = 0; r < rows.length; r++) {
                assertEquals("row " + i + "/" + r, shown[i][r] == 1 ? View.VISIBLE : View.GONE, detail.findViewById(rows[r]).getVisibility());
            }
            if (i == 2) {
                assertEquals("PD20250501003", ((TextView) detail.findViewById(R.id.textId)).getText().toString());
                assertEquals("6300", ((TextView) detail.findViewById(R.id.textMoney)).getText().toString());
                assertEquals("2025/04/30 10:00", ((TextView) detail.findViewById(R.id.textTime)).getText().toString());
                assertTrue(((TextView) detail.findViewById(R.id.content)).getText().toString().startsWith("您已承接派工單"));
                screenshot(detail, "push_detail_0");
            } else if (i == 0) {
                assertEquals("系統公告", ((TextView) detail.findViewById(R.id.textType)).getText().toString());
                screenshot(detail, "push_detail_1");
            }
        }
        List<String> read = new ArrayList<>(server.pilotByPhone("0912345678").read);
        // Opening each detail is expected to leave these entries in the pilot's read set.
        // containsAll lets extra entries pass, and the list's toString is the failure message.
        assertTrue(read.toString(), read.containsAll(List.of("1:1", "2:2", "0:3")));
    }

    /** C4, C3 and C2 failing with an HTTP error: each ends its loading; nothing is deleted and the list stays. */
    @Test
    public void failedRequestsEndLoading() {
        openTab();
        // Added after openTab, so the first C2 load succeeds and only the requests that follow
        // fail.
        server.failing.addAll(List.of("C2", "C3", "C4"));
        tap(main.findViewById(R.id.buttonDelete));
        tap(row(0));
        tap(main.findViewById(R.id.buttonDelete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes));
        waitFor(this::loaded);
        // The confirmed C4 for row 0 failed, so the server still holds all three messages.
        assertEquals(3, server.messagesFor("1").size());
        // Leaves delete mode so that the row click below opens the detail (C3) instead of ticking
        // the row.
        tap(main.findViewById(R.id.login));
        row(0).performClick();
        PushMessageDetailActivity detail = next(main, PushMessageDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_bar_item_container);
        // Leaving the tab and coming back triggers a failing C2. The last wait passes only if the
        // overlay still ends.
        tap(tabs.getChildAt(0));
        waitFor(this::loaded);
        tap(tabs.getChildAt(1));
        waitFor(() -> loaded() && main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof PushMessageFragment);
    }

    /** A C2 reply that comes after the user has left the app is dropped. */
    @Test
    public void listReplyAfterLeavingIsDropped() {
        loggedIn("0912345678", "abc123", "1");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        waitFor(this::loaded);
        // The tap and the full pause, stop and destroy all run while holding server's monitor, so
        // any server code that takes the same lock waits until the activity is gone.
        synchronized (server) {
            tap(((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(1));
            app.pause().stop().destroy();
        }
        // Lets the late reply arrive. The test passes as long as handling it throws nothing.
        runFor1s();
    }
}
