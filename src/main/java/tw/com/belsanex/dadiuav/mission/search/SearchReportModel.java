/*
 * Fetches one task's report for a pilot and passes it to SearchReportActivity. getSearchReport
 * shows the loading indicator, builds a Retrofit service from the api string resource, and
 * enqueues a JSON request. The callback turns the reply into a SearchReportObject, updates the
 * screen on status "200", and ends loading on each response branch and on failure.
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
 * 搜尋任務報告
 * Model
 */
class SearchReportModel {

    private SearchReportActivity activity;

    SearchReportModel(SearchReportActivity activity){
        this.activity = activity;
    }

    /**
     * task_seq is whatever the activity read from its intent, so it may be empty.
     */
    void getSearchReport(String pilot_id, String task_seq){
        activity.startLoading();
        String BASE_URL = activity.getString(R.string.api);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body uses the fixed mode value E7 with the pilot id and task sequence,
            // serialized to a string for the scalars converter.
            jsonObject.put("mode", "E7");
            jsonObject.put("pilot_id", pilot_id);
            jsonObject.put("task_seq", task_seq);
            Call<Api.SearchReportObject> call = service.getSearchReport(jsonObject.toString());
            call.enqueue(new Callback<Api.SearchReportObject>() {
                @Override
                public void onResponse(Call<Api.SearchReportObject> call, Response<Api.SearchReportObject> response) {
                    // Gson re-serializes and re-parses the body into a new object. A null body
                    // becomes null here and is handled as a failure just below.
                    String string = new Gson().toJson(response.body());//將Retrofit回傳的資料轉為Json
                    Api.SearchReportObject object = new Gson().fromJson(string , Api.SearchReportObject.class);//使用我們建好的class做物件導向
                    // Calling onFailure directly reuses its logging and its endLoading, so the
                    // indicator does not stay on.
                    if (object == null || object.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // setUI runs only for "200", before loading ends. Codes 1006 to 1008 toast the
                    // server's message, and other codes end loading silently.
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
                        default: activity.endLoading();break;
                    }
                }

                @Override
                public void onFailure(Call<Api.SearchReportObject> call, Throwable t) {
                    Log.e("TAG/API E7", "..."+ t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
}
