/*
 * Reads login and device values saved in the app's private SharedPreferences through the activity
 * given to the constructor. Each getter opens the preferences file named by the
 * notificationChannelId string resource and looks up a key taken from another string resource. If
 * that key is absent, it returns the defaultValue resource. isLogin builds on getPilotId.
 */
package tw.com.belsanex.dadiuav.util;

import android.app.Activity;
import android.content.Context;

import tw.com.belsanex.dadiuav.R;

public class MethodTool {

    private Activity activity;

    public MethodTool(Activity context) {

        activity = context;
    }


    /**
     * 得到sharePreferencesKey: account帳號
     * @return
     */
    public String getAccount() {

        // The file name, key and default all come from resources, so changing any of those strings
        // makes the getters read a different file or key.
        return activity.getApplicationContext()
                .getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE)
                .getString(
                        activity.getString(R.string.account),
                        activity.getString(R.string.defaultValue));
    }

    /**
     * 得到sharePreferencesKey: password密碼
     * @return
     */
    public String getPassword() {

        return activity.getApplicationContext()
                .getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE)
                .getString(
                        activity.getString(R.string.password),
                        activity.getString(R.string.defaultValue));
    }

    /**
     * 得到sharePreferencesKey: platformNo車籍
     * @return
     */
    public String getPlatformNo() {

        return activity.getApplicationContext()
                .getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE)
                .getString(
                        activity.getString(R.string.platformNo),
                        activity.getString(R.string.defaultValue));
    }

    /**
     * 得到sharePreferencesKey: pilotId領航員id
     * @return
     */
    public String getPilotId() {

        return activity.getApplicationContext()
                .getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE)
                .getString(
                        activity.getString(R.string.pilotId),
                        activity.getString(R.string.defaultValue));
    }

    /**
     * 得到sharePreferencesKey: platformId機台id
     * @return
     */
    public String getPlatformId() {

        return activity.getApplicationContext()
                .getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE)
                .getString(
                        activity.getString(R.string.platformId),
                        activity.getString(R.string.defaultValue));
    }

    /**
     * 工具是否為登入狀態
     * @return
     */
    public boolean isLogin(){

        // Any stored pilot id other than the exact string "-1" counts as logged in, including an
        // empty string. When no pilot id is saved, the result depends on the defaultValue
        // resource.
        return !"-1".equals(getPilotId()) ;
    }

    public static final String ACTION_FINISH = "ACTION_FINISH";


}
