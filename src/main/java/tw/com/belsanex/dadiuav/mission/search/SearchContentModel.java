/*
 * Fetches one task's detail and hands it to SearchContentActivity. It sends the JSON string
 * {"mode":"E1","task_seq":...} through ApiInterface.getExecuteDetail asynchronously. Loading is
 * shown before the request, and every branch of the callback ends it. A "200" status fills the
 * screen, statuses 1006 to 1008 toast the server message, and a missing body, a missing status or
 * a network error is logged.
 */
package tw.com.belsanex.dadiuav.mission.search;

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

class SearchContentModel {

    private SearchContentActivity activity;

    SearchContentModel(SearchContentActivity activity) {
        this.activity = activity;
    }

    void getExecuteDetail(final String task_seq) {
        // Runs before the request is built, so the activity's loadingUtil has to exist before this
        // method is called.
        activity.startLoading();

        // Retrofit tries converters in the order they were added. Adding scalars before Gson sends
        // the String argument as plain text instead of a JSON-quoted string.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", "E1");
            jsonObject.put("task_seq", task_seq);

            apiInterface.getExecuteDetail(jsonObject.toString()).enqueue(new Callback<Api.ExecuteDetailObject>() {
                @Override
                public void onResponse(Call<Api.ExecuteDetailObject> call, Response<Api.ExecuteDetailObject> response) {
                    // The round trip through Gson turns a null body into "null", which parses back
                    // to null. That routes an empty response into the failure branch below.
                    String json = new Gson().toJson(response.body());
                    Api.ExecuteDetailObject result = new Gson().fromJson(json, Api.ExecuteDetailObject.class);
                    if (result == null || result.getStatus_code() == null) {
                        // Reuses onFailure so the logging and endLoading are shared with network
                        // errors.
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    // The status code is a string, and any unlisted value only hides the loading
                    // view.
                    switch (result.getStatus_code()) {
                        case "200":
                            activity.setUI(result);
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.ExecuteDetailObject> call, Throwable t) {
                    // Reached both directly for unusable bodies and from Retrofit for transport
                    // errors.
                    Log.e("TAG/API E1", "..." + t.toString());
                    activity.endLoading();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
