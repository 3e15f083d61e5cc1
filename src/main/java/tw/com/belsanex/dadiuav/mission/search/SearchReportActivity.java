/*
 * Shows one task's report: the task's content, capacity and remark texts, plus a list of its work
 * images. onCreate lays out the screen and calls initialize, which reads task_seq from the
 * launching intent and wires the views. It then asks SearchReportModel for the report. The model
 * calls back into startLoading, endLoading and setUI, so the views and loadingUtil must exist
 * before the request is sent.
 */
package tw.com.belsanex.dadiuav.mission.search;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

/**
 * 任務明細
 */

public class SearchReportActivity extends ToolbarActivity {

    LoadingUtil loadingUtil;
    /**
     * This is empty when the intent or its extras are missing. It is null when the extras lack a
     * task_seq key, because Bundle.getString returns null then.
     */
    String task_seq = "";
    MethodTool methodTool;
    SearchReportModel model;
    RecyclerView recyclerView;
    SearchReportAdapter adapter;

    TextView content, total, weather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_report);
        setToolbar(getString(R.string.searchReportTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    private void initialize(){
        // task_seq must be read first, because the request at the end of this method sends it.
        getValue();
        content = (TextView) findViewById(R.id.textContent);
        total = (TextView) findViewById(R.id.total);
        weather = (TextView) findViewById(R.id.weather);
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        methodTool = new MethodTool(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This comes last so that setUI and the loading calls never find an unset view or
        // loadingUtil.
        model = new SearchReportModel(this);
        model.getSearchReport(methodTool.getPilotId(), task_seq);
    }

    /**
     * Runs on a 200 reply. A new adapter is built over the whole object each time, so the list
     * always shows the images of the latest reply.
     */
    public void setUI(Api.SearchReportObject object){
        adapter = new SearchReportAdapter(this, object);
        recyclerView.setAdapter(adapter);
        content.setText(object.getDispatch_array().getDispatch_content());
        // The capacity value fills the view named total, and the work remark fills the view named
        // weather.
        total.setText(object.getDispatch_array().getDispatch_capacity());
        weather.setText(object.getDispatch_array().getDispatch_work_remark());
    }

    private void getValue(){
        Intent intent = getIntent();
        if (intent == null)
            task_seq = "";
        else {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                task_seq = "";
            else
                task_seq = bundle.getString("task_seq");
        }
    }

    public void startLoading(){
        loadingUtil.startLoading();
    }

    public void endLoading(){
        loadingUtil.endLoading();
    }

}
