/*
 * Walks the mission tab of MainActivity and the screens it starts under Robolectric, against the
 * test server's dispatches and tasks. home() sets the shared mainController and main fields, and
 * missionTab() builds on it by tapping tab 2. From there open, detail and search click through to
 * child activities and return them via next. row, text, shows and tapDialog read lists, texts,
 * status icons and tip dialogs, waiting where views fill in asynchronously. The success tests
 * check both the screens and the server data changed by taps. The failure tests put request names
 * in server.failing and check that each screen ends its loading and stays open.
 */
package tw.com.belsanex.dadiuav.mission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;
import tw.com.belsanex.dadiuav.mission.execute.ExecuteActivity;
import tw.com.belsanex.dadiuav.mission.execute.ExecuteDetailActivity;
import tw.com.belsanex.dadiuav.mission.execute.ExecuteReportActivity;
import tw.com.belsanex.dadiuav.mission.order.OrderActivity;
import tw.com.belsanex.dadiuav.mission.order.OrderDetailActivity;
import tw.com.belsanex.dadiuav.mission.search.SearchActivity;
import tw.com.belsanex.dadiuav.mission.search.SearchContentActivity;
import tw.com.belsanex.dadiuav.mission.search.SearchListActivity;
import tw.com.belsanex.dadiuav.mission.search.SearchReportActivity;

/** The mission tab and the screens it opens: orders, execute (detail, report) and search. */
public class MissionTest extends AppTest {
    /**
     * Kept so tests can pause and resume MainActivity, which makes it request the badge count
     * again.
     */
    private ActivityController<MainActivity> mainController;
    /**
     * Set by home() before any test reads views from it.
     */
    private MainActivity main;

    /** The page badge and the bar show the D1 count; the three buttons open their screens. */
    @Test
    public void missionTabCountsNewOrdersAndOpensItsScreens() throws Exception {
        missionTab();
        TextView badge = main.findViewById(R.id.badge);
        // The count arrives from a request, so the page badge is awaited before its text is read.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("1", barBadge().getText().toString());
        screenshot(main, "mission");

        // Buttons and expected screens are paired by index.
        int[] buttons = {R.id.order, R.id.execute, R.id.search};
        Class<?>[] screens = {OrderActivity.class, ExecuteActivity.class, SearchActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** List with icons, detail by dispatch_seq, accept closes; the order moves to E0. */
    @Test
    public void acceptedOrderLeavesOrdersAndShowsInExecute() throws Exception {
        missionTab();
        OrderActivity orders = open(OrderActivity.class, R.id.order);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        View first = row(list, 0);
        assertEquals("PD20250610001", text(first, R.id.orderId));
        assertEquals("2025/06/10", text(first, R.id.orderDate));
        assertEquals("雲林縣虎尾鎮", text(first, R.id.orderArea));
        // The status icon differs per order: the first row shows orders5 and the second shows
        // orders6.
        assertTrue(shows(first, R.mipmap.orders5));
        assertTrue(shows(row(list, 1), R.mipmap.orders6));
        // noData stays INVISIBLE while the list has rows.
        assertEquals(View.INVISIBLE, orders.findViewById(R.id.noData).getVisibility());
        screenshot(orders, "orders");

        first.performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        // The detail fills in after its request, so the date is awaited before the other fields
        // are checked.
        waitFor(() -> text(detail, R.id.orderDetailDate).equals("2025/06/10"));
        assertEquals("上午 06:00-10:00", text(detail, R.id.orderDetailTime));
        assertEquals("3.5", text(detail, R.id.orderDetailArea));
        assertEquals("5250", text(detail, R.id.orderDetailMoney));
        assertEquals("請自備藥劑", text(detail, R.id.orderDetailNotice));
        screenshot(detail, "order_detail");

        detail.findViewById(R.id.accept).performClick();
        tapDialog("接單成功");
        assertTrue(detail.isFinishing());
        // Accepting assigns dispatch "1" to the logged-in pilot "1" on the server.
        assertEquals("1", server.dispatch("1").pilot_id);

        // Pausing and resuming makes the order list load again; it drops to one row because the
        // accepted order is no longer open.
        back(orders);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("PD20250615002", text(row(list, 0), R.id.orderId));

        RecyclerView tasks = open(ExecuteActivity.class, R.id.execute).findViewById(R.id.recyclerview);
        // The execute list mixes header rows (executeId) with land rows: the accepted order's
        // header lands at 7, and its two land numbers follow at 8 and 9.
        assertEquals("PD20250610001", text(row(tasks, 7), R.id.executeId));
        assertEquals("123", text(row(tasks, 8), R.id.executeLandNumber));
        assertEquals("124", text(row(tasks, 9), R.id.executeLandNumber));
    }

    /** Accepting an order another pilot took shows 1008's message; no open orders shows no-data, and no badge. */
    @Test
    public void takenOrderIsRefusedAndEmptyListShowsNoData() throws Exception {
        missionTab();
        OrderActivity orders = open(OrderActivity.class, R.id.order);
        row(orders.findViewById(R.id.recyclerView), 0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.orderDetailDate).equals("2025/06/10"));

        // Setting another pilot on the server first makes the accept request come back refused, so
        // the toast shows and the detail stays open.
        server.dispatch("1").pilot_id = "2";
        detail.findViewById(R.id.accept).performClick();
        waitFor(() -> "此派工單已被承接".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());

        // Once dispatch "2" is taken as well, no open order is left, so a reload shows noData and
        // zero items.
        server.dispatch("2").pilot_id = "2";
        back(orders);
        waitFor(() -> orders.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) orders.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Resuming main requests the count again; with nothing open, both the page badge and the
        // bar badge stay hidden.
        mainController.pause().resume();
        waitFor(() -> main.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.badge).getVisibility());
        assertTrue(barBadge().getVisibility() != View.VISIBLE);
    }

    /** Sections with status icons and no-input marks; start and end refresh the buttons; report opens. */
    @Test
    public void executeListStartsAndEndsATask() throws Exception {
        missionTab();
        ExecuteActivity execute = open(ExecuteActivity.class, R.id.execute);
        RecyclerView list = execute.findViewById(R.id.recyclerview);
        // Rows 0 and 2 are task headers; rows 3 to 6 are sections under the second header.
        assertEquals("PD20250420004", text(row(list, 0), R.id.executeId));
        assertEquals("2025/05/01", text(row(list, 2), R.id.executeDate));
        assertEquals("PD20250501003", text(row(list, 2), R.id.executeId));
        assertEquals("新庄段", text(row(list, 3), R.id.executeSectionName));
        assertTrue(shows(row(list, 3), R.mipmap.execute6));
        // Rows 3 and 4 share the execute6 icon, but only row 4 shows the no-input mark.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.executeNoInput).getVisibility());
        assertTrue(shows(row(list, 4), R.mipmap.execute6));
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.executeNoInput).getVisibility());
        assertTrue(shows(row(list, 5), R.mipmap.execute7));
        // Row 6 has no status icon at all.
        assertEquals(View.INVISIBLE, row(list, 6).findViewById(R.id.imageView).getVisibility());
        // Brings position 2 back into view before the screenshot.
        row(list, 2);
        screenshot(execute, "execute");

        // Row 6 opens task "4", which the server checks below refer to.
        ExecuteDetailActivity detail = detail(execute, 6);
        waitFor(() -> text(detail, R.id.farmName).equals("吳秀英"));
        // The expected texts pair by index with the ids below; the last two (start and end time)
        // are empty because the task has not started.
        String[] fields = {"2025/05/01", "上午 06:00-10:00", "4.2", "6300", "注意風速", "0910-222333", "甘藷", "1.0", "靠近學校，請注意", "", ""};
        int[] ids = {R.id.sprayDate, R.id.sprayTime, R.id.sprayArea, R.id.sprayMoney, R.id.noted, R.id.farmPhone,
                R.id.farmPlant, R.id.farmArea, R.id.remark, R.id.startTime, R.id.endTime};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(fields[i], text(detail, ids[i]));
        }
        View start = detail.findViewById(R.id.start), end = detail.findViewById(R.id.end), report = detail.findViewById(R.id.report);
        // At first only start is enabled.
        assertTrue(start.isEnabled() && !end.isEnabled() && !report.isEnabled());
        screenshot(detail, "execute_detail");

        start.performClick();
        tapDialog("任務開始");
        waitFor(() -> !start.isEnabled() && end.isEnabled());
        // The shown start time must equal the value the server stored.
        assertEquals(server.task("4").start_time, text(detail, R.id.startTime));
        assertFalse(report.isEnabled());

        end.performClick();
        tapDialog("任務結束");
        // After the task ends only report is enabled.
        waitFor(() -> report.isEnabled());
        assertFalse(start.isEnabled() || end.isEnabled());
        assertEquals(server.task("4").end_time, text(detail, R.id.endTime));

        report.performClick();
        // The report screen gets the task through the task_seq extra, here "4".
        assertEquals("4", shadowOf(detail).peekNextStartedActivity().getStringExtra("task_seq"));
        next(detail, ExecuteReportActivity.class);
    }

    /** The phone asks first and dials once CALL_PHONE is granted; the position opens maps; a refused start toasts. */
    @Test
    public void detailDialsAfterPermissionOpensMapsAndToastsRefusal() throws Exception {
        missionTab();
        ExecuteDetailActivity detail = detail(open(ExecuteActivity.class, R.id.execute), 6);
        ShadowActivity shadow = shadowOf(detail);
        // An enabled start button shows that the detail has loaded.
        waitFor(() -> detail.findViewById(R.id.start).isEnabled());

        detail.findViewById(R.id.farmPhone).performClick();
        // The confirm dialog shows the phone number with its dash removed.
        assertEquals("0910222333", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Robolectric records the permission request as a started activity; taking it off here
        // leaves only the call for the next checks.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // A denied result dials nothing.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // The permission is granted in the shadow application before the granted result is
        // delivered, and the call intent then starts.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0910222333", call.getDataString());

        // With the permission already held, a second tap dials straight after the dialog, with no
        // new request.
        detail.findViewById(R.id.farmPhone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals("tel:0910222333", shadow.getNextStartedActivity().getDataString());

        detail.findViewById(R.id.farmPosition).performClick();
        // The position opens an ACTION_VIEW maps link with the farm's coordinates as destination.
        Intent map = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://maps.google.com/maps?f=d&daddr=23.6810%20120.3962&hl=tw", map.getDataString());

        // A start time stored on the server makes the start request come back refused; the button
        // stays enabled.
        server.task("4").start_time = "2025/05/01 09:00";
        detail.findViewById(R.id.start).performClick();
        waitFor(() -> "此任務已開始，無法再次開始".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.findViewById(R.id.start).isEnabled());
    }

    /** Pages, photo rows (5 at most), picks, remarks, delete; send posts E4 then the photos; search shows them. */
    @Test
    public void reportSendsTextThenPhotosWithRemarks() throws Exception {
        images("a.jpg", "b.jpg", "c.jpg");
        missionTab();
        // Row 4 opens task "2", whose stored report is checked after sending.
        ExecuteDetailActivity detail = detail(open(ExecuteActivity.class, R.id.execute), 4);
        waitFor(() -> detail.findViewById(R.id.report).isEnabled());
        detail.findViewById(R.id.report).performClick();
        ExecuteReportActivity report = next(detail, ExecuteReportActivity.class);
        ((EditText) report.findViewById(R.id.textContent)).setText("噴灑除草劑");
        ((EditText) report.findViewById(R.id.capacity)).setText("12");
        ((EditText) report.findViewById(R.id.weather)).setText("陰");
        screenshot(report, "report_text");

        ViewFlipper pages = report.findViewById(R.id.viewFlipper);
        // Taps and expected pages pair by index: next goes to page 1, and login or previous goes
        // back to 0.
        int[] taps = {R.id.next, R.id.login, R.id.next, R.id.previous, R.id.next};
        int[] shown = {1, 0, 1, 0, 1};
        for (int i = 0; i < taps.length; i++) {
            report.findViewById(taps[i]).performClick();
            assertEquals(shown[i], pages.getDisplayedChild());
        }

        // Six taps against a limit of five rows: the sixth is refused with the tips toast.
        for (int i = 0; i < 6; i++) {
            report.findViewById(R.id.addPhoto).performClick();
        }
        assertEquals(report.getString(R.string.executeReportTips), ShadowToast.getTextOfLatestToast());
        RecyclerView rows = report.findViewById(R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        // The first three rows each get a picked image and a remark; pick i takes the i-th file
        // given to images.
        for (int i = 0; i < 3; i++) {
            row(rows, i).findViewById(R.id.photo).performClick();
            pickImages(report, i);
            EditText remark = row(rows, i).findViewById(R.id.detail);
            remark.requestFocus();
            remark.setText("照片" + i);
        }
        // Deleting from the highest position down keeps the lower positions fixed: removing 4, 3
        // and 1 leaves the old rows 0 and 2, so the old row 2 with remark "照片2" moves to position
        // 1.
        for (int i : new int[]{4, 3, 1}) {
            row(rows, i).findViewById(R.id.delete).performClick();
        }
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("照片2", text(row(rows, 1), R.id.detail));
        waitFor(() -> ((ImageView) row(rows, 1).findViewById(R.id.photo)).getDrawable() != null);
        screenshot(report, "report_photos");

        report.findViewById(R.id.send).performClick();
        tapDialog("施作報告上傳成功");
        assertTrue(report.isFinishing());
        Data.Report sent = server.task("2").report;
        // The server stores the weather text in remark, so content, weather and capacity are
        // compared as one string.
        assertEquals("噴灑除草劑 陰 12", sent.content + " " + sent.remark + " " + sent.capacity);
        assertEquals(2, sent.images.size());
        // Only the picks from rows 0 and 2 are sent, as a.jpg and c.jpg under a prefixed name.
        assertTrue(sent.images.get(0).file.endsWith("_a.jpg") && sent.images.get(1).file.endsWith("_c.jpg"));
        assertEquals("照片0 照片2", sent.images.get(0).remark + " " + sent.images.get(1).remark);

        SearchListActivity found = next(search(20250501, 20250501), SearchListActivity.class);
        // In the one-day search, row 2 is this task's row, and its report button opens the sent
        // report.
        row(found.findViewById(R.id.recyclerView), 2).findViewById(R.id.report).performClick();
        SearchReportActivity shownReport = next(found, SearchReportActivity.class);
        waitFor(() -> text(shownReport, R.id.textContent).equals("噴灑除草劑"));
        // The capacity shows in the total field.
        assertEquals("12", text(shownReport, R.id.total));
        assertEquals("陰", text(shownReport, R.id.weather));
        RecyclerView photos = shownReport.findViewById(R.id.recyclerView);
        assertEquals("照片0", text(row(photos, 0), R.id.detail));
        assertEquals("照片2", text(row(photos, 1), R.id.detail));
        waitFor(() -> ((ImageView) row(photos, 1).findViewById(R.id.photo)).getDrawable() != null);
        screenshot(shownReport, "search_report");
    }

    /** Dates picked in ROC years, the list for that range, rows open the detail and the report. */
    @Test
    public void searchListsTheRangeAndOpensDetailAndReport() throws Exception {
        missionTab();
        SearchActivity search = search(20250401, 20250501);
        // The picker shows years minus 1911, so 2025 appears as 114.
        assertEquals("114/04/01", text(search, R.id.start));
        assertEquals("114/05/01", text(search, R.id.end));
        screenshot(search, "search");
        Intent sent = shadowOf(search).peekNextStartedActivity();
        // The extras passed to the list keep the Gregorian yyyy/MM/dd form.
        assertEquals("2025/04/01 2025/05/01", sent.getStringExtra("startTime") + " " + sent.getStringExtra("endTime"));

        SearchListActivity list = next(search, SearchListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null);
        // Seven rows cover the range: headers and sections together.
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("PD20250420004", text(row(rows, 0), R.id.executeId));
        assertEquals("PD20250501003", text(row(rows, 2), R.id.executeId));
        assertEquals("11", text(row(rows, 3), R.id.executeLandNumber));
        screenshot(list, "search_list");

        row(rows, 3).findViewById(R.id.detail).performClick();
        SearchContentActivity content = next(list, SearchContentActivity.class);
        waitFor(() -> text(content, R.id.farmName).equals("黃金水"));
        assertEquals("2025/05/01 06:10", text(content, R.id.startTime));
        assertEquals("2025/05/01 07:00", text(content, R.id.endTime));
        assertEquals("花生", text(content, R.id.farmPlant));
        screenshot(content, "search_content");

        row(rows, 3).findViewById(R.id.report).performClick();
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchReportActivity.class.getName(), report.getComponent().getClassName());
        // Row 3's report button passes task_seq "1".
        assertEquals("1", report.getStringExtra("task_seq"));
    }

    /** MainActivity logged in as pilot 1, once home has loaded, with the mission tab tapped. */
    private void missionTab() {
        home();
        tab(2).performClick();
        // The order button exists only once the mission page is inflated, and loading must be
        // hidden before its buttons are tapped.
        waitFor(() -> main.findViewById(R.id.order) != null
                && main.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
    }

    /** MainActivity logged in as pilot 1, once home has loaded. */
    private void home() {
        loggedIn("0912345678", "abc123", "1");
        // The controller is kept in the field so later steps can pause and resume the activity.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Taps are ignored while home loads (B0, D1).
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter() != null
                && barBadge().getVisibility() == View.VISIBLE
                && loaded(main));
    }

    private static boolean loaded(Activity activity) {
        // A loading overlay that is not VISIBLE means the screen's requests have ended.
        return activity.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE;
    }

    private View tab(int position) {
        // Bar items are the container's children in tab order.
        return ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(position);
    }

    private TextView barBadge() {
        // Only tab 2 carries the mission badge.
        return tab(2).findViewById(R.id.fixed_bottom_navigation_badge);
    }

    /** Taps a button of the mission page and returns the screen it opened. */
    private <T extends Activity> T open(Class<T> type, int button) {
        // Clicks a button of the mission page in main.
        main.findViewById(button).performClick();
        return next(main, type);
    }

    private static ExecuteDetailActivity detail(ExecuteActivity execute, int position) {
        // A row click on the execute list opens that row's task detail.
        row(execute.findViewById(R.id.recyclerview), position).performClick();
        return next(execute, ExecuteDetailActivity.class);
    }

    /** Opens search, picks the two days (yyyyMMdd) and taps send. */
    private SearchActivity search(int from, int to) {
        SearchActivity search = open(SearchActivity.class, R.id.search);
        search.findViewById(R.id.start).performClick();
        // The yyyyMMdd integer is split by /10000 for the year, /100 % 100 for the month and % 100
        // for the day.
        pickDate(from / 10000, from / 100 % 100, from % 100);
        search.findViewById(R.id.end).performClick();
        pickDate(to / 10000, to / 100 % 100, to % 100);
        search.findViewById(R.id.send).performClick();
        return search;
    }

    /** The user comes back to the screen: it pauses and resumes. */
    private static void back(Activity activity) {
        // Calling pause and resume through instrumentation runs the screen's resume-time reload
        // without recreating the activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** Waits for the tips dialog with the message and taps its button. */
    private static void tapDialog(String message) {
        // The tips dialog uses its own layout, so the message is read from textMessage in its
        // decor view and must match exactly before the test taps buttonDialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.textMessage)));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonDialog).performClick();
        waitFor(() -> true);
    }

    /** The row at the adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Position n exists only once the adapter has more than n items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // Views are bound only after layout, so the holder is awaited after scrolling.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Looks the id up in the activity's whole window.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Whether the row's R.id.imageView shows the image resource. */
    private static boolean shows(View row, int image) {
        ImageView view = row.findViewById(R.id.imageView);
        // Drawables made from one resource share a ConstantState, so equal states mean the same
        // image; a hidden icon never matches.
        return view.getVisibility() == View.VISIBLE
                && view.getDrawable().getConstantState().equals(view.getResources().getDrawable(image, null).getConstantState());
    }

    /** D2, D3, D0 and D1 failing with an HTTP error: the order screens and the tab end their loading; nothing is accepted. */
    @Test
    public void failedOrderRequestsEndLoading() throws Exception {
        missionTab();
        OrderActivity orders = open(OrderActivity.class, R.id.order);
        // The failures are switched on after the list has loaded, so only the detail, the accept,
        // the reload and the badge requests fail.
        server.failing.addAll(List.of("D0", "D1", "D2", "D3"));
        row(orders.findViewById(R.id.recyclerView), 0).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        waitFor(() -> loaded(detail));
        // The failed detail request leaves the date empty.
        assertEquals("", text(detail, R.id.orderDetailDate));
        detail.findViewById(R.id.accept).performClick();
        waitFor(() -> loaded(detail));
        assertFalse(detail.isFinishing());
        // The accept failed, so dispatch "1" still has no pilot.
        assertNull(server.dispatch("1").pilot_id);
        back(orders);
        waitFor(() -> loaded(orders));
        mainController.pause().resume();
        waitFor(() -> loaded(main));
    }

    /** E2, E1, E0, E4 and the photo upload failing with an HTTP error: each execute screen ends its loading and stays. */
    @Test
    public void failedExecuteRequestsEndLoading() throws Exception {
        images("a.jpg");
        missionTab();
        ExecuteActivity execute = open(ExecuteActivity.class, R.id.execute);
        ExecuteDetailActivity detail = detail(execute, 6);
        View start = detail.findViewById(R.id.start);
        waitFor(start::isEnabled);
        // The failures are switched on after the detail has loaded; the start request then fails
        // with no tip dialog and the button stays enabled.
        server.failing.addAll(List.of("E0", "E1", "E2", "E4"));
        start.performClick();
        waitFor(() -> loaded(detail));
        assertTrue(start.isEnabled());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        back(detail);
        waitFor(() -> loaded(detail));
        back(execute);
        waitFor(() -> loaded(execute));

        // Allowing E1 again lets the row-4 detail load so report can be enabled.
        server.failing.remove("E1");
        ExecuteDetailActivity done = detail(execute, 4);
        waitFor(() -> done.findViewById(R.id.report).isEnabled());
        done.findViewById(R.id.report).performClick();
        ExecuteReportActivity report = next(done, ExecuteReportActivity.class);
        ((EditText) report.findViewById(R.id.textContent)).setText("噴灑除草劑");
        ((EditText) report.findViewById(R.id.capacity)).setText("12");
        ((EditText) report.findViewById(R.id.weather)).setText("陰");
        report.findViewById(R.id.next).performClick();
        report.findViewById(R.id.addPhoto).performClick();
        row(report.findViewById(R.id.recyclerView), 0).findViewById(R.id.photo).performClick();
        pickImages(report, 0);
        report.findViewById(R.id.send).performClick();
        waitFor(() -> loaded(report));
        // E4 failed, so the server holds no report for task "2".
        assertNull(server.task("2").report);
        server.failing.remove("E4");
        // The upload is blocked by its path, not by a request name.
        server.failing.add("/Upload_Work_Images.php");
        report.findViewById(R.id.send).performClick();
        // The upload path is checked after a fixed second instead of a waitFor condition.
        runFor1s();
        assertTrue(loaded(report));
        assertFalse(report.isFinishing());
    }

    /** E1, E7 and E6 failing with an HTTP error: the search screens end their loading and show nothing. */
    @Test
    public void failedSearchRequestsEndLoading() throws Exception {
        missionTab();
        SearchListActivity list = next(search(20250401, 20250501), SearchListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The failures are switched on after the list has loaded, so the content, the report and a
        // second search fail.
        server.failing.addAll(List.of("E1", "E6", "E7"));
        row(rows, 3).findViewById(R.id.detail).performClick();
        SearchContentActivity content = next(list, SearchContentActivity.class);
        waitFor(() -> loaded(content));
        assertEquals("", text(content, R.id.farmName));
        row(rows, 3).findViewById(R.id.report).performClick();
        SearchReportActivity report = next(list, SearchReportActivity.class);
        waitFor(() -> loaded(report));
        assertEquals("", text(report, R.id.textContent));
        SearchListActivity none = next(search(20250401, 20250501), SearchListActivity.class);
        waitFor(() -> loaded(none));
        // The failed search never sets an adapter on its list.
        assertNull(((RecyclerView) none.findViewById(R.id.recyclerView)).getAdapter());
    }

    /** A D1 reply that comes after the user has left the app is dropped. */
    @Test
    public void badgeReplyAfterLeavingIsDropped() {
        home();
        // The tap and the destroy run while the test holds the server's monitor, so any server
        // code that synchronizes on it waits until the activity is gone.
        synchronized (server) {
            tab(2).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            mainController.pause().stop().destroy();
        }
        // The late reply then arrives; the test passes if handling it after destroy throws
        // nothing.
        runFor1s();
    }
}
