/*
 * Splash screen. On creation it resets the stored pilot id to "-1", waits two seconds on a worker
 * thread, then opens MainActivity and finishes itself. Because it finishes, back navigation from
 * MainActivity does not return here.
 */
package tw.com.belsanex.dadiuav.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tw.com.belsanex.dadiuav.R;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        clearAccount("-1");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The sleep runs on a worker thread, so the splash layout stays drawn for the
                    // 2000 ms wait. If the thread is interrupted, MainActivity is not started.
                    Thread.sleep(2000);
                    startActivity(new Intent().setClass(WelcomeActivity.this, MainActivity.class));
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes the value under the pilotId key in the preferences file named by
     * notificationChannelId. apply saves asynchronously, so onCreate is not blocked.
     */
    private void clearAccount(String pilotId) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.notificationChannelId), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(getString(R.string.pilotId), pilotId);
        editor.apply();
    }
}
