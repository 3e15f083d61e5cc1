/*
 * Shows the detail of one task. The task_seq arrives through the intent, SearchContentModel
 * fetches the record, and the model calls setUI when the status is "200". Tapping the phone text
 * opens a confirm dialog and then places a call. If CALL_PHONE is not yet granted, the call is
 * made from onRequestPermissionsResult using the number kept in textCall. Tapping the position
 * opens Google Maps directions to the stored coordinates, which stay "0" until setUI has run.
 */
package tw.com.belsanex.dadiuav.mission.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.io.UnsupportedEncodingException;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class SearchContentActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Empty when there is no intent or no extras. Bundle.getString returns null when the key is
     * missing.
     */
    String task_seq = "";

    TextView sprayDate;
    TextView sprayTime;
    TextView sprayArea;
    TextView sprayMoney;
    TextView noted;
    TextView farmName;
    TextView farmPhone;
    TextView farmPosition;
    TextView farmPlant;
    TextView farmArea;
    TextView remark;
    TextView startTime;
    TextView endTime;

    /**
     * Stays at "0" until setUI copies the record's coordinates, so a tap before the response
     * arrives navigates to 0,0.
     */
    private String lat = "0";
    private String lng = "0";

    LoadingUtil loadingUtil;
    SearchContentModel model;
    /**
     * Holds the number between the dialog and the permission callback, which gets no other way to
     * know it.
     */
    private String textCall;
    /**
     * onRequestPermissionsResult matches on this request code.
     */
    private final int REQUEST_CALL_PHONE = 5277;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_content);
        setToolbar(getString(R.string.searchDetailTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.farmPhone:
                // Calls only when the phone text is non-empty, and normalizes the number with
                // checkPhone first.
                if (!farmPhone.getText().equals(""))
                    call(checkPhone(farmPhone.getText().toString()));
                break;
            case R.id.farmPosition:
                try {
                    // %20 is an encoded space separating latitude and longitude. For example,
                    // "23.5" and "120.4" give daddr=23.5%20120.4. The UTF-8 round trip leaves the
                    // string unchanged, but the String constructor declares
                    // UnsupportedEncodingException, which is why the try block is needed.
                    String locationStr = lat + "%20" + lng;
                    String strUri = "https://maps.google.com/maps?f=d&daddr=" + new String(locationStr.getBytes("UTF-8"), "UTF-8") + "&hl=tw";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                    // Targets the Google Maps activity directly instead of letting the system pick
                    // a handler.
                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    Log.e("TAG/MAP", "" + e.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PHONE) {
            // an interrupted request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Uses textCall, which call() saved before asking for the permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textCall));
                    startActivity(intent);
                } catch (SecurityException e) {
                    Log.e("TAG", "" + e.toString());
                }
            }
        }
    }

    private void initialize() {
        // Runs first so task_seq is set before the model request below uses it.
        getValue();

        sprayDate = findViewById(R.id.sprayDate);
        sprayTime = findViewById(R.id.sprayTime);
        sprayArea = findViewById(R.id.sprayArea);
        sprayMoney = findViewById(R.id.sprayMoney);
        noted = findViewById(R.id.noted);
        farmName = findViewById(R.id.farmName);
        farmPhone = findViewById(R.id.farmPhone);
        farmPhone.setOnClickListener(this);
        farmPosition = findViewById(R.id.farmPosition);
        farmPosition.setOnClickListener(this);
        farmPlant = findViewById(R.id.farmPlant);
        farmArea = findViewById(R.id.farmArea);
        remark = findViewById(R.id.remark);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        // Created before the model because getExecuteDetail calls startLoading straight away.
        loadingUtil = new LoadingUtil(SearchContentActivity.this, R.id.loadingLayout, R.id.loadingIndicator);
        model = new SearchContentModel(this);
        model.getExecuteDetail(task_seq);
    }

    private void getValue() {
        Intent intent = getIntent();
        if (intent == null) {
            task_seq = "";
        } else {
            Bundle data = intent.getExtras();
            if (data == null) {
                task_seq = "";
            } else {
                task_seq = data.getString("task_seq");
            }
        }
    }

    /**
     * The model calls this on a "200" response. Besides filling the text views, it stores the
     * coordinates that the position tap uses, while the farmPosition view keeps its layout text.
     */
    public void setUI(Api.ExecuteDetailObject object) {
        sprayDate.setText(object.getDispatch_object().getDispatch_spray_date());
        sprayTime.setText(object.getDispatch_object().getDispatch_time_slot());
        sprayArea.setText(object.getDispatch_object().getDispatch_spray_area());
        sprayMoney.setText(object.getDispatch_object().getDispatch_spray_amount());
        noted.setText(object.getDispatch_object().getDispatch_noted());
        farmName.setText(object.getDispatch_object().getDispatch_farmer_name());
        farmPhone.setText(object.getDispatch_object().getDispatch_farmarea_phone());
        farmPlant.setText(object.getDispatch_object().getDispatch_crop());
        farmArea.setText(object.getDispatch_object().getDispatch_farm_area());
        remark.setText(object.getDispatch_object().getDispatch_remark());
        startTime.setText(object.getDispatch_object().getDispatch_start_time());
        endTime.setText(object.getDispatch_object().getDispatch_end_time());
        lat = object.getDispatch_object().getDispatch_farm_latitude();
        lng = object.getDispatch_object().getDispatch_farm_longitude();
    }

    /**
     * Saves the number, then asks for confirmation. On confirm, the call goes out either directly,
     * or after the permission prompt via onRequestPermissionsResult. The cancel button only closes
     * the dialog.
     */
    public void call(String phoneNumber){
        textCall = phoneNumber;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(phoneNumber)
                .setPositiveButton("通話", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (ActivityCompat.checkSelfPermission(SearchContentActivity.this, android.Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SearchContentActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });
        builder.create().show();
    }

    /**
     * Strips spaces and dashes and turns # into a comma, which dialers treat as a pause. For
     * example, "02-1234 5678#12" becomes "0212345678,12".
     */
    public String checkPhone(String phone){
        phone = phone.replace(" ", "");
        phone = phone.replace("-", "");
        phone = phone.replace("#", ",");
        return phone;
    }

    /**
     * Called by SearchContentModel around its request, so loadingUtil must already exist.
     */
    public void startLoading() {
        loadingUtil.startLoading();
    }

    public void endLoading() {
        loadingUtil.endLoading();
    }

}
