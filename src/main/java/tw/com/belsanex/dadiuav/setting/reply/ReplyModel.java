/*
 * Makes the two network calls behind the feedback screen: one fetches the feedback categories and
 * the other posts a filled-in message. Each builds a Retrofit client against the base URL in
 * R.string.api, puts a mode code and its fields into a JSON string, and enqueues the call.
 * Responses are sorted by status_code. On 200 the activity gets the data or a dialog, on 1006 to
 * 1008 the server message is shown as a toast, and any other code only ends loading. Every path
 * out of a callback, including a missing body, ends the loading started at the beginning.
 */
package tw.com.belsanex.dadiuav.setting.reply;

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

class ReplyModel {

    /**
     * Every callback reports back to this activity, which is held for the model's whole lifetime.
     */
    private ReplyActivity activity;
    private CustomiseAlertDialog dialog;


    ReplyModel(ReplyActivity activity) {
        this.activity = activity;
        dialog = new CustomiseAlertDialog(activity);
    }

    void sendReply(String name, String phone, String reply, String type) {
        activity.startLoading();
        // A new client is built on every call. Converters are tried in the order they are added,
        // so for String values the scalars converter is tried before Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface api = retrofit.create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        try {
            // The mode value tells this request apart from the A9 category lookup and the A6
            // password change, which use the same base URL.
            jsonObject.put("mode", "A4");
            jsonObject.put("pilot_name", name);
            jsonObject.put("pilot_phone", phone);
            jsonObject.put("suggest_content", reply);
            // This is the category code taken from seqs, not its display name.
            jsonObject.put("suggest_type", type);

            Call<Api.BaseObject> call = api.sendReply(jsonObject.toString());
            call.enqueue(new Callback<Api.BaseObject>() {
                @Override
                public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                    // Serialising the body and parsing it back gives a copy. A null body, which
                    // Retrofit gives for a non-2xx response, becomes the string null and parses
                    // back to null, and the check below then routes it to onFailure.
                    final String jsonResponse = new Gson().toJson(response.body());
                    Api.BaseObject baseObject = new Gson().fromJson(jsonResponse, Api.BaseObject.class);
                    if (baseObject == null || baseObject.getStatus_code() == null) {
                        // Calling onFailure directly reuses its logging and its endLoading, so the
                        // overlay is still closed.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Status codes are compared as strings. A server sending "1007" takes the
                    // toast branch, while an unlisted code such as "500" only ends loading and
                    // shows the user nothing.
                    switch (baseObject.getStatus_code()) {
                        case "200":
                            dialog.dialogTipsFinishActivity(baseObject.getMessage());
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity,baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                // 連線異常錯誤
                @Override
                public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                    // The tag carries the mode, so A4 failures can be told apart from A9 and A6
                    // failures in the log.
                    Log.e("TAG/API A4", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            // If building the JSON throws, nothing is enqueued and the stack trace is the only
            // report.
            e.printStackTrace();
        }
    }

    void getReplyType(){
        activity.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface api = retrofit.create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mode", "A9");
            // Mode A9 sends no other fields.
            Call<Api.ReplyTypeObject> call = api.getReplyType(jsonObject.toString());
            call.enqueue(new Callback<Api.ReplyTypeObject>() {
                @Override
                public void onResponse(Call<Api.ReplyTypeObject> call, Response<Api.ReplyTypeObject> response) {
                    final String jsonResponse = new Gson().toJson(response.body());
                    Api.ReplyTypeObject replyTypeObject = new Gson().fromJson(jsonResponse, Api.ReplyTypeObject.class);
                    if (replyTypeObject == null || replyTypeObject.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    switch (replyTypeObject.getStatus_code()) {
                        case "200":
                            // The list is handed over before loading ends, so the picker has its
                            // data by the time the overlay closes.
                            activity.setTypeList(replyTypeObject);
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity,replyTypeObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                // 連線異常錯誤
                @Override
                public void onFailure(Call<Api.ReplyTypeObject> call, Throwable t) {
                    Log.e("TAG/API A9", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
