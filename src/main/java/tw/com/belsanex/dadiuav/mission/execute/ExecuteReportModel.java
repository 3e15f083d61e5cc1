/*
 * Sends an execute report in two requests that must run in order. sendReportText posts the text
 * fields as mode E4; on status 200 it calls activity.savePhoto, which calls uploadPhoto with the
 * returned work_seq. uploadPhoto compresses each row's image and posts a multipart request to a
 * separate upload base URL. That request carries work_seq, a JSON array of remarks and one file[]
 * part per image, and on status 200 it shows the server message in a dialog. Both callbacks show
 * the message as a toast for status 1006 to 1008 and end the loading indicator on every callback
 * branch.
 */
package tw.com.belsanex.dadiuav.mission.execute;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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
import tw.com.belsanex.dadiuav.api.ExecuteReportItem;
import tw.com.belsanex.dadiuav.util.CustomiseAlertDialog;

class ExecuteReportModel {
    private ExecuteReportActivity activity;
    /**
     * The compressor shrinks each picked image before upload.
     */
    private Compressor compressor;

    private CustomiseAlertDialog dialog;

    ExecuteReportModel(ExecuteReportActivity activity){
        this.activity = activity;
        compressor = new Compressor(activity);
        dialog = new CustomiseAlertDialog(activity);
    }

    void uploadPhoto(String work_seq, List<ExecuteReportItem> executeReportItems){
        activity.startLoading();
        List<File> imgFiles = new ArrayList<>();
        List<String> remarks = new ArrayList<>();
        // A row whose compression throws is skipped in both lists, so files and remarks stay
        // index-aligned. For example, if the second of three rows fails, two files go up with the
        // first and third remarks.
        for (int i = 0; i < executeReportItems.size(); i++){
            File f = new File(executeReportItems.get(i).getImageItem().path);
            try {
                imgFiles.add(compressor.compressToFile(f));
                remarks.add(executeReportItems.get(i).getDispatch_image_remark());
            } catch (IOException e) {
                Log.e("TAG/filesToMultipartBodyParts" ,"" + e.toString());
            }
        }

        // Only the Gson converter is added because every part is already built as a RequestBody or
        // a MultipartBody.Part.
        ApiInterface apiService =  new Retrofit.Builder().baseUrl(activity.getString(R.string.uploadImageApi))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class);
        // The remarks go as one JSON array string; two kept rows with remarks "a" and "b" produce
        // ["a","b"].
        String remark = new Gson().toJson(remarks);
        Map<String, RequestBody> map = new HashMap<>();
        // work_seq and remark are plain-text form fields placed in the same multipart body as the
        // files.
        map.put("work_seq", RequestBody.create(MediaType.parse("text/plain"), work_seq));
        map.put("remark", RequestBody.create(MediaType.parse("text/plain"), remark));
        Call<Api.BaseObject> call= apiService.uploadFile(map, filesToMultipartBodyParts(imgFiles));
        call.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                String result = new Gson().toJson(response.body());
                Api.BaseObject item = new Gson().fromJson(result, Api.BaseObject.class);
                // A missing body or status code is routed to onFailure, as in the text request.
                if (item == null || item.getStatus_code() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                switch(item.getStatus_code()){
                    case "1006":
                    case "1007":
                    case "1008": {
                        Toast.makeText(activity, item.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.endLoading();
                        break;
                    }
                    case "200":{
                        // On success the server message goes to the dialog's
                        // dialogTipsFinishActivity.
                        dialog.dialogTipsFinishActivity(item.getMessage());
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
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                Log.e("TAG/API uploadFileE5","..." + t.toString());
                activity.endLoading();
            }
        });
    }
    /**
     * 建立multipart。注意: 使用 MultipartBody.Part.createFormData方法
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        // Each file becomes a part named file[] with its own file name, in the same order as the
        // remarks.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file[]", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * The weather text is sent under the key "remark" and capacity under "capacity". For example,
     * weather "clear" posts "remark":"clear" alongside mode E4.
     */
    void sendReportText(String pilot_id, String task_seq, String textContent, String weather, String capacity) {
        activity.startLoading();
        ApiInterface apiService =
            new Retrofit.Builder().baseUrl(activity.getString(R.string.api))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(ApiInterface.class);
        try {
            JSONObject postdata = new JSONObject();
            postdata.put("mode", "E4");
            postdata.put("pilot_id", pilot_id);
            postdata.put("task_seq", task_seq);
            postdata.put("content", textContent);
            postdata.put("remark", weather);
            postdata.put("capacity", capacity);

            Call<Api.ExecuteReportTextObject> call = apiService.executeReportText(postdata.toString());
            call.enqueue(new Callback<Api.ExecuteReportTextObject>() {
                @Override
                public void onResponse(Call<Api.ExecuteReportTextObject> call, Response<Api.ExecuteReportTextObject> response) {
                    String result = new Gson().toJson(response.body());
                    Api.ExecuteReportTextObject item = new Gson().fromJson(result, Api.ExecuteReportTextObject.class);
                    if (item == null || item.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    switch(item.getStatus_code()){
                        case "1006":
                        case "1007":
                        case "1008": {
                            Toast.makeText(activity, item.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        }
                        case "200":{
                            // Status 200 starts the photo upload using the work_seq from this
                            // response.
                            activity.savePhoto(item);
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
                public void onFailure(Call<Api.ExecuteReportTextObject> call, Throwable t) {
                    Log.e("TAG/API E4","..." + t.toString());
                    activity.endLoading();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
