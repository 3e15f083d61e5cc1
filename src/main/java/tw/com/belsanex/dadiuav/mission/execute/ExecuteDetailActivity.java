/*
 * Shows one dispatch task's details and lets the pilot act on it. The task sequence arrives
 * through the launching intent. On every resume an ExecuteDetailModel fetches the details and
 * hands them back through setUI, which fills the labels, stores the farm coordinates and enables
 * the start, end and report buttons from the server's status fields. Clicks can dial the farmer
 * after a confirm dialog and the phone permission, open Google Maps directions to the farm, send
 * start or end requests through the model, or open ExecuteReportActivity.
 */
package tw.com.belsanex.dadiuav.mission.execute;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.io.UnsupportedEncodingException;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class ExecuteDetailActivity extends ToolbarActivity implements View.OnClickListener {
    TextView sprayDate, sprayTime, sprayArea, sprayMoney, noted, farmName, farmPhone, farmPosition;
    TextView farmPlant, farmArea, remark, startTime, endTime;
    Button start, end, report;
    LoadingUtil loadingUtil;
    ExecuteDetailModel model;
    MethodTool methodTool;
    String task_seq = "";
    /**
     * lat and lng stay "0" until setUI stores the farm's coordinates. textCall keeps the number
     * between the dial dialog and the permission callback.
     */
    private String lat = "0", lng = "0", textCall;
    /**
     * Request code that ties the permission request in call to the check in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CALL_PHONE = 5277;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_detail);

        setToolbar(getString(R.string.executeDetailTitle), true, R.id.toolbar, R.id.toolbarTitle);
        // task_seq is read here, before onResume issues the first detail request.
        getValue();
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.farmPhone:
                if (!farmPhone.getText().equals("")) {
                    // checkPhone strips spaces and dashes before dialing; for example, "02
                    // 1234-5678#9" becomes "0212345678,9".
                    call(checkPhone(farmPhone.getText().toString()));
                }
                break;
            case R.id.farmPosition:
                try {
                    // The coordinates are joined with an encoded space to form the destination.
                    // The UTF-8 encode and decode gives back the same string, so lat "25.0" and
                    // lng "121.5" yield daddr=25.0%20121.5.
                    String locationStr = lat + "%20" + lng;
                    String strUri = "https://maps.google.com/maps?f=d&daddr=" + new String(locationStr.getBytes("UTF-8"), "UTF-8") + "&hl=tw";
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                    // Names the Maps app's activity explicitly, so the intent goes to it instead
                    // of a chooser.
                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(mapIntent);
                } catch (UnsupportedEncodingException e) {
                    Log.e("TAG/MAP", "" + e.toString());
                }
                break;
            case R.id.start:
                // Start and end differ only in the mode sent: "E2" starts the task and "E3" ends
                // it. The model reloads the details after the user dismisses its result dialog.
                model.startAndEndExecute(methodTool.getPilotId(), task_seq, "E2");
                break;
            case R.id.end:
                model.startAndEndExecute(methodTool.getPilotId(), task_seq, "E3");
                break;
            case R.id.report:
                Intent intent = new Intent();
                intent.setClass(this, ExecuteReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("task_seq", task_seq);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL_PHONE) {
            // An empty grantResults array means the request was cancelled, so the call is placed
            // only when the first result is granted. It uses textCall because the number is not
            // passed back to this callback.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + textCall)));
                } catch (SecurityException e) {
                    Log.e("TAG", "" + e.toString());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reloads the button states, for example after returning from the
        // report screen.
        model.getExecuteDetail(task_seq);
    }

    private void initialize() {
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
        start = findViewById(R.id.start);
        start.setOnClickListener(this);
        end = findViewById(R.id.end);
        end.setOnClickListener(this);
        report = findViewById(R.id.report);
        report.setOnClickListener(this);

        methodTool = new MethodTool(this);
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        model = new ExecuteDetailModel(this);
    }

    public void setUI(Api.ExecuteDetailObject executeObject) {
        sprayDate.setText(executeObject.getDispatch_object().getDispatch_spray_date());
        sprayTime.setText(executeObject.getDispatch_object().getDispatch_time_slot());
        sprayArea.setText(executeObject.getDispatch_object().getDispatch_spray_area());
        sprayMoney.setText(executeObject.getDispatch_object().getDispatch_spray_amount());
        noted.setText(executeObject.getDispatch_object().getDispatch_noted());
        farmName.setText(executeObject.getDispatch_object().getDispatch_farmer_name());
        farmPhone.setText(executeObject.getDispatch_object().getDispatch_farmarea_phone());
        farmPlant.setText(executeObject.getDispatch_object().getDispatch_crop());
        farmArea.setText(executeObject.getDispatch_object().getDispatch_farm_area());
        remark.setText(executeObject.getDispatch_object().getDispatch_remark());
        startTime.setText(executeObject.getDispatch_object().getDispatch_start_time());
        endTime.setText(executeObject.getDispatch_object().getDispatch_end_time());
        lat = executeObject.getDispatch_object().getDispatch_farm_latitude();
        lng = executeObject.getDispatch_object().getDispatch_farm_longitude();


        // Action status "0" allows only start, "1" allows only end, and "2" allows neither; any
        // other value leaves both buttons as they were.
        switch (executeObject.getDispatch_object().getAction_status()) {
            case "0":
                start.setEnabled(true);
                end.setEnabled(false);
                break;
            case "1":
                start.setEnabled(false);
                end.setEnabled(true);
                break;
            case "2":
                start.setEnabled(false);
                end.setEnabled(false);
                break;
        }

        // Report is enabled only when the work-form status is exactly "1"; null or any other value
        // disables it.
        if ("1".equals(executeObject.getDispatch_object().getWork_form_status()))
            report.setEnabled(true);
        else report.setEnabled(false);
    }

    private void getValue() {
        Intent intent = this.getIntent();
        if (intent == null) {
            // With no intent or no extras, task_seq stays empty. A bundle without the key makes
            // getString return null.
            task_seq = "";
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) task_seq = "";
            else task_seq = bundle.getString("task_seq");
        }
    }

    public void call(final String phoneNumber) {
        textCall = phoneNumber;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(phoneNumber).setPositiveButton("通話", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without CALL_PHONE, permission is requested and the dial happens in
                // onRequestPermissionsResult. With it, the call starts right away.
                if (ActivityCompat.checkSelfPermission(ExecuteDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExecuteDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancel needs no action, because the dialog closes on its own.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    public String checkPhone(String phoneNumber) {
        // Each replace covers all occurrences; "#" becomes "," rather than being dropped.
        phoneNumber = phoneNumber.replace(" ", "");
        phoneNumber = phoneNumber.replace("-", "");
        phoneNumber = phoneNumber.replace("#", ",");
        return phoneNumber;
    }

    public void reFreshData() {
        // Called by the model after its result dialog is dismissed, so the start and end button
        // states reload.
        model.getExecuteDetail(task_seq);
    }

    public void startLoading() {
        loadingUtil.startLoading();
    }

    public void endLoading() {
        loadingUtil.endLoading();
    }
}
