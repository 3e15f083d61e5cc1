/*
 * Lists a pilot's dispatches for a date range. startTime and endTime come from SearchActivity's
 * intent, and the pilot id comes from MethodTool. SearchListModel sends the request and passes the
 * result to setUI. setUI builds one SearchAdpter section per dispatch and shows the noData view
 * when there are none.
 */
package tw.com.belsanex.dadiuav.mission.search;

import android.content.Intent;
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

public class SearchListActivity extends ToolbarActivity {

    TextView nodata;
    RecyclerView recyclerView;
    LoadingUtil loadingUtil;
    SearchListModel model;
    MethodTool methodTool;

    /**
     * yyyy/MM/dd strings, or empty when the intent has no extras. getString returns null when a
     * key is missing.
     */
    String startTime = "";
    String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        setToolbar(getString(R.string.searchListTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    private void initialize() {
        getValue();

        nodata = findViewById(R.id.noData);
        methodTool = new MethodTool(SearchListActivity.this);
        // Both helpers are built before the request starts, since startLoading and endLoading
        // below delegate to loadingUtil.
        loadingUtil = new LoadingUtil(SearchListActivity.this, R.id.loadingLayout, R.id.loadingIndicator);
        model = new SearchListModel(this);
        model.getSearchList(methodTool.getPilotId(), startTime, endTime);
    }

    private void getValue() {
        Intent intent = getIntent();
        if (intent == null) {
            startTime = "";
            endTime = "";
        } else {
            Bundle data = intent.getExtras();
            if (data == null) {
                startTime = "";
                endTime = "";
            } else {
                startTime = data.getString("startTime");
                endTime = data.getString("endTime");
            }
        }
    }

    public void setUI(Api.SearchListObject object) {
        // INVISIBLE hides the message but keeps its layout space. With an empty result, the list
        // is simply given an adapter with no sections.
        if (object.getDispatch_array().size() == 0) {
            nodata.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.INVISIBLE);
        }

        // A fresh adapter is built on each call and replaces any earlier one. For example, three
        // dispatches give three sections, each a header followed by its farm-land rows.
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        for (int i = 0; i < object.getDispatch_array().size(); i++) {
            sectionAdapter.addSection(new SearchAdpter(object.getDispatch_array().get(i), this));
        }

        // Looked up here rather than in initialize, which works because setContentView has already
        // run.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Delegates to loadingUtil, created in initialize.
     */
    public void startLoading() {
        loadingUtil.startLoading();
    }

    public void endLoading() {
        loadingUtil.endLoading();
    }

}
