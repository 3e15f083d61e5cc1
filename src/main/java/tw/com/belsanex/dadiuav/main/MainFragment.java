/*
 * Shows the home screen inside MainActivity: a marquee of headlines, an auto-playing banner, a
 * news list and, for logged-in users, a count badge on the bottom navigation bar. onCreateView
 * inflates the layout and sends the "B0" request once. Its "200" reply fills the marquee, the
 * banner and the list. Each onResume sends the "D1" request, and its reply rebuilds the navigation
 * bar. All four click paths (More button, video banner, news row) start other activities. The host
 * activity reference is set in onAttach and cleared in onDetach, and every network callback checks
 * it first, so a reply that comes after detaching is dropped.
 */
package tw.com.belsanex.dadiuav.main;

import android.app.Activity;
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

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.google.gson.Gson;
import com.marquee.dingrui.marqueeviewlib.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.YoutubeGlideImageLoader;

public class MainFragment extends Fragment implements View.OnClickListener {

    private View fragmentViewMain;
    /**
     * Host activity, cast to MainActivity in onAttach and set to null in onDetach; the callbacks
     * check it against null, and loading, toasts and navigation all go through it.
     */
    private MainActivity activity;
    private RecyclerView recyclerView;
    private MainAdapter adapter;
    private TextView textViewNoData;
    private Button buttonMore;
    /**
     * Helper built from the host activity; it decides whether a user is logged in and supplies the
     * pilot id for the badge request.
     */
    private MethodTool tool;
    /**
     * The navigation bar belongs to the activity's layout, not this fragment's; setBottomBadge
     * clears and rebuilds it.
     */
    private BottomNavigationBar bottomNavigationBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentViewMain = inflater.inflate(R.layout.fragment_main, container, false);
        tool = new MethodTool(getActivity());

        buttonMore = (Button) fragmentViewMain.findViewById(R.id.buttonMore);
        buttonMore.setOnClickListener(this);

        // init textview
        textViewNoData = (TextView) fragmentViewMain.findViewById(R.id.noData);

        // Depends on onAttach having already set activity and on the activity's content view
        // holding R.id.navigation; otherwise this line throws.
        bottomNavigationBar = (BottomNavigationBar) activity.findViewById(R.id.navigation);

        // The banner request runs once per view creation, while the badge request runs on every
        // resume.
        getBanner();

        return fragmentViewMain;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setToolbarIcon(R.id.icon, R.mipmap.dadi_home1);

        // A logged-out user gets no badge request, so the bar keeps whatever items it already had.
        if(tool.isLogin()) getMissionBedge(tool.getPilotId());
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any Activity that is not a MainActivity makes this cast throw a ClassCastException.
        if(context instanceof Activity) activity = (MainActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        activity = null;
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.buttonMore) {
            Intent intent = new Intent();
            intent.setClass(activity, NewsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Posts {"mode":"B0"} as a JSON string and shows the loading indicator until one of the
     * callback branches hides it.
     */
    private void getBanner() {
        startLoading();

        // Retrofit tries converters in the order they are added: the scalars converter handles
        // String and primitive types, and Gson handles every other type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface service = retrofit.create(ApiInterface.class);

        try {
            JSONObject json = new JSONObject();
            json.put("mode", "B0");

            Call<Api.BannerObject> call = service.getBanner(json.toString());
            call.enqueue(new Callback<Api.BannerObject>() {
                @Override
                public void onResponse(Call<Api.BannerObject> call, Response<Api.BannerObject> response) {
                    // A reply that arrives after onDetach is dropped, because activity is then
                    // null and every branch below needs it.
                    if (activity == null) return;

                    // The body is serialized and parsed back. A null body becomes "null", which
                    // parses to null, so an error response with no body goes to onFailure.
                    String apiStringResponse = new Gson().toJson(response.body());
                    Api.BannerObject object = new Gson().fromJson(apiStringResponse, Api.BannerObject.class);
                    if (object == null || object.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    // Only "200" fills the screen. Codes "1006" to "1008" show the server's
                    // message, and any other code just hides the loader.
                    switch (object.getStatus_code()) {

                        case "200":
                            setMarqueeView(object);

                            setYoutubeBanner(object);

                            setRecycleView(object);

                            endLoading();
                            break;


                        case "1006":
                        case "1007":
                        case "1008":
                            Toast.makeText(activity, object.getMessage(), Toast.LENGTH_SHORT).show();
                            endLoading();
                            break;


                        default:
                            endLoading();
                            break;
                    }
                }

                @Override
                public void onFailure(Call<Api.BannerObject> call, Throwable t) {
                    if (activity == null) return;
                    // Every failure only logs and hides the loader; the screen keeps its empty
                    // layout.
                    Log.e("TAG/API B0", "..." + t.toString());
                    endLoading();

                }
            });

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity's loading indicator directly. It needs an attached activity when called;
     * a reply that comes after onDetach is dropped.
     */
    public void getMissionBedge(String pilotId) {

        activity.startLoading();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiInterface service = retrofit.create(ApiInterface.class);

        try {
            JSONObject json = new JSONObject();
            // The badge request also names the pilot; its reply carries new_dispatch_number, which
            // setBottomBadge reads.
            json.put("mode", "D1");
            json.put("pilot_id", pilotId);


            Call<Api.MissionBadgeObject> call = service.getMissionBadge(json.toString());
            call.enqueue(new Callback<Api.MissionBadgeObject>() {
                @Override
                public void onResponse(Call<Api.MissionBadgeObject> call, Response<Api.MissionBadgeObject> response) {
                    if (activity == null) return;

                    String apiStringResponse = new Gson().toJson(response.body());
                    Api.MissionBadgeObject object = new Gson().fromJson(apiStringResponse, Api.MissionBadgeObject.class);
                    // The same null-body rule as the banner call: a missing body goes to
                    // onFailure.
                    if (object == null || object.getStatus_code() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    switch (object.getStatus_code()) {

                        case "200":


                            // The navigation bar is rebuilt only on "200"; other codes leave it
                            // unchanged.
                            setBottomBadge(object);

                            activity.endLoading();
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
                public void onFailure(Call<Api.MissionBadgeObject> call, Throwable t) {
                    if (activity == null) return;
                    Log.e("TAG/API D1", "..." + t.toString());
                    activity.endLoading();

                }
            });

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins every marquee title into one string with no separator; for example "A" and "B" give
     * "AB", and an empty list gives an empty string.
     */
    private void setMarqueeView(Api.BannerObject object) {

        String marueeTitle = "";

        for(int i=0; i<object.getMarquee().size(); i++) {

            marueeTitle += object.getMarquee().get(i).getMarquee_title();
        }

        LayoutInflater layoutInflater = (LayoutInflater)activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so its own layout params are ignored; the addView
        // call below supplies WRAP_CONTENT params.
        View addView = layoutInflater.inflate(R.layout.main_marquee_view, null);
        MarqueeView marqueeView = (MarqueeView) addView.findViewById(R.id.mv_main);
        marqueeView.setContent(marueeTitle);
        marqueeView.setTextDistance(50);
        marqueeView.setTextSpeed(0.8F);
        marqueeView.setTextColor(R.color.colorBlackText);
        marqueeView.setRepetType(2);
        marqueeView.setTextSize(17F);
        marqueeView.stopRoll();
        marqueeView.continueRoll();

        // add child the parent view
        ViewGroup viewGroup = (ViewGroup) fragmentViewMain.findViewById(R.id.marqueeViewLayout);
        // Index 0 puts the new marquee before any children the container already has. Each
        // successful B0 reply adds one more.
        viewGroup.addView( addView , 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    private void setYoutubeBanner(Api.BannerObject bannerObject) {


        // The banner items are the banner list from the reply; YoutubeGlideImageLoader turns each
        // item into an image.
        Banner banner = (Banner) fragmentViewMain.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new YoutubeGlideImageLoader());
        //设置图片集合
        banner.setImages(bannerObject.getBanners());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);

        //重新设置banner样式
        banner.setBannerStyle(1);

        //设置监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // A click only does something for items of type "video". The constant comes first
                // in equals, so a null type does not throw.
                if("video".equals(bannerObject.getBanners().get(position).getBanner_type())) {

                    // When the URL gives no id, the string "error" is passed to YoutubeActivity as
                    // the id.
                    String videoId = getYouTubeId(bannerObject.getBanners().get(position).getBanner_url());

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("youtubeId", videoId);
                    intent.putExtras(bundle);
                    intent.setClass(activity, YoutubeActivity.class);
                    startActivity(intent);

                }
            }
        });

        banner.start();
    }

    private String getYouTubeId (String youTubeUrl) {
        // Takes the text after "youtu.be/", "watch?v=", "/videos/" or "embed/", stopping at the
        // first #, & or ?. For example "watch?v=abc12&t=9" gives "abc12".
        String pattern = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);
        if(matcher.find())
        {
            // find() returns the first match, so only the first id in the URL is used.
            return matcher.group();
        }
        else{
            return "error";
        }
    }

    public void setRecycleView(Api.BannerObject bannerObject) {

        // An empty list shows the no-data label but still sets an empty adapter below. INVISIBLE
        // hides the label yet keeps its space in the layout.
        if(bannerObject.getNews().size() == 0) {
            textViewNoData.setVisibility(View.VISIBLE);
        }
        else {
            textViewNoData.setVisibility(View.INVISIBLE);
        }

        recyclerView = (RecyclerView) fragmentViewMain.findViewById(R.id.recyclerView);
        adapter = new MainAdapter(bannerObject.getNews());
        adapter.setOnItemClickListener(new MainAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The news id goes in the extras under "newId", the key that
                // NewsDetailActivity.getValue reads.
                bundle.putString("newId", bannerObject.getNews().get(position).getNews_id());
                intent.putExtras(bundle);
                intent.setClass(activity, NewsDetailActivity.class);
                startActivity(intent);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    private void setBottomBadge(Api.MissionBadgeObject missionBadgeObject) {

        // Integer.valueOf throws NumberFormatException for a count that is not numeric, and a null
        // count throws as well.
        int number = Integer.valueOf(missionBadgeObject.getNew_dispatch_number());
        // The selection is saved before clearAll so that the rebuilt bar reopens on the same tab.
        int currentSelectedPosition = bottomNavigationBar.getCurrentSelectedPosition();

        // clearAll removes all items, so both branches must add all five again, in the same order,
        // for the positions to keep their meaning.
        bottomNavigationBar.clearAll();

        // A count of 0 gives a bar with no badge. Any other value, negative numbers included, is
        // shown as text on the mission item.
        if(number != 0) {

            TextBadgeItem noticeBadgeItem = new TextBadgeItem();
            noticeBadgeItem.setBorderWidth(4)
                    .setBackgroundColorResource(R.color.colorRed)
                    .setHideOnSelect(false);
            noticeBadgeItem.setText(String.valueOf(number));

            bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED)
                    .setBarBackgroundColor(R.color.colorWhite)
                    .addItem(new BottomNavigationItem(R.mipmap.hbi, getString(R.string.home))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .addItem(new BottomNavigationItem(R.mipmap.pug, getString(R.string.pushMessage))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .addItem(new BottomNavigationItem(R.mipmap.tbg, getString(R.string.mission))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray)
                            .setBadgeItem(noticeBadgeItem))
                    .addItem(new BottomNavigationItem(R.mipmap.pbg, getString(R.string.personalInfo))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .addItem(new BottomNavigationItem(R.mipmap.spgr, getString(R.string.setting))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .setFirstSelectedPosition(currentSelectedPosition)
                    .initialise();
        }
        else {

            // This chain matches the one above except that the mission item has no badge.
            bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED)
                    .setBarBackgroundColor(R.color.colorWhite)
                    .addItem(new BottomNavigationItem(R.mipmap.hbi, getString(R.string.home))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .addItem(new BottomNavigationItem(R.mipmap.pug, getString(R.string.pushMessage))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .addItem(new BottomNavigationItem(R.mipmap.tbg, getString(R.string.mission))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .addItem(new BottomNavigationItem(R.mipmap.pbg, getString(R.string.personalInfo))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .addItem(new BottomNavigationItem(R.mipmap.spgr, getString(R.string.setting))
                            .setActiveColorResource(R.color.colorMain)
                            .setInActiveColorResource(R.color.colorGray))
                    .setFirstSelectedPosition(currentSelectedPosition)
                    .initialise();
        }
    }

    /**
     * Needs an attached activity; called before onAttach or after onDetach, it throws a
     * NullPointerException.
     */
    private void startLoading() {
        activity.startLoading();
    }

    private void endLoading() {
        activity.endLoading();
    }
}
