/*
 * Receives Firebase Cloud Messaging callbacks and does two things with them. A refreshed
 * registration token is stored in private shared preferences; the file is named by the
 * notificationChannelId string, and SettingFragment writes the pilot id into the same file. Each
 * incoming message's data payload becomes a system notification that opens MainActivity. Optional
 * payload keys set the title, body, launcher badge count and a leave flag. On Android O and later
 * the channel is registered before the notification is posted, since a post to a channel that does
 * not exist is not shown.
 */
package tw.com.belsanex.dadiuav.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.main.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("MyFirebaseMessagingService",  "......");
        // The token passed in is replaced by the one FirebaseInstanceId reports, and that value is
        // what gets stored.
        token = FirebaseInstanceId.getInstance().getToken();
        // Save token
        saveToken(token);
        sendRegistrationToServer(token);
    }

    private void saveToken(String token) {
        // Save token
        Log.e("TAG*/getToken", "...");
        // Kept under the key named by R.string.token; apply writes asynchronously, so this
        // callback does not wait on disk.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(getString(R.string.notificationChannelId), Context.MODE_PRIVATE).edit();
        editor.putString(getString(R.string.token), token);
        editor.apply();
    }

    private void sendRegistrationToServer(String token) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sendNotification(remoteMessage);
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        Log.e("TAG", "Message data payload: " + remoteMessage.getData());
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the PendingIntent can be sent only once, and CLEAR_TOP clears any
        // activities above an existing MainActivity instead of stacking a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Map<String,String> messageContent = remoteMessage.getData();
        // Each field stays an empty string when its key is absent, so a payload without pushTitle
        // still builds a notification with a blank title.
        String pushTitle = "";
        String pushBody = "";
        String isLeave = "";
        if (messageContent.containsKey("pushTitle")) {
            pushTitle = messageContent.get("pushTitle");
        }
        if (messageContent.containsKey("pushBody")) {
            pushBody = messageContent.get("pushBody");
        }
        if (messageContent.containsKey("is_leave")) {
            isLeave = messageContent.get("is_leave");
        }

        if (messageContent.containsKey("badge")) {
            // The badge value must parse as an int: "3" sets the launcher badge to 3, while a
            // non-numeric string makes Integer.valueOf throw NumberFormatException.
            ShortcutBadger.applyCount(this, Integer.valueOf(messageContent.get("badge")));
        }

        String channelId = getString(R.string.notificationChannelId);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(pushTitle)
                        .setContentText(pushBody)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setColor(getResources().getColor(R.color.themeColor))
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel whose id already exists keeps the settings the user chose, so
            // repeating this on every message does not reset them.
            NotificationChannel channel = new NotificationChannel(getString(R.string.notificationChannelId),
                    "訊息通知",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            channel.setDescription("");
            notificationManager.createNotificationChannel(channel);
        }

        // isLeave defaults to an empty string, so equals runs even when is_leave is missing, and
        // only the exact value "1" reaches stopAccount.
        try {
            if (isLeave.equals("1")){
                stopAccount();
            }
        }catch (NullPointerException e){
            Log.e("TAG", "MyFirebaseMessagingService" + e.toString());
        }


        // The fixed id 0 makes each new message replace the previous notification rather than add
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void stopAccount() {
    }
}
