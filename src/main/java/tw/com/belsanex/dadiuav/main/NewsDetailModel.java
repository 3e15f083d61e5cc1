/*
 * Fetches one news item for NewsDetailActivity. getNewsDetail turns on the activity's loading
 * state and builds a Retrofit ApiInterface on the api base URL. It then posts a JSON string with
 * mode "B2" and the given news id, and routes the reply by its status code. A "200" status goes to
 * setUI, and codes "1006" to "1008" show the server message as a toast. Every reply that reaches
 * the switch, and every failure, ends loading.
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

class NewsDetailModel {
    private NewsDetailActivity activity;

    NewsDetailModel(NewsDetailActivity activity) {
        this.activity = activity;
    }

    void getNewsDetail(String newsId) {
        activity.startLoading();

        // A new Retrofit instance is built on every call. Retrofit tries converter factories in
        // the order they are added, so Scalars handles String and primitive types and every other
        // type falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        // The params object is turned into text with toString before the call. The interface
        // therefore receives a string such as {"mode":"B2","news_id":"42"}.
        final JSONObject params = new JSONObject();
        try {
            params.put("mode", "B2");
            params.put("news_id", newsId);

            Call<Api.NewsDetailObject> call = apiInterface.getNewsDetail(params.toString());
            call.enqueue(new Callback<Api.NewsDetailObject>() {
                @Override
                public void onResponse(Call<Api.NewsDetailObject> call, Response<Api.NewsDetailObject> response) {
                    // A reply that arrives after the activity is destroyed is dropped before any
                    // UI is touched, and loading is not ended in that case.
                    if (activity.isDestroyed()) return;
                    // The body makes a Gson round trip into a fresh object. A null body becomes
                    // the text "null" and parses back to null, which the next check catches.
                    String json = new Gson().toJson(response.body());
                    Api.NewsDetailObject result = new Gson().fromJson(json, Api.NewsDetailObject.class);
                    // A switch on a null String would throw, so a null result or a null status
                    // goes to onFailure with an HttpException built from the response.
                    if (result == null || result.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    String statusCode = result.getStatus_code();
                    switch (statusCode) {
                        case "200":
                            activity.setUI(result);
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            // There is no break here. After the toast these codes fall through to
                            // default, which ends loading.
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.NewsDetailObject> call, Throwable t) {
                    Log.e("TAG/API B2", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
