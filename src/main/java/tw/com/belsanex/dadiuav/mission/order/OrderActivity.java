/*
 * Lists the pilot's dispatch orders and opens the detail screen for the row that is tapped.
 * OrderModel fetches the list and calls back into setRecycleView, startLoading and endLoading, so
 * initialize must create the loading helper and the model before onResume sends the first request.
 * The list is requested again on every resume, so coming back from the detail screen reloads it.
 */
package tw.com.belsanex.dadiuav.mission.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class OrderActivity extends ToolbarActivity {

    RecyclerView recyclerView;
    TextView nodata;
    OrderModel model;
    OrderAdapter orderAdapter;
    LoadingUtil loadingUtil;
    MethodTool methodTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setToolbar(getString(R.string.orderTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so the list picks up what changed in
        // OrderDetailActivity; model is already set because onCreate runs before onResume.
        model.getOrder(methodTool.getPilotId());
    }

    private void initialize() {
        recyclerView = findViewById(R.id.recyclerView);
        nodata = findViewById(R.id.noData);
        // Must exist before the model's first request, because getOrder calls startLoading on this
        // activity straight away.
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        methodTool = new MethodTool(this);
        model = new OrderModel(this);
    }

    /**
     * OrderModel calls this only when the status code is "200". It builds a new adapter on each
     * call instead of updating the old one, and toggles the no-data label by whether the dispatch
     * list is empty.
     */
    public void setRecycleView(final Api.OrderObject orderObject) {
        if (orderObject.getDispatch().size() == 0) {
            nodata.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.INVISIBLE);
        }
        orderAdapter = new OrderAdapter(orderObject);
        orderAdapter.setOnItemClickListener(new OrderAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The tapped row's dispatch_seq is what OrderDetailActivity reads back under the
                // "dispatchId" key.
                bundle.putString("dispatchId", orderObject.getDispatch().get(position).getDispatch_seq());
                intent.putExtras(bundle);
                intent.setClass(OrderActivity.this, OrderDetailActivity.class);
                startActivity(intent);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderAdapter);
    }

    //*******************************************執行中
    public void startLoading() {
        loadingUtil.startLoading();
    }

    //*******************************************結束
    public void endLoading() {
        loadingUtil.endLoading();
    }
}
