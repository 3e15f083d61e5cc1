/*
 * Fetches the detail of one push notification and hands the result back to the detail screen
 * passed in at construction. That screen supplies the API base URL and receives every UI call.
 * getPushMessageDetail starts its loading indicator and posts a mode "C3" JSON request
 * asynchronously. On reply it either fills the screen, shows the server message for codes 1006 to
 * 1008, or just ends loading.
 */
package tw.com.belsanex.dadiuav.pushMessage;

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

class PushMessageDetailModel {
    private PushMessageDetailActivity activity;

    PushMessageDetailModel(PushMessageDetailActivity activity) {
        this.activity = activity;
    }

    void getPushMessageDetail(String pilot_id, String notification_id, String notification_type) {
        activity.startLoading();
        // A new Retrofit client is built per call; the scalars converter comes before Gson so the
        // String request body is sent as is, while the response object is parsed by Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("mode", "C3");
            jsonBody.put("pilot_id", pilot_id);
            jsonBody.put("notification_id", notification_id);
            jsonBody.put("notification_type", notification_type);
            Call<Api.PushMessageDetailObject> call = apiInterface.getPushMessageDetail(jsonBody.toString());
            call.enqueue(new Callback<Api.PushMessageDetailObject>() {
                @Override
                public void onResponse(Call<Api.PushMessageDetailObject> call, Response<Api.PushMessageDetailObject> response) {
                    // Round-tripping through Gson turns a missing body into null; a null body or
                    // null status code is routed to onFailure, which logs and ends loading.
                    String json = new Gson().toJson(response.body());
                    Api.PushMessageDetailObject body = new Gson().fromJson(json, Api.PushMessageDetailObject.class);
                    if (body == null || body.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    String status_code = body.getStatus_code();
                    switch (status_code) {
                        case "200":
                            activity.setUI(body);
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, body.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        // Any other status code only ends loading, with no message to the user.
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.PushMessageDetailObject> call, Throwable t) {
                    Log.e("TAG/API C3", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            // If building the body fails, the request is not sent.
            e.printStackTrace();
        }
    }
}
