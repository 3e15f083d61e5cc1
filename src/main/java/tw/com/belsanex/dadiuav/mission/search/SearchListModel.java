/*
 * Fetches a pilot's task list for a date range and hands it to SearchListActivity. getSearchList
 * starts the activity's loading indicator, builds a Retrofit service on the base URL from the api
 * string resource, and posts a JSON request asynchronously. Inside the callback, every response
 * branch and the failure handler call endLoading, so the indicator started at the top closes once
 * a callback arrives.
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

/**
 * 搜尋任務清單
 * Model
 */
class SearchListModel {

    private SearchListActivity activity;

    SearchListModel(SearchListActivity activity){
        this.activity = activity;
    }

    /**
     * Loading starts before the request is built, and only the enqueue callback ends it.
     */
    void getSearchList(String pilot_id, String start_day, String finish_day){
        activity.startLoading();
        String BASE_URL = activity.getString(R.string.api);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);
        try {
            // The request body carries the fixed mode value E6 and the three arguments, sent as
            // one JSON string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mode", "E6");
            jsonObject.put("pilot_id", pilot_id);
            jsonObject.put("start_day", start_day);
            jsonObject.put("finish_day", finish_day);
            Call<Api.SearchListObject> call = service.getSearchList(jsonObject.toString());
            Log.e("TAG/...", jsonObject.toString() + "?");
            call.enqueue(new Callback<Api.SearchListObject>() {
                @Override
                public void onResponse(Call<Api.SearchListObject> call, Response<Api.SearchListObject> response) {
                    // The body is round-tripped through Gson to give a fresh SearchListObject. A
                    // null body serializes to "null", which parses back to null and is caught by
                    // the check below.
                    String string = new Gson().toJson(response.body());//將Retrofit回傳的資料轉為Json
                    Api.SearchListObject object = new Gson().fromJson(string , Api.SearchListObject.class);//使用我們建好的class做物件導向
                    // A missing body or status code is routed to onFailure directly, so it is
                    // logged and loading still ends.
                    if (object == null || object.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Only "200" refreshes the screen, and setUI runs before loading ends. Codes
                    // 1006, 1007 and 1008 show the server's message as a short toast. Any other
                    // code just ends loading.
                    switch (object.getStatus_code()){
                        case "200":
                            activity.setUI(object);
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, object.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        default: activity.endLoading(); break;
                    }
                }

                @Override
                public void onFailure(Call<Api.SearchListObject> call, Throwable t) {
                    Log.e("TAG/API E6", "..."+ t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
}
