package tw.com.belsanex.dadiuav.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import tw.com.belsanex.dadiuav.AppTest;
import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;
import tw.com.belsanex.dadiuav.setting.login.LoginActivity;

/**
 * Push notifications. Google's messaging service can't be had, so the test plays its part: it
 * hands the service a data message as that service delivers one, and keeps a token where
 * FirebaseInstanceId keeps the one the service gave it.
 */
public class MyFirebaseMessagingServiceTest extends AppTest {

    private MyFirebaseMessagingService service;

    /** A home screen that takes badge counts; and the service, started. */
    @Before
    public void launcherAndService() {
        launcher();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** A data message as the messaging service delivers it: its own keys beside the data. */
    private static RemoteMessage message(String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", context().getString(R.string.gcm_defaultSenderId));
        bundle.putString("google.message_id", "0:" + System.nanoTime());
        bundle.putString("collapse_key", context().getPackageName());
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        return new RemoteMessage(bundle);
    }

    /** A data message becomes one notification on the app's channel; "badge" sets the launcher badge. */
    @Test
    public void dataMessageBecomesNotification() {
        service.onMessageReceived(message("pushTitle", "派工通知", "pushBody", "您有一筆新的派工單", "badge", "3", "is_leave", "0"));
        NotificationManager manager = context().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        String channel = context().getString(R.string.notificationChannelId);
        assertEquals(channel, shown.getChannelId());
        assertEquals("訊息通知", manager.getNotificationChannel(channel).getName().toString());
        assertEquals("派工通知", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您有一筆新的派工單", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("3", launcherBadges());

        // the next message takes the place of the first; without "badge" the launcher keeps its count
        service.onMessageReceived(message("pushTitle", "系統公告", "pushBody", "系統維護"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("系統公告", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("3", launcherBadges());
    }

    /** onNewToken stores the token that FirebaseInstanceId holds, and the next login (A0) sends it. */
    @Test
    public void newTokenIsStoredAndSentWithLogin() throws Exception {
        // What the platform does at process start, and what FirebaseInstanceId kept of the token the service gave it.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create(context().getPackageName() + ".firebaseinitprovider");
        context().getSharedPreferences("com.google.android.gms.appid", 0).edit()
                .putString("|T|" + context().getString(R.string.gcm_defaultSenderId) + "|*", new JSONObject().put("token", "fcm-token-1")
                        .put("appVersion", "1").put("timestamp", System.currentTimeMillis()).toString())
                .commit();
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", context().getSharedPreferences(context().getString(R.string.notificationChannelId), 0)
                .getString(context().getString(R.string.token), null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar_item_container)).getChildAt(1).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextAccount)).setText("0912345678");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("abc123");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals("fcm-token-1", server.pilotByPhone("0912345678").token);
    }
}
