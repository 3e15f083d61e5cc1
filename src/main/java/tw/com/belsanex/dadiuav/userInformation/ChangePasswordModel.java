/*
 * Sends the password change for ChangePasswordActivity and reports the result back to it.
 * changePassword shows loading, builds a Retrofit client from R.string.api, posts mode A6 with the
 * pilot id and both passwords as a JSON string, and enqueues the call. The callback ends loading
 * on every path. On 200 it also shows the server message through dialogTipsFinishActivity, on 1006
 * to 1008 it shows the message as a toast, and a missing body or status code is handled as a
 * failure.
 */
package tw.com.belsanex.dadiuav.userInformation;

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

class ChangePasswordModel {

    private ChangePasswordActivity activity;
    private CustomiseAlertDialog dialog;


    ChangePasswordModel(ChangePasswordActivity activity) {
        this.activity = activity;
        dialog = new CustomiseAlertDialog(activity);
    }

    void changePassword(String pilotId, String oldPassword, String newPassword) {
        activity.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface api = retrofit.create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        try {
            // Every value is a plain string, and the passwords go exactly as the activity read
            // them.
            jsonObject.put("mode", "A6");
            jsonObject.put("pilot_id", pilotId);
            jsonObject.put("pilot_old_password", oldPassword);
            jsonObject.put("pilot_new_password", newPassword);

            Call<Api.BaseObject> call = api.changePassword(jsonObject.toString());
            call.enqueue(new Callback<Api.BaseObject>() {
                @Override
                public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                    // A null body, which Retrofit gives for a non-2xx response, serialises to null
                    // and parses back to null, so such responses go to onFailure below.
                    final String jsonResponse = new Gson().toJson(response.body());
                    Api.BaseObject baseObject = new Gson().fromJson(jsonResponse, Api.BaseObject.class);
                    if (baseObject == null || baseObject.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    switch (baseObject.getStatus_code()) {
                        case "200":
                            // Loading ends before the dialog opens, so the overlay is already gone
                            // when the message appears.
                            activity.endLoading();
                            dialog.dialogTipsFinishActivity(baseObject.getMessage());
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity,baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        // Unlisted codes end loading without showing the user any message.
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                // 連線異常錯誤
                @Override
                public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                    // The error is only logged under the A6 tag; the user sees nothing beyond the
                    // overlay closing.
                    Log.e("TAG/API A6", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            // If building the JSON throws, no call is enqueued.
            e.printStackTrace();
        }
    }
}
