/*
 * Loads the news list for NewsActivity. getNewsList turns on the activity's loading state and
 * sends a JSON string with only mode "B1" through a Retrofit ApiInterface built for this call. A
 * "200" status passes the parsed result to setRecycleView, and codes "1006" to "1008" toast the
 * server message. Each reply that reaches the switch, and each failure, calls endLoading, so it
 * pairs with the earlier startLoading.
 */
package tw.com.belsanex.dadiuav.main;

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

class NewsModel {
    private NewsActivity activity;

    NewsModel(NewsActivity activity) {
        this.activity = activity;
    }

    void getNewsList() {
        activity.startLoading();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        // The body is serialized with toString before the call, so the interface receives plain
        // text, for example {"mode":"B1"}.
        final JSONObject params = new JSONObject();
        try {
            params.put("mode", "B1");

            Call<Api.NewsObject> call = apiInterface.getNewsList(params.toString());
            call.enqueue(new Callback<Api.NewsObject>() {
                @Override
                public void onResponse(Call<Api.NewsObject> call, Response<Api.NewsObject> response) {
                    // In this Gson round trip a null body turns into the text "null" and parses
                    // back to null. That sends it to onFailure below instead of into the switch.
                    String json = new Gson().toJson(response.body());
                    Api.NewsObject result = new Gson().fromJson(json, Api.NewsObject.class);
                    if (result == null || result.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    String statusCode = result.getStatus_code();
                    // Status codes arrive as strings, so the switch compares text. The null check
                    // above is required because switching on a null String throws
                    // NullPointerException.
                    switch (statusCode) {
                        case "200":
                            activity.setRecycleView(result);
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            // With no break, these three codes show the toast and then fall
                            // through to default to end loading.
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.NewsObject> call, Throwable t) {
                    // The B1 log tag separates list failures from the B2 detail call. Loading
                    // still ends, so the indicator is dismissed.
                    Log.e("TAG/API B1", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
