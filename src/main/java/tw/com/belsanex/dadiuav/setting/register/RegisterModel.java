/*
 * Sends a pilot registration in two chained requests. register posts the form fields as one JSON
 * string to the main API. Only a success status leads to uploadRegisterPhoto, which compresses the
 * photos and posts them as multipart parts, with the pilot id the server returned, to a separate
 * upload API. register starts the activity's loading indicator, and whichever callback ends the
 * chain stops it. Server codes 1006 to 1008 show the server message as a toast; other non-success
 * codes end without a message.
 */
package tw.com.belsanex.dadiuav.setting.register;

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
import tw.com.belsanex.dadiuav.util.CustomiseAlertDialog;

class RegisterModel {
    private RegisterActivity activity;
    private CustomiseAlertDialog dialog;
    private Compressor compressor;

    /**
     * The activity supplies strings, toasts and loading calls, and the compressor and dialog are
     * built on it as well.
     */
    RegisterModel(RegisterActivity activity) {
        this.activity = activity;
        compressor = new Compressor(this.activity);
        dialog = new CustomiseAlertDialog(this.activity);
    }

    /**
     * 上傳註冊照片
     *
     * @param pilotId 無人機手Id
     * @param path    照片路徑
     */
    private void uploadRegisterPhoto(String pilotId, List<String> path) {
        // A file that fails to compress is logged and skipped, so fewer parts than paths can be
        // sent; the upload still goes out.
        List<File> files = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            File file = new File(path.get(i));
            try {
                File compressedImgFile = compressor.compressToFile(file);
                files.add(compressedImgFile);
            } catch (IOException io) {
                Log.e("TAG/filesToMultipartBodyParts", "" + io.toString());
            }
        }

        // Uses a different base URL from register and only the Gson converter, since the body here
        // is multipart.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.uploadImageApi))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiService = retrofit.create(ApiInterface.class);

        Map<String, RequestBody> map = new HashMap<>();
        // The pilot id travels as a plain-text part alongside the file parts.
        map.put("pilot_id", RequestBody.create(MediaType.parse("text/plain"), pilotId));
        Call<Api.BaseObject> call = apiService.registerUpload(map, filesToMultipartBodyParts(files));
        call.enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                // The body is round-tripped through Gson; a null body comes back as null here and
                // is treated as a failure.
                String json = new Gson().toJson(response.body());
                Api.BaseObject object = new Gson().fromJson(json, Api.BaseObject.class);
                if (object == null || object.getStatus_code() == null) {
                    // Routing through onFailure means an empty body or missing status ends loading
                    // the same way a network error does.
                    onFailure(call, new HttpException(response));
                    return;
                }
                String tips = object.getMessage();
                switch (object.getStatus_code()) {
                    //Success
                    case "200":
                        // Success ends loading and passes the server message to the dialog helper.
                        activity.endLoading();
                        dialog.dialogTipsFinishActivity(tips);
                        break;
                    case "1006":
                    case "1007":
                    case "1008":
                        Toast.makeText(activity, object.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.endLoading();
                        break;
                    default:
                        activity.endLoading();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                Log.e("TAG/API uploadFileA1", "..." + t.toString());
                activity.endLoading();
            }
        });
    }

    /**
     * 上傳圖片前處理
     *
     * @param fileList 圖片檔案
     * @return 回傳
     */
    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> fileList) {
        List<MultipartBody.Part> parts = new ArrayList<>(fileList.size());
        for (File file : fileList) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file[]", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 註冊，註冊參數
     *
     * @param filePath 檔案路徑
     */
    public void register(String name, String birthday, String id, String password,
                         String phone, String mail, String address, String area,
                         String plantId, List<String> filePath) {
        // Loading starts before the request is built, and every response path below must call
        // endLoading.
        activity.startLoading();

        // The scalars converter is listed first, so the String argument of apiService.register is
        // sent as its own text rather than as a JSON-quoted string.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiService = retrofit.create(ApiInterface.class);

        try {
            JSONObject jsonObject = new JSONObject();
            // mode A1 and the pilot_ keys are the field names the API receives; renaming them
            // changes the request.
            jsonObject.put("mode", "A1");
            jsonObject.put("pilot_name", name);
            jsonObject.put("pilot_bd", birthday);
            jsonObject.put("pilot_id", id);
            jsonObject.put("pilot_password", password);
            jsonObject.put("pilot_phone", phone);
            jsonObject.put("pilot_email", mail);
            jsonObject.put("pilot_address", address);
            jsonObject.put("pilot_spray_area", area);
            jsonObject.put("pilot_drone_model", plantId);

            Call<Api.LoginObject> call = apiService.register(jsonObject.toString());
            call.enqueue(new Callback<Api.LoginObject>() {
                @Override
                public void onResponse(Call<Api.LoginObject> call, Response<Api.LoginObject> response) {
                    String json = new Gson().toJson(response.body());
                    Api.LoginObject object = new Gson().fromJson(json, Api.LoginObject.class);
                    if (object == null || object.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    switch (object.getStatus_code()) {
                        //Success
                        case "200":
                            // The pilot id returned by the server, not the typed ID number, keys
                            // the photo upload; loading stays on until that upload's callback ends
                            // it.
                            uploadRegisterPhoto(object.getPilot_id(), filePath);
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, object.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.LoginObject> call, Throwable t) {
                    Log.e("TAG/API A1", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            // A JSON error only prints its stack trace, and no request is sent.
            e.printStackTrace();
        }
    }
}
