/*
 * Fetches the pilot's dispatch order list for OrderActivity. getOrder shows the loading indicator,
 * builds a Retrofit client on the activity's api base URL and posts a JSON string with mode D0 and
 * the pilot id. On a "200" reply it hands the whole list to setRecycleView. Each callback path
 * ends with endLoading, and a reply with no body or no status code goes to onFailure.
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

class OrderModel {
    private OrderActivity activity;

    OrderModel(OrderActivity activity) {
        this.activity = activity;
    }

    // D0
    void getOrder(String pilotId) {
        // Paired with endLoading in each callback branch. OrderActivity calls getOrder from
        // onResume, so this runs again every time the screen comes back.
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
            jsonObject.put("mode", "D0");
            jsonObject.put("pilot_id", pilotId);
            Call<Api.OrderObject> call = apiInterface.getOrder(jsonObject.toString());
            call.enqueue(new Callback<Api.OrderObject>() {
                @Override
                public void onResponse(Call<Api.OrderObject> call, Response<Api.OrderObject> response) {
                    // Serialising and parsing again turns a null body into a null object, and the
                    // next check sends that to onFailure.
                    String str = new Gson().toJson(response.body());
                    Api.OrderObject orderObject = new Gson().fromJson(str, Api.OrderObject.class);
                    if (orderObject == null || orderObject.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Codes 1006 to 1008 only toast the server's message and keep any list already
                    // shown. Other codes that are not "200" hide the indicator without a message.
                    switch (orderObject.getStatus_code()) {
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, orderObject.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        case "200":
                            activity.setRecycleView(orderObject);
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.OrderObject> call, Throwable t) {
                    // The failure is only logged, so the list is left as it was before the
                    // request.
                    Log.e("TAG/API D0", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
