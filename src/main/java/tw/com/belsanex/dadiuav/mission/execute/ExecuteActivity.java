/*
 * Shows the signed-in pilot's dispatches as a sectioned list. The activity creates an ExecuteModel
 * bound to itself and asks it for the list using the pilot id from MethodTool. setUI then renders
 * an Api.ExecuteObject, and startLoading and endLoading drive the loading overlay around that
 * request.
 */
package tw.com.belsanex.dadiuav.mission.execute;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class ExecuteActivity extends ToolbarActivity {
    TextView nodata;
    LoadingUtil loadingUtil;
    ExecuteModel model;
    MethodTool methodTool;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute);

        setToolbar(getString(R.string.executeTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes to the foreground, including right after onCreate, so
        // the list is requested again for the current pilot.
        model.getExecuteList(methodTool.getPilotId());
    }

    private void initialize() {
        nodata = findViewById(R.id.noData);
        methodTool = new MethodTool(this);
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        model = new ExecuteModel(this);
        model.getExecuteList(methodTool.getPilotId());
    }

    public void setUI(Api.ExecuteObject executeObject) {
        // An empty dispatch array shows the no-data label. INVISIBLE keeps the label's layout
        // space when it is hidden.
        if (executeObject.getDispatch_array().size() == 0) nodata.setVisibility(View.VISIBLE);
        else nodata.setVisibility(View.INVISIBLE);

        // A fresh adapter is built on each call, so a new result replaces the old rows instead of
        // adding to them. Each dispatch becomes one ExecuteAdapter section.
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

        for (int i = 0; i < executeObject.getDispatch_array().size(); i++) {
            sectionAdapter.addSection(new ExecuteAdapter(executeObject.getDispatch_array().get(i), this));
        }

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sectionAdapter);
    }

    public void startLoading() {
        loadingUtil.startLoading();
    }

    public void endLoading() {
        loadingUtil.endLoading();
    }

}
