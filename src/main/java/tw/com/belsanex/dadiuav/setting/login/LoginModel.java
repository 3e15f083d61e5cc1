/*
 * Performs login for LoginActivity. login shows the overlay, reads the push token from shared
 * preferences, and posts the account, password and device details as a JSON string. The reply's
 * status code decides whether to save the account and close the screen, show a toast, or show a
 * dialog. One preferences file, named by the notificationChannelId string, holds the token and the
 * saved account, password and pilot id. autoLogin reads the account back from that file to decide
 * whether to prefill the form.
 */
package tw.com.belsanex.dadiuav.setting.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.api.ApiInterface;
import tw.com.belsanex.dadiuav.util.CustomiseAlertDialog;

public class LoginModel {
    private LoginActivity activity;
    /**
     * deviceVersion starts as an empty string so it holds a value even if the package lookup in
     * getDeviceInfo fails.
     */
    private String deviceVersion = "",deviceToken;
    private CustomiseAlertDialog dialog;

    LoginModel(LoginActivity activity){
        this.activity = activity;
        this.dialog = new CustomiseAlertDialog(activity);
    }

    public void login(String account,String password){
        activity.startLoading();
        getDeviceInfo();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        JSONObject object;
        try {
            // The token comes from the same preferences file that saveAccount writes. It is an
            // empty string when none has been stored, and it is still sent.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE);
            deviceToken = sharedPreferences.getString(activity.getString(R.string.token), "");
            object = new JSONObject();
            object.put("mode", "A0");
            object.put("pilot_phone", account);
            object.put("pilot_pwd",password);
            object.put("pilot_device_os", "1");
            object.put("pilot_token", deviceToken);
            // Brand, model and OS release are read from android.os.Build at call time, not from
            // getDeviceInfo.
            object.put("pilot_device_brand", Build.BRAND);
            object.put("pilot_device_model", Build.MODEL);
            object.put("pilot_device_version", Build.VERSION.RELEASE);
            Call<Api.LoginObject> call = apiInterface.login(object.toString());
            call.enqueue(new Callback<Api.LoginObject>() {
                @Override
                public void onResponse(Call<Api.LoginObject> call, Response<Api.LoginObject> response) {
                    // A null body becomes null here through Gson's "null" round trip. That reply,
                    // or one without status_code, is routed to onFailure, which clears the overlay
                    // in both cases.
                    String jsonFromServer = new Gson().toJson(response.body());
                    Api.LoginObject loginObject = new Gson().fromJson(jsonFromServer, Api.LoginObject.class);
                    if (loginObject == null || loginObject.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    switch (loginObject.getStatus_code()) {
                        case "200":
                            // Saving happens before finish so that the next LoginActivity finds
                            // the account and prefills it through autoLogin.
                            saveAccount(account,password,loginObject.getPilot_id());
                            Toast.makeText(activity, loginObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            activity.finish();
                            break;
                        case "1005":
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, loginObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        // Code "1009" shows the message in a dialog instead of a toast, and the
                        // login screen stays open either way.
                        case "1009":
                            dialog.dialogTips(loginObject.getMessage());
                            activity.endLoading();
                            break;
                        // Other codes only clear the overlay, with no message.
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.LoginObject> call, Throwable t) {
                    Log.e("TAG/API A0", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getDeviceInfo(){
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE);
        deviceToken = sharedPreferences.getString(activity.getString(R.string.token), "");

        try {
            // versionCode is the app's own integer build code, turned into text. A
            // NameNotFoundException leaves the previous value, which is initially the empty
            // string.
            deviceVersion = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(),0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void saveAccount(String account,String password,String pilotId){
        SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE).edit();
        editor.putString(activity.getString(R.string.account), account);
        editor.putString(activity.getString(R.string.password), password);
        editor.putString(activity.getString(R.string.pilotId), pilotId);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getAccount sees the new account immediately.
        editor.apply();
    }

    // Prefill the login form when an account has been saved before
    void autoLogin(){
        // getAccount returns the defaultValue string when no account is stored, so only a saved
        // account that differs from it triggers the prefill. With nothing saved, the fields stay
        // empty.
        if (!getAccount().equals(activity.getString(R.string.defaultValue))){
            activity.setAutoLogin();
        }
    }

    private String getAccount() {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE);
        return sharedPreferences.getString(activity.getString(R.string.account), activity.getString(R.string.defaultValue));
    }

}
