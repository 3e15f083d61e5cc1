/*
 * Mission tab shown inside MainActivity. It picks a logged-in or guest layout and wires three
 * buttons that open the order, execute and search screens. On each resume it asks the server,
 * using mode "D1", how many new dispatches the pilot has. A "200" reply rebuilds the host's bottom
 * navigation bar, with a red number on the mission tab when the count is nonzero, and shows or
 * hides a badge view in this fragment. The host reference is set in onAttach and cleared in
 * onDetach, and the callbacks test it for null so replies after detach are ignored.
 */
package tw.com.belsanex.dadiuav.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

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
import tw.com.belsanex.dadiuav.mission.execute.ExecuteActivity;
import tw.com.belsanex.dadiuav.mission.order.OrderActivity;
import tw.com.belsanex.dadiuav.mission.search.SearchActivity;
import tw.com.belsanex.dadiuav.util.MethodTool;

public class MissionFragment extends Fragment implements View.OnClickListener {
    private View fragmentViewMain;
    /**
     * Host activity, cast to MainActivity in onAttach and set to null in onDetach. Code that uses
     * it assumes the fragment is attached.
     */
    private MainActivity activity;
    /**
     * Created in initialize, so it exists only after onCreateView. onResume reads it, which relies
     * on the lifecycle running onCreateView first.
     */
    private MethodTool methodTool;

    /**
     * This bar belongs to the host activity's layout, not to this fragment. setBottomBadge clears
     * it and refills it in place.
     */
    private BottomNavigationBar bottomNavigationBar;
    private QBadgeView qBadgeView;
    /**
     * Text view in this fragment that repeats the new dispatch count.
     */
    private TextView badge;

    private ImageButton search;
    private ImageButton order;
    private ImageButton execute;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host was set in onAttach, which runs before onCreateView. Its login flag chooses
        // between the mission layout and the guest layout.
        boolean isLogin = activity.isLogin();

        if (isLogin) {
            fragmentViewMain = inflater.inflate(R.layout.fragment_mission, container, false);
        } else {
            fragmentViewMain = inflater.inflate(R.layout.fragment_contacts_guest, container, false);
        }

        // initialize looks up the same view ids in whichever layout was inflated.
        initialize();
        return fragmentViewMain;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarIcon(R.id.icon, R.mipmap.task);
        // The count is queried again on every resume, so it is re-read after the user comes back
        // from any screen this fragment opens.
        getMissionBedge(methodTool.getPilotId());
    }

    public static MissionFragment newInstance() {
        MissionFragment fragment = new MissionFragment();
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast runs only for an Activity context. It throws ClassCastException if that
        // activity is not a MainActivity.
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Setting this to null lets the network callbacks detect detachment and skip all UI work.
        activity = null;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Each button opens its own screen through an explicit intent. A click on any other view
        // matches no case and does nothing.
        switch (view.getId()) {
            case R.id.order:
                intent.setClass(activity, OrderActivity.class);
                startActivity(intent);
                break;
            case R.id.execute:
                intent.setClass(activity, ExecuteActivity.class);
                startActivity(intent);
                break;
            case R.id.search:
                intent.setClass(activity, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initialize() {
        order = fragmentViewMain.findViewById(R.id.order);
        order.setOnClickListener(this);
        execute = fragmentViewMain.findViewById(R.id.execute);
        execute.setOnClickListener(this);
        search = fragmentViewMain.findViewById(R.id.search);
        search.setOnClickListener(this);
        badge = fragmentViewMain.findViewById(R.id.badge);

        // The bar is looked up in the host's view tree, so the host's layout must already be set
        // when this runs.
        bottomNavigationBar = activity.findViewById(R.id.navigation);
        methodTool = new MethodTool(activity);
    }

    /**
     * Builds a Retrofit client on the api base URL and posts {"mode":"D1","pilot_id":<id>} as a
     * string. The reply is routed by status code in the same way as the news models.
     */
    void getMissionBedge(String pilotId) {
        activity.startLoading();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        final JSONObject params = new JSONObject();
        try {
            params.put("mode", "D1");
            params.put("pilot_id", pilotId);

            Call<Api.MissionBadgeObject> call = apiInterface.getMissionBadge(params.toString());
            call.enqueue(new Callback<Api.MissionBadgeObject>() {
                @Override
                public void onResponse(Call<Api.MissionBadgeObject> call, Response<Api.MissionBadgeObject> response) {
                    // After onDetach the host is null, so the reply is dropped without touching
                    // views or ending loading.
                    if (activity == null) return;
                    String json = new Gson().toJson(response.body());
                    Api.MissionBadgeObject result = new Gson().fromJson(json, Api.MissionBadgeObject.class);
                    // A null body comes back from the Gson round trip as null. Both that case and
                    // a missing status go to onFailure, because switching on a null String throws.
                    if (result == null || result.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    String statusCode = result.getStatus_code();
                    switch (statusCode) {
                        case "200":
                            // Only a "200" reply rebuilds the bar. Every other code leaves the
                            // tabs and badges as they were.
                            setBottomBadge(result);
                            activity.endLoading();
                            break;
                        case "1006":
                        case "1007":
                        case "1008":
                            // There is no break, so after the toast these codes fall through to
                            // default and end loading.
                            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
                        default:
                            activity.endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.MissionBadgeObject> call, Throwable t) {
                    // The same detach check as in onResponse. It also covers the onFailure call
                    // made from there.
                    if (activity == null) return;
                    Log.e("TAG/API D1", "..." + t.toString());
                    activity.endLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setBottomBadge(Api.MissionBadgeObject missionBadgeObject) {
        // The count arrives as a string and must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException. For example, "3" gives 3, which puts "3" on the mission tab and
        // in the local badge.
        int newDispatchNumber = Integer.valueOf(missionBadgeObject.getNew_dispatch_number());
        // The position is saved before clearAll removes the items. setFirstSelectedPosition then
        // restores the same selection on the rebuilt bar.
        int position = bottomNavigationBar.getCurrentSelectedPosition();

        // Removes every item so the five tabs below can be added again without duplicates.
        bottomNavigationBar.clearAll();

        if (newDispatchNumber != 0) {
            // setHideOnSelect is false, so the red badge stays visible even while the mission tab
            // is selected.
            TextBadgeItem numberBadgeItem = new TextBadgeItem();
            numberBadgeItem
                    .setBorderWidth(4)
                    .setBackgroundColorResource(R.color.colorRed)
                    .setHideOnSelect(false);
            numberBadgeItem.setText(String.valueOf(newDispatchNumber));

            // The tabs are added in this order: home, push messages, mission, personal info,
            // settings. Only the third one, mission, carries the badge item.
            bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED)
                    .setBarBackgroundColor(R.color.colorWhite)
                    .addItem(new BottomNavigationItem(
                            R.mipmap.hbi,
                            getString(R.string.home))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .addItem(new BottomNavigationItem(
                            R.mipmap.pug,
                            getString(R.string.pushMessage))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .addItem(new BottomNavigationItem(
                            R.mipmap.tbg,
                            getString(R.string.mission))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                            .setBadgeItem(numberBadgeItem)
                    )
                    .addItem(new BottomNavigationItem(
                            R.mipmap.pbg,
                            getString(R.string.personalInfo))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .addItem(new BottomNavigationItem(
                            R.mipmap.spgr,
                            getString(R.string.setting))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .setFirstSelectedPosition(position)
                    .initialise();

            // The local badge shows the same number as the tab badge.
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(newDispatchNumber));
        } else {
            // The same five tabs are added without a badge item, so a count of 0 removes the
            // number from the mission tab.
            bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED)
                    .setBarBackgroundColor(R.color.colorWhite)
                    .addItem(new BottomNavigationItem(
                            R.mipmap.hbi,
                            getString(R.string.home))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .addItem(new BottomNavigationItem(
                            R.mipmap.pug,
                            getString(R.string.pushMessage))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .addItem(new BottomNavigationItem(
                            R.mipmap.tbg,
                            getString(R.string.mission))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .addItem(new BottomNavigationItem(
                            R.mipmap.pbg,
                            getString(R.string.personalInfo))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .addItem(new BottomNavigationItem(
                            R.mipmap.spgr,
                            getString(R.string.setting))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                    )
                    .setFirstSelectedPosition(position)
                    .initialise();

            // INVISIBLE, rather than GONE, keeps the badge's space in the layout so nearby views
            // do not shift.
            badge.setVisibility(View.INVISIBLE);
        }
    }

    private void setBadge(int number) {
        qBadgeView = new QBadgeView(activity);
        qBadgeView.bindTarget(order);
        if (order != null) {
            qBadgeView.setBadgeNumber(number);
        }
    }
}
