/*
 * Retrofit service declaring the app's server calls: most methods POST a plain String body to the
 * same api.php path and differ only in the response type it is parsed into, so whatever tells the
 * server which operation is meant has to travel inside that string. The three multipart methods
 * instead send form fields as a name-to-RequestBody map plus a list of file parts, each to its own
 * upload script. Each method only builds a Call, which does nothing until the caller executes or
 * enqueues it.
 */
package tw.com.belsanex.dadiuav.api;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface ApiInterface {
    /**
     * The path is resolved against the Retrofit base URL, so every method posting to api.php hits
     * the same endpoint.
     */
    @POST("api.php")
    Call<Api.BannerObject> getBanner(@Body String text);

    @POST("api.php")
    Call<Api.OrderObject> getOrder(@Body String text);

    @POST("api.php")
    Call<Api.BaseObject> acceptOrder(@Body String text);

    @POST("api.php")
    Call<Api.BaseObject> startAndEndExecute(@Body String text);

    /**
     * Multipart request: each map entry becomes a named form part and each list element is added
     * as its own file part, so one upload can carry several images.
     */
    @Multipart
    @POST("Upload_Work_Images.php")
    Call<Api.BaseObject> uploadFile(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    @POST("api.php")
    Call<Api.ExecuteReportTextObject> executeReportText(@Body String text);

    @POST("api.php")
    Call<Api.ExecuteObject> getExecuteList(@Body String text);

    @POST("api.php")
    Call<Api.ExecuteDetailObject> getExecuteDetail(@Body String text);

    @POST("api.php")
    Call<Api.MissionBadgeObject> getMissionBadge(@Body String text);

    @POST("api.php")
    Call<Api.PilotObject> getPersonalInfo(@Body String text);

    @POST("api.php")
    Call<Api.BaseObject> editPersonalInfo(@Body String text);

    @POST("api.php")
    Call<Api.BaseObject> changePassword(@Body String text);

    @POST("api.php")
    Call<Api.PushMessageObject> getPushMessageList(@Body String text);

    @POST("api.php")
    Call<Api.PushMessageDetailObject> getPushMessageDetail(@Body String text);

    @POST("api.php")
    Call<Api.BaseObject> deletePushMessage(@Body String text);

    @POST("api.php")
    Call<Api.LoginObject> login(@Body String text);

    @POST("api.php")
    Call<Api.BaseObject> forgetPassword(@Body String text);

    @POST("api.php")
    Call<Api.SearchReportObject> getSearchReport(@Body String text);

    @POST("api.php")
    Call<Api.SearchListObject> getSearchList(@Body String text);

    @POST("api.php")
    Call<Api.NewsObject> getNewsList(@Body String text);

    @POST("api.php")
    Call<Api.OrderDetailObject> getOrderDetail(@Body String text);

    @POST("api.php")
    Call<Api.ReplyTypeObject> getReplyType(@Body String text);

    @POST("api.php")
    Call<Api.LineQrCodeObject> getLineQRCode(@Body String text);

    @POST("api.php")
    Call<Api.BaseObject> sendReply(@Body String text);

    @POST("api.php")
    Call<Api.LoginObject> register(@Body String text);

    @Multipart
    @POST("Upload_Pilot_Img.php")
    Call<Api.BaseObject> registerUpload(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("Change_Pilot_Img.php")
    Call<Api.BaseObject> editUploadFile(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    @POST("api.php")
    Call<Api.NewsDetailObject> getNewsDetail(@Body String text);
}
