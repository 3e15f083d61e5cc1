package tw.com.belsanex.dadiuav;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Base of the app's tests: the server stand-in runs on the port that R.string.api names, seeded
 * fresh for each test, and the app runs under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(android.net.Uri.parse(context().getString(R.string.api)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs the main looper for a second, as replies that were on their way arrive. Tests that
     * hold the server (synchronized on it, so that it answers only once they let go) use it.
     */
    protected static void runFor1s() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Stores a login as LoginActivity does after a successful A0. */
    protected static void loggedIn(String account, String password, String pilotId) {
        context().getSharedPreferences(context().getString(R.string.notificationChannelId), Context.MODE_PRIVATE).edit()
                .putString(context().getString(R.string.account), account)
                .putString(context().getString(R.string.password), password)
                .putString(context().getString(R.string.pilotId), pilotId)
                .commit();
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Real picture files in the device's image store (MediaStore), where ImageGridActivity finds them. */
    protected static File[] images(String... names) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.buildContentProvider(Media.class).create("media");
        File[] files = new File[names.length];
        Media.rows.clear();
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(context().getCacheDir(), names[i]);
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | (0x404040 * (i + 1)));
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.rows.add(new Object[]{files[i].getPath(), names[i]});
        }
        return files;
    }

    /** The image store: the rows that images() wrote. */
    public static class Media extends android.content.ContentProvider {
        static final java.util.List<Object[]> rows = new java.util.ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data", "_display_name"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Answers the picker that the activity opened last: taps the images at the positions in
     * ImageGridActivity, confirms, and hands the result back to the activity.
     */
    protected static void pickImages(Activity from, int... positions) {
        Intent request = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(request), request != null && request.getComponent().getClassName().endsWith("ImageGridActivity"));
        Activity picker = Robolectric.buildActivity(com.lzy.imagepicker.ui.ImageGridActivity.class, request).setup().get();
        android.widget.GridView grid = picker.getWindow().getDecorView().findViewWithTag("grid");
        for (int position : positions) {
            grid.performItemClick(null, position, position);
        }
        if (!picker.isFinishing()) {
            picker.getWindow().getDecorView().findViewWithTag("ok").performClick();
        }
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a day in the time picker that is showing, as a user turns its wheels, and confirms. */
    protected static void pickDate(int year, int month, int day) {
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.NumberPicker) root.findViewWithTag("year")).setValue(year);
        ((android.widget.NumberPicker) root.findViewWithTag("month")).setValue(month);
        ((android.widget.NumberPicker) root.findViewWithTag("day")).setValue(day);
        root.findViewWithTag("submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the option at the position in the options picker that is showing, and confirms. */
    protected static void pickOption(int position) {
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.NumberPicker) root.findViewWithTag("options1")).setValue(position);
        root.findViewWithTag("submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A home screen that takes badge counts, as ShortcutBadger looks for one. */
    protected static void launcher() {
        android.content.ComponentName receiver = new android.content.ComponentName("home.launcher", "home.launcher.BadgeReceiver");
        shadowOf(context().getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(context().getPackageManager()).addIntentFilterForReceiver(receiver, new android.content.IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    /** The counts the launcher was given, in order. */
    protected static String launcherBadges() {
        StringBuilder counts = new StringBuilder();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                counts.append(sent.getIntExtra("badge_count", -1));
            }
        }
        return counts.toString();
    }

    /** How many views under root are of the given type. */
    protected static int count(View root, Class<?> type) {
        int n = type.isInstance(root) ? 1 : 0;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                n += count(((android.view.ViewGroup) root).getChildAt(i), type);
            }
        }
        return n;
    }

    /** Writes what the activity shows to target/screens/NAME.png. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screens", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
