/*
 * Sends the two requests behind the order detail screen: one fetches a dispatch's details and the
 * other accepts it. Each method builds a Retrofit client on the activity's api base URL and posts
 * a JSON string with a mode, the pilot id and the dispatch id. The reply is handled in Retrofit's
 * callback. Each callback path calls endLoading to close the indicator that startLoading opened,
 * and a missing body or status code is routed to onFailure.
 */
package tw.com.belsanex.dadiuav.mission.order;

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

class OrderDetailModel {
    private OrderDetailActivity activity;
    private CustomiseAlertDialog dialog;

    OrderDetailModel(OrderDetailActivity activity) {
        this.activity = activity;
        // Built once with the activity so that acceptOrder can show its reply message through it.
        dialog = new CustomiseAlertDialog(this.activity);
    }

    // D2
    void getOrderDetail(String pilotId, String dispatchId) {
        activity.startLoading();
        // The scalars converter is registered before Gson, so Retrofit tries it first for each
        // body type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("mode", "D2");
            jsonObject.put("pilot_id", pilotId);
            jsonObject.put("dispatch_id", dispatchId);
            Call<Api.OrderDetailObject> call = apiInterface.getOrderDetail(jsonObject.toString());
            call.enqueue(new Callback<Api.OrderDetailObject>() {
                @Override
                public void onResponse(Call<Api.OrderDetailObject> call, Response<Api.OrderDetailObject> response) {
                    // Round-trips the body through Gson. A null body serialises to "null", which
                    // parses back to null, and the check below sends that to onFailure.
                    String str = new Gson().toJson(response.body());
                    Api.OrderDetailObject orderDetailObject = new Gson().fromJson(str, Api.OrderDetailObject.class);
                    if (orderDetailObject == null || orderDetailObject.getStatus_code() == null) {
                        // Covers error replies whose body is null as well as bodies with no status
                        // code. HttpException carries the HTTP status into the log line.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Codes 1006 to 1008 show the server's message as a toast and leave the fields
                    // empty. Only "200" fills the screen, and any other code just hides the
                    // loading indicator.
                    switch (orderDetailObject.getStatus_code()) {
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, orderDetailObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        case "200":
                            activity.setUI(orderDetailObject);
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.OrderDetailObject> call, Throwable t) {
                    // Only logs the failure; the fields stay as they were and the user gets no
                    // message.
                    Log.e("TAG/API D2", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // D3
    void acceptOrder(String pilotId, String dispatchId) {
        activity.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("mode", "D3");
            jsonObject.put("pilot_id", pilotId);
            jsonObject.put("dispatch_id", dispatchId);
            Call<Api.BaseObject> call = apiInterface.acceptOrder(jsonObject.toString());
            call.enqueue(new Callback<Api.BaseObject>() {
                @Override
                public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                    // The same null-body round trip as in getOrderDetail, so an empty reply also
                    // ends in onFailure.
                    String str = new Gson().toJson(response.body());
                    Api.BaseObject baseObject = new Gson().fromJson(str, Api.BaseObject.class);
                    if (baseObject == null || baseObject.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // "200" and "1006" both pass the message to the dialog's
                    // dialogTipsFinishActivity. "1007" and "1008" only show it as a toast, and
                    // other codes just hide the indicator.
                    switch (baseObject.getStatus_code()) {
                        case "200":
                        case "1006":
                            dialog.dialogTipsFinishActivity(baseObject.getMessage());
                            activity.endLoading();
                            break;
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
                    // Logs the failure and hides the indicator; the accept button stays available
                    // for another try.
                    Log.e("TAG/API D3", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
