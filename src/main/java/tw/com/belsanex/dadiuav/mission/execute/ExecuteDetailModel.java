/*
 * Sends the detail screen's two kinds of request to the server and routes each reply back to
 * ExecuteDetailActivity. Both methods follow one pattern: show the loading overlay, build a
 * Retrofit client, post a JSON string with a mode and task sequence, then branch on the reply's
 * status code, ending loading on every path of the callbacks. A successful detail fetch fills the
 * screen through setUI. A successful start or end shows a message dialog whose button reloads the
 * details.
 */
package tw.com.belsanex.dadiuav.mission.execute;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

class ExecuteDetailModel {
    private ExecuteDetailActivity activity;

    ExecuteDetailModel(ExecuteDetailActivity activity) {
        this.activity = activity;
    }

    void getExecuteDetail(String task_seq) {
        activity.startLoading();

        // A new client is built for each request. The scalars converter is added first so the
        // String body is sent as-is, while Gson parses the typed reply.
        ApiInterface api = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class);

        try {
            JSONObject jsonObjectSend = new JSONObject();
            jsonObjectSend.put("mode", "E1");
            jsonObjectSend.put("task_seq", task_seq);
            // The request body is JSON text, for example {"mode":"E1","task_seq":"12"}.
            Call<Api.ExecuteDetailObject> call = api.getExecuteDetail(jsonObjectSend.toString());
            call.enqueue(new Callback<Api.ExecuteDetailObject>() {
                @Override
                public void onResponse(Call<Api.ExecuteDetailObject> call, Response<Api.ExecuteDetailObject> response) {
                    // Serializing the body and parsing it back yields a copy. A null body becomes
                    // "null", which parses to null and falls into the check below.
                    String string = new Gson().toJson(response.body());
                    Api.ExecuteDetailObject executeObject = new Gson().fromJson(string, Api.ExecuteDetailObject.class);
                    if (executeObject == null || executeObject.getStatus_code() == null) {
                        // A missing body or status code is treated as a failure and handed
                        // straight to onFailure, which logs it and hides the loading overlay.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    switch (executeObject.getStatus_code()) {
                        case "200":
                            activity.setUI(executeObject);
                            activity.endLoading();
                            break;
                        // Codes 1006, 1007 and 1008 show the server's message as a toast; any
                        // other code only ends loading without telling the user.
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, executeObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }

                }

                @Override
                public void onFailure(Call<Api.ExecuteDetailObject> call, Throwable t) {
                    // This tag marks the detail fetch; the start and end callback logs under its
                    // own tag.
                    Log.e("TAG/API E1", "..." + t.toString());
                    activity.endLoading();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * mode comes from the activity: "E2" for start and "E3" for end. Unlike the detail fetch, this
     * request also sends pilot_id.
     */
    void startAndEndExecute(String pilot_id, String task_seq, String mode) {
        activity.startLoading();

        ApiInterface api = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class);

        try {
            JSONObject jsonObjectSend = new JSONObject();
            jsonObjectSend.put("mode", mode);
            jsonObjectSend.put("pilot_id", pilot_id);
            jsonObjectSend.put("task_seq", task_seq);
            Call<Api.BaseObject> call = api.startAndEndExecute(jsonObjectSend.toString());
            call.enqueue(new Callback<Api.BaseObject>() {
                @Override
                public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                    String string = new Gson().toJson(response.body());
                    Api.BaseObject baseObject = new Gson().fromJson(string, Api.BaseObject.class);
                    if (baseObject == null || baseObject.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    switch (baseObject.getStatus_code()) {
                        case "200":
                            // The dialog's button calls reFreshData, so the new action status
                            // reaches the buttons only after the user closes it.
                            showDialog(baseObject.getMessage());
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, baseObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                    Log.e("TAG/API E2", "..." + t.toString());
                    activity.endLoading();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    private void showDialog(String message) {
        // Returns early when the activity is finishing, so no dialog is shown over a closing
        // window; the caller still ends loading.
        if (activity.isFinishing()) return;
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_tips, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layout);
        // alert is final so that the button's listener can dismiss it.
        final AlertDialog alert = builder.create();


        TextView textMessage = (TextView) layout.findViewById(R.id.textMessage);
        textMessage.setText(message);

        Button buttonDialog = (Button) layout.findViewById(R.id.buttonDialog);
        buttonDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                activity.reFreshData();
            }
        });

        alert.show();
    }

}
