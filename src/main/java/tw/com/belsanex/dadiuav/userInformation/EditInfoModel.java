/*
 * Performs the profile screen's network calls and reports back through the EditInfoActivity it was
 * built with. getPersonalInfo posts a JSON string with mode A8 and, on status 200, hands the
 * record to setUI. editPersonalInfo posts mode A7 with the edited text fields and, only on status
 * 200, chains into uploadPhoto. uploadPhoto compresses the image files and sends them as a
 * multipart request to a separate upload base URL. In the edit flow the overlay started by
 * editPersonalInfo stays up across both requests. Statuses 1006, 1007 and 1008 show the server
 * message as a toast.
 */
package tw.com.belsanex.dadiuav.userInformation;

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

class EditInfoModel {

    private EditInfoActivity activity;
    /**
     * Created once per model; uploadPhoto uses it to shrink each image before sending.
     */
    private Compressor compressor;
    /**
     * Shows the server message after a successful photo upload.
     */
    private CustomiseAlertDialog dialog;

    EditInfoModel(EditInfoActivity activity) {
        this.activity = activity;
        this.compressor = new Compressor(activity);
        this.dialog = new CustomiseAlertDialog(activity);
    }

    /**
     * Runs after the text fields were saved. Each path is opened as a File and compressed. A path
     * whose compression throws IOException is logged and dropped, so the request may carry fewer
     * files than paths, or none.
     */
    private void uploadPhoto(String pilotId, String pilotPesticide, String pilotOperation, List<String> filePath) {
        List<File> files= new ArrayList<>();

        for (int i = 0; i < filePath.size(); i++) {
            File file = new File(filePath.get(i));

            try {
                files.add(compressor.compressToFile(file));
            } catch (IOException e) {
                Log.e("TAG/filesToMultipartBodyParts", "" + e.toString());
            }
        }

        // Built per call against the upload base URL. Only the Gson converter is registered, since
        // the reply is parsed as BaseObject and the text fields are already RequestBody parts.
        ApiInterface api = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.uploadImageApi))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiInterface.class);

        // Each entry becomes a text/plain multipart form field named by its key.
        Map<String, RequestBody> myMap = new HashMap<>();
        myMap.put("pilot_id", RequestBody.create(MediaType.parse("text/plain"), pilotId));
        myMap.put("pilot_pesticide", RequestBody.create(MediaType.parse("text/plain"), pilotPesticide));
        myMap.put("pilot_operation", RequestBody.create(MediaType.parse("text/plain"), pilotOperation));

        api.editUploadFile(myMap, filesToMultipartBodyParts(files)).enqueue(new Callback<Api.BaseObject>() {
            @Override
            public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                // Re-serializing the body and parsing it back turns a null body into a null
                // object. Gson writes null as the JSON literal null, and fromJson of that returns
                // null, so the check below routes the reply to onFailure.
                String jsonString = new Gson().toJson(response.body());
                final Api.BaseObject data = new Gson().fromJson(jsonString, Api.BaseObject.class);
                if (data == null || data.getStatus_code() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                switch (data.getStatus_code()) {
                    case "1006":
                    case "1007":
                    case "1008":
                        Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.endLoading();
                        break;
                    case "200":
                        // Only a successful upload reaches the dialog, which is the last step of
                        // the edit flow.
                        dialog.dialogTipsFinishActivity(data.getMessage());
                        activity.endLoading();
                        break;
                    default:
                        activity.endLoading();
                }
            }

            @Override
            public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                Log.e("TAG/API uploadFileE5", "..." + t.toString());
                activity.endLoading();
            }
        });
    }

    private List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());

        for (File file: files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file[]", file.getName(), requestBody);

            parts.add(part);
        }

        return parts;
    }

    /**
     * Reads the pilot record. The request body is the JSON string itself; the Scalars converter,
     * registered before Gson, takes String parameters and sends them as plain text.
     */
    void getPersonalInfo(String pilotId) {
        activity.startLoading();

        ApiInterface apiInterface = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);


        try {
            final JSONObject jsonApi = new JSONObject();
            jsonApi.put("mode", "A8");
            jsonApi.put("pilot_id", pilotId);

            apiInterface.getPersonalInfo(jsonApi.toString()).enqueue(new Callback<Api.PilotObject>() {
                @Override
                public void onResponse(Call<Api.PilotObject> call, Response<Api.PilotObject> response) {
                    // A reply that arrives after the activity is destroyed is dropped before it
                    // touches any views, and in that case endLoading is not called.
                    if (activity.isDestroyed()) return;
                    String jsonString = new Gson().toJson(response.body());
                    final Api.PilotObject data = new Gson().fromJson(jsonString, Api.PilotObject.class);
                    if (data == null || data.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    switch (data.getStatus_code()) {
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        case "200":
                            activity.setUI(data);
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                    }
                }

                @Override
                public void onFailure(Call<Api.PilotObject> call, Throwable t) {
                    Log.e("TAG/API A8", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            // put throws only for invalid names or values; the error is printed and no request is
            // made.
            e.printStackTrace();
        }
    }

    /**
     * Saves the text fields first. The photo values are kept in final parameters so the callback
     * can pass them to uploadPhoto once the server answers 200. Birthday is sent as shown on the
     * button, in ROC form.
     */
    void editPersonalInfo(final String pilotId, String birthday, String email, String address, String area, String plantId, final String pilot_pesticide, final String pilot_operation, final List<String> filePath) {
        activity.startLoading();

        ApiInterface apiInterface = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);


        try {
            final JSONObject jsonApi = new JSONObject();
            jsonApi.put("mode", "A7");
            jsonApi.put("pilot_id", pilotId);
            jsonApi.put("pilot_bd", birthday);
            jsonApi.put("pilot_email", email);
            jsonApi.put("pilot_address", address);
            jsonApi.put("pilot_spray_area", area);
            jsonApi.put("pilot_drone_model", plantId);

            apiInterface.editPersonalInfo(jsonApi.toString()).enqueue(new Callback<Api.BaseObject>() {
                @Override
                public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                    String jsonString = new Gson().toJson(response.body());
                    final Api.BaseObject data = new Gson().fromJson(jsonString, Api.BaseObject.class);
                    if (data == null || data.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    switch (data.getStatus_code()) {
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        case "200":
                            // Info saved, now upload the photos; loading ends in uploadPhoto
                            uploadPhoto(pilotId, pilot_pesticide, pilot_operation, filePath);
                            break;
                        // Any other status ends the overlay with no message and no upload.
                        default:
                            activity.endLoading();
                    }
                }

                @Override
                public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                    Log.e("TAG/API A7", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
