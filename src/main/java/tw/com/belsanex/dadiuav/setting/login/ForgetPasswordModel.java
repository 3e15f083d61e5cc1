/*
 * Sends a password-reset request for a phone number and reports the outcome on
 * ForgetPasswordActivity. resetPassword shows the loading overlay, builds a Retrofit client, and
 * posts a JSON string through ApiInterface.forgetPassword. Every branch of the asynchronous
 * callback ends with endLoading, so the overlay is cleared. A reply with status "200" shows the
 * server message in a dialog, and the other handled codes show it as a toast.
 */
package tw.com.belsanex.dadiuav.setting.login;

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

class ForgetPasswordModel {
    private ForgetPasswordActivity activity;
    private CustomiseAlertDialog dialog;

    ForgetPasswordModel(ForgetPasswordActivity activity){
        this.activity = activity;
        this.dialog = new CustomiseAlertDialog(activity);
    }

    void resetPassword(String phone){
        activity.startLoading();
        // Retrofit consults converter factories in the order they were added. The scalars factory
        // therefore gets first claim on String and primitive types, and Gson handles the other
        // types such as Api.BaseObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("mode", "A5");
            object.put("pilot_phone",phone);
            Call<Api.BaseObject> call = apiInterface.forgetPassword(object.toString());
            call.enqueue(new Callback<Api.BaseObject>() {
                @Override
                public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                    // Round-tripping through Gson turns a missing body into null: toJson(null)
                    // yields "null", and fromJson of that returns null, which the check below
                    // routes to onFailure.
                    String jsonFromServer = new Gson().toJson(response.body());
                    Api.BaseObject baseObject = new Gson().fromJson(jsonFromServer, Api.BaseObject.class);
                    if (baseObject == null || baseObject.getStatus_code() == null) {
                        // Calling onFailure directly reuses its logging and endLoading, so an
                        // empty or code-less reply still clears the overlay.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    switch (baseObject.getStatus_code()) {
                        case "200":
                            dialog.dialogTipsFinishActivity(baseObject.getMessage());
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        // Unlisted codes only clear the overlay and show nothing to the user.
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                    Log.e("TAG/API A5", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
