/*
 * Shows the settings screen as a four-row list and carries out the two row actions that need this
 * screen: fetching and showing the LINE QR code, and confirming logout. The hosting activity is
 * captured in onAttach and cleared in onDetach. The adapter, the dialogs and the network callbacks
 * all use that reference, so the async callbacks check it for null before touching the UI. The QR
 * request posts a JSON body with mode A3 through Retrofit and branches on the status_code string
 * in the reply. Logout writes "-1" as the pilot id into the preferences file the messaging service
 * also uses, then clears the launcher badge.
 */
package tw.com.belsanex.dadiuav.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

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
import tw.com.belsanex.dadiuav.main.MainActivity;
import tw.com.belsanex.dadiuav.util.MethodTool;

public class SettingFragment extends Fragment implements SettingAdapter.EventListener {

    private View fragmentViewMain;
    private List<String> items = new ArrayList<>();
    private MainActivity activity;
    private RecyclerView recyclerView;
    private SettingAdapter adapter;
    private MethodTool methodTool;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentViewMain = inflater.inflate(R.layout.fragment_setting, container, false);

        methodTool = new MethodTool(activity);

        // The list is cleared first because onCreateView runs again whenever the view is
        // recreated, and the field would otherwise gain a second set of rows. The add order must
        // match the positions SettingAdapter switches on.
        items.clear();
        items.add(getString(R.string.settingFly));
        items.add(getString(R.string.settingLine));
        items.add(getString(R.string.settingReply));
        items.add(getString(R.string.settingLogin));

        setRecycleView();

        return fragmentViewMain;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onAttach runs before onResume, so activity is set here whenever the host is an Activity.
        activity.setToolbarIcon(R.id.icon, R.mipmap.set_up);
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Any Activity host is cast to MainActivity, so any other host activity throws
            // ClassCastException.
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    private void setRecycleView() {
        // Set RecycleView
        recyclerView = fragmentViewMain.findViewById(R.id.recyclerView);
        adapter = new SettingAdapter(items, activity, this);

        // A fixed size holds because the four rows never change once the adapter is built.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getLineQRCode() {
        // Each response branch, and onFailure, calls endLoading to match this call, but only while
        // the fragment is still attached.
        activity.startLoading();
        // A new client is built for each request. Retrofit uses the first converter factory that
        // can handle a type, so the scalars converter takes plain String values before Gson sees
        // them.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface api = retrofit.create(ApiInterface.class);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mode", "A3");

            Call<Api.LineQrCodeObject> getLineQRCode = api.getLineQRCode(jsonObject.toString());
            getLineQRCode.enqueue(new Callback<Api.LineQrCodeObject>() {
                @Override
                public void onResponse(Call<Api.LineQrCodeObject> call, Response<Api.LineQrCodeObject> response) {
                    // The reply can arrive after onDetach has set activity to null; returning
                    // early keeps the code from touching a detached screen.
                    if (activity == null) return;
                    // The body is serialised and parsed back into a separate object. A null body
                    // becomes "null" and parses back to null, which the check below sends down the
                    // failure path.
                    String jsonData = new Gson().toJson(response.body());
                    final Api.LineQrCodeObject result = new Gson().fromJson(jsonData, Api.LineQrCodeObject.class);
                    if (result == null || result.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // For example, status_code "1007" shows the server's message as a toast, while
                    // any unlisted code only ends loading and shows nothing.
                    switch (result.getStatus_code()) {
                        case "200":
                            Log.i("Mick", result.getLine_url());
                            openDialogLine(result.getLine_url());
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
                    }
                }

                @Override
                public void onFailure(Call<Api.LineQrCodeObject> call, Throwable t) {
                    if (activity == null) return;
                    Log.e("TAG/API A3", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openDialogLine(String url) {

        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_line, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setView(mView);
        final AlertDialog alert = mBuilder.create();

        ImageView qrCode = mView.findViewById(R.id.qrCode);
        // The placeholder image is shown while loading, when loading fails, and when url is null.
        final RequestOptions options = new RequestOptions().error(R.mipmap.image).placeholder(R.mipmap.image).fallback(R.mipmap.image);
        Glide.with(activity).load(url).apply(options).into(qrCode);

        Button btnClose = mView.findViewById(R.id.close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    private void logOutAccount(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.notificationChannelId), Context.MODE_PRIVATE).edit();
        // "-1" is written under the pilotId key, in the same preferences file that holds the push
        // token.
        editor.putString(activity.getString(R.string.pilotId), "-1");
        editor.apply();

    }

    @Override
    public void showLogoutDialog() {
        View mView = LayoutInflater.from(activity).inflate(R.layout.dialog_yes_no, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setView(mView);
        final AlertDialog alert = mBuilder.create();

        TextView textMessage = mView.findViewById(R.id.textMessage);
        textMessage.setText(activity.getString(R.string.logoutTips));

        Button btnYes = mView.findViewById(R.id.buttonYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes clears the stored pilot id, resets the launcher badge to 0, shows a
                // confirmation toast and closes the dialog; No only closes it.
                logOutAccount(activity);
                ShortcutBadger.applyCount(activity, 0);
                Toast.makeText(activity, activity.getString(R.string.logoutSuccessful), Toast.LENGTH_SHORT).show();
                alert.dismiss();
            }
        });

        Button btnNo = mView.findViewById(R.id.buttonNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }
}
