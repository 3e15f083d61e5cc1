/*
 * Shows the signed-in pilot's push-notification list inside the main activity and lets the user
 * open one or delete several. The list is reloaded with a mode "C2" request on every resume and
 * after each successful mode "C4" deletion, and each load resets the screen to browse mode. A
 * showMode flag switches the toolbar buttons and list taps between two modes. While browsing, a
 * tap opens the detail activity; while selecting, taps toggle checkboxes whose ids the delete
 * confirmation sends. The host activity, held from attach to detach, supplies the toolbar buttons,
 * the loading indicator and the login state.
 */
package tw.com.belsanex.dadiuav.pushMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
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
import tw.com.belsanex.dadiuav.util.BackHandlerHelper;
import tw.com.belsanex.dadiuav.util.CustomiseAlertDialog;
import tw.com.belsanex.dadiuav.util.FragmentBackHandler;
import tw.com.belsanex.dadiuav.util.MethodTool;

public class PushMessageFragment extends Fragment implements FragmentBackHandler, View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach; the network callbacks return early when it is null
     * instead of touching a detached host.
     */
    private MainActivity activity;
    private View fragmentViewPushMessage;
    private PushMessageAdapter adapter;
    /**
     * Backing list handed to the adapter at creation; later loads replace the items through
     * adapter.changeItem.
     */
    private List<Api.PushMessageObject.PushMessage> messageList = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Both buttons are looked up in the host activity's layout, not this fragment's view; back is
     * the view with id login.
     */
    private Button buttonDelete, back;
    private TextView noData;
    private MethodTool methodTool;
    private CustomiseAlertDialog customiseAlertDialog;
    /**
     * True while browsing, false while selecting items for deletion; it decides what the two
     * toolbar buttons and a list tap do.
     */
    private boolean showMode = true;

    public PushMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (activity.isLogin()) {
            fragmentViewPushMessage = inflater.inflate(R.layout.fragment_push_message, container, false);
        } else {
            fragmentViewPushMessage = inflater.inflate(R.layout.fragment_contacts_guest, container, false);
        }
        initialize();
        return fragmentViewPushMessage;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarIcon(R.id.icon, R.mipmap.push_message);
        // Reloading on every resume refreshes the list after returning from the detail activity.
        getPushMessageList();
    }

    public static PushMessageFragment newInstance() {
        return new PushMessageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; the cast fails for any other activity.
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // In selection mode this button leaves selection: checkboxes hide, delete reappears
            // and back hides again; in browse mode it acts as a back press.
            case R.id.login:
                if (showMode) {
                    onBackPressed();
                } else {
                    showMode = true;
                    back.setVisibility(View.INVISIBLE);
                    buttonDelete.setVisibility(View.VISIBLE);
                    adapter.invisibleCheckBox();
                }
                break;
            // The first tap enters selection mode and hides this button until an item is checked;
            // a tap while in selection mode asks to confirm the deletion.
            case R.id.buttonDelete:
                if (showMode) {
                    adapter.showCheckBox();
                    buttonDelete.setVisibility(View.INVISIBLE);
                    showMode = false;
                    back.setVisibility(View.VISIBLE);
                } else {
                    setDeleteDialog();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    private void initialize() {
        methodTool = new MethodTool(getActivity());
        customiseAlertDialog = new CustomiseAlertDialog(activity);

        noData = fragmentViewPushMessage.findViewById(R.id.noData);

        // This runs on every view creation, so the shared toolbar buttons are reset to browse-mode
        // visibility and rebound to this fragment.
        buttonDelete = activity.findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(this);
        buttonDelete.setVisibility(View.VISIBLE);

        back = activity.findViewById(R.id.login);
        back.setVisibility(View.INVISIBLE);
        back.setOnClickListener(this);

        adapter = new PushMessageAdapter(messageList, activity);
        recyclerView = fragmentViewPushMessage.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    private void getPushMessageList() {
        // Same client setup as the other requests: scalars first so the String body is sent
        // unchanged.
        startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("mode", "C2");
            jsonBody.put("pilot_id", methodTool.getPilotId());
            Call<Api.PushMessageObject> call = apiInterface.getPushMessageList(jsonBody.toString());
            call.enqueue(new Callback<Api.PushMessageObject>() {
                @Override
                public void onResponse(Call<Api.PushMessageObject> call, Response<Api.PushMessageObject> response) {
                    // A reply arriving after detach is dropped.
                    if (activity == null) return;
                    // The Gson round-trip yields null for an empty body, which is handled as a
                    // failure, as is a missing status code.
                    String json = new Gson().toJson(response.body());
                    Api.PushMessageObject body = new Gson().fromJson(json, Api.PushMessageObject.class);
                    if (body == null || body.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    String status_code = body.getStatus_code();
                    switch (status_code) {
                        case "200":
                            setPushMessageRecord(body);
                            // notification_count must be an integer string; for "3" the launcher
                            // icon badge becomes 3.
                            ShortcutBadger.applyCount(activity, Integer.valueOf(body.getNotification_count()));
                            // 呼叫mainActivity方法
                            activity.endLoading();
                            endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            // For these status codes the server message is shown briefly and the
                            // list keeps its previous contents.
                            Toast.makeText(activity, body.getMessage(), Toast.LENGTH_SHORT).show();
                            endLoading();
                            break;
                        default:
                            endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.PushMessageObject> call, Throwable t) {
                    if (activity == null) return;
                    Log.e("TAG/API c2", "..." + t.toString());
                    // Network errors and missing bodies only log and hide loading; the displayed
                    // list is left unchanged.
                    endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setPushMessageRecord(Api.PushMessageObject pushMessageObject) {
        // Each successful load returns to browse mode before swapping in the new items, so a
        // selection in progress is dropped.
        back.setVisibility(View.INVISIBLE);
        buttonDelete.setVisibility(View.VISIBLE);
        showMode = true;
        adapter.invisibleCheckBox();
        adapter.changeItem(pushMessageObject.getNotification_array());
        // The listener captures this response, and position indexes the same array the adapter was
        // given; the listener is replaced on every load.
        adapter.setOnItemClickListener(new PushMessageAdapter.ClickListener() {
            @Override
            public void onClick(int position, View v) {
                if (showMode) {
                    Intent intent = new Intent();
                    intent.setClass(activity, PushMessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // For position 2, the third notification's id and type go into the notify_id
                    // and notify_type extras.
                    bundle.putString("notify_id", pushMessageObject.getNotification_array().get(position).getNotification_id());
                    bundle.putString("notify_type", pushMessageObject.getNotification_array().get(position).getNotification_type());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // After the toggle, adapter.checkDelete decides whether the delete button is
                    // visible.
                    adapter.setCheckBox(position);
                    if (adapter.checkDelete()) {
                        buttonDelete.setVisibility(View.VISIBLE);
                    } else {
                        buttonDelete.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // The count is read after changeItem, so an empty response shows the no-data text.
        if (adapter.getItemCount() == 0) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.INVISIBLE);
        }
    }

    private void setDeleteDialog() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the dialog supplies its own container.
        View view = inflater.inflate(R.layout.dialog_yes_no, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog alert = builder.create();

        TextView title = view.findViewById(R.id.textMessage);
        title.setText(getString(R.string.pushMessageTip));

        //確認按鈕
        Button button = view.findViewById(R.id.buttonYes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids and types are read from the adapter when Yes is pressed, so they reflect
                // the checkboxes at that moment.
                deleteRecord(methodTool.getPilotId(), adapter.getNotify_log_ids(), adapter.getNotify_log_types());
                alert.dismiss();
            }
        });
        //取消按鈕
        Button button_no = view.findViewById(R.id.buttonNo);
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        alert.show();
    }

    // 推播紀錄 刪除
    private void deleteRecord(String pilot_id, List<String> notify_log_ids, List<String> notify_log_types) {
        // Unlike the list load, this calls the host's loading methods directly; the private
        // wrappers below do the same.
        activity.startLoading();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // Both lists are copied in order into separate JSON arrays; an empty selection sends two
        // empty arrays.
        JSONArray idArray = new JSONArray();
        JSONArray typeArray = new JSONArray();
        try {
            for (int i = 0; i < notify_log_ids.size(); i++) {
                idArray.put(notify_log_ids.get(i));
            }
            for (int i = 0; i < notify_log_types.size(); i++) {
                typeArray.put(notify_log_types.get(i));
            }

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("mode", "C4");
            jsonBody.put("pilot_id", pilot_id);
            jsonBody.put("notification_id", idArray);
            jsonBody.put("notification_type", typeArray);
            Call<Api.BaseObject> call = apiInterface.deletePushMessage(jsonBody.toString());
            call.enqueue(new Callback<Api.BaseObject>() {
                @Override
                public void onResponse(Call<Api.BaseObject> call, Response<Api.BaseObject> response) {
                    if (activity == null) return;
                    String json = new Gson().toJson(response.body());
                    Api.BaseObject body = new Gson().fromJson(json, Api.BaseObject.class);
                    if (body == null || body.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    String status_code = body.getStatus_code();
                    switch (status_code) {
                        case "200":
                            // On success the server message is shown, loading ends, and the list
                            // is reloaded, which starts loading again and resets to browse mode.
                            customiseAlertDialog.dialogTips(body.getMessage());
                            activity.endLoading();
                            getPushMessageList();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, body.getMessage(), Toast.LENGTH_SHORT).show();
                            activity.endLoading();
                            break;
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.BaseObject> call, Throwable t) {
                    if (activity == null) return;
                    Log.e("TAG/API C4", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These wrappers need activity to be attached, since they call it without a null check.
     */
    private void startLoading() {
        activity.startLoading();
    }

    private void endLoading() {
        activity.endLoading();
    }
}
