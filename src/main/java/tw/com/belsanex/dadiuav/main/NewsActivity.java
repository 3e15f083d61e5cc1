/*
 * Shows the full news list in a toolbar screen and opens the detail screen for any tapped row.
 * onCreate sets up the views, a LoadingUtil and a NewsModel that is given this activity. Each
 * onResume asks that model for the list again. setRecycleView, startLoading and endLoading are
 * public so code outside this class can fill the list and drive the indicator.
 */
package tw.com.belsanex.dadiuav.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class NewsActivity extends ToolbarActivity {

    private NewsModel newsModel;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;
    private TextView nodata;
    private LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setToolbar(getString(R.string.newsTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so returning from a detail screen reloads it.
        newsModel.getNewsList();
    }

    private void initialize() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        nodata = (TextView) findViewById(R.id.noData);
        // The loading overlay is found through the layout and indicator ids of activity_news.
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        newsModel = new NewsModel(this);
    }

    public void setRecycleView(Api.NewsObject newsObject) {

        // An empty list shows the no-data label but still installs an empty adapter; INVISIBLE
        // keeps the label's space in the layout.
        if(newsObject.getNews().size() == 0) {
            nodata.setVisibility(View.VISIBLE);
        }
        else {
            nodata.setVisibility(View.INVISIBLE);
        }

        adapter = new NewsAdapter(newsObject.getNews());
        adapter.setOnItemClickListener(new NewsAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The key "newId" must match the one NewsDetailActivity.getValue reads.
                bundle.putString("newId", newsObject.getNews().get(position).getNews_id());
                intent.putExtras(bundle);
                intent.setClass(NewsActivity.this, NewsDetailActivity.class);
                startActivity(intent);
            }
        });

        // setHasFixedSize(true) is set because list changes never change the RecyclerView's own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public void startLoading() {
        loadingUtil.startLoading();
    }

    public void endLoading() {
        loadingUtil.endLoading();
    }
}
