/*
 * Fetches the execute list for one pilot and hands it to the activity for display. getExecuteList
 * shows the loading indicator, builds a Retrofit service and posts a JSON string with mode E0 and
 * the pilot id. The call runs asynchronously, and its callback decides what happens next. A body
 * with status 200 goes to activity.setUI; status 1006, 1007 or 1008 shows the server message as a
 * toast; any other status does nothing further. Every callback branch ends the loading indicator.
 */
package tw.com.belsanex.dadiuav.mission.execute;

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

class ExecuteModel {
    private ExecuteActivity activity;

    ExecuteModel(ExecuteActivity activity){
        this.activity = activity;
    }

    void getExecuteList(String pilot_id){
        activity.startLoading();
        // The scalars converter is registered before Gson because Retrofit uses the first
        // converter that accepts a type, so a String argument is handled as plain text rather than
        // JSON-quoted.
        ApiInterface apiService =
                new Retrofit.Builder().baseUrl(activity.getString(R.string.api))
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build().create(ApiInterface.class);
        try {
            JSONObject postdata = new JSONObject();
            // Mode E0 selects this request on the shared API endpoint, and pilot_id filters the
            // list.
            postdata.put("mode", "E0");
            postdata.put("pilot_id", pilot_id);
            Call<Api.ExecuteObject> call = apiService.getExecuteList(postdata.toString());
            call.enqueue(new Callback<Api.ExecuteObject>() {
                @Override
                public void onResponse(Call<Api.ExecuteObject> call, Response<Api.ExecuteObject> response) {
                    // The body is serialised to JSON and parsed back into ExecuteObject. A null
                    // body becomes "null", which parses to null and is caught by the check below.
                    String result = new Gson().toJson(response.body());
                    Api.ExecuteObject item = new Gson().fromJson(result, Api.ExecuteObject.class);
                    if (item == null || item.getStatus_code() == null) {
                        // A missing body or status code is passed to onFailure wrapped in an
                        // HttpException, so logging and ending the loading indicator stay in one
                        // place.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Status codes are compared as strings. A non-null code that matches no case
                    // only ends the loading indicator.
                    switch(item.getStatus_code()){
                        case "1006":
                        case "1007":
                        case "1008": {
                            Toast.makeText(activity, item.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        }
                        case "200":{
                            activity.setUI(item);
                            activity.endLoading();
                            break;
                        }
                        default:{
                            activity.endLoading();
                            break;
                        }
                    }
                }
                @Override
                public void onFailure(Call<Api.ExecuteObject> call, Throwable t) {
                    Log.e("TAG/API E0","..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
