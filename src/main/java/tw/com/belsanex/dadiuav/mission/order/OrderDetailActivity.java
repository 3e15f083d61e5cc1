/*
 * Shows one dispatch order's details and lets the pilot accept it. On creation it reads the
 * dispatch id from the launching intent, then OrderDetailModel requests the details and calls back
 * into setUI and the loading methods. Pressing accept sends the same pilot id and dispatch id
 * through the model's accept request. The id is kept in a field so both requests use the same
 * value.
 */
package tw.com.belsanex.dadiuav.mission.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class OrderDetailActivity extends ToolbarActivity implements View.OnClickListener {

    TextView orderDetailDate, orderDetailTime, orderDetailArea, orderDetailMoney, orderDetailNotice;
    Button accept;
    LoadingUtil loadingUtil;
    MethodTool methodTool;
    OrderDetailModel model;
    /**
     * Starts empty so that a launch with no intent or no extras still sends a dispatch_id.
     */
    String dispatchId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setToolbar(getString(R.string.orderDetailTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept:
                // 接單
                model.acceptOrder(methodTool.getPilotId(), dispatchId);
                break;
            default:
                break;
        }
    }

    private void getValue() {
        Intent i = getIntent();
        if (i == null) {
            dispatchId = "";
        } else {
            Bundle bundle = i.getExtras();
            if (bundle == null) {
                dispatchId = "";
            } else {
                // Bundle.getString returns null when the key is absent, so dispatchId can be null
                // here even though the other branches set "".
                dispatchId = bundle.getString("dispatchId");
            }
        }
    }

    private void initialize() {
        // Must run before the detail request at the end of this method, because that request sends
        // dispatchId.
        getValue();
        orderDetailDate = findViewById(R.id.orderDetailDate);
        orderDetailTime = findViewById(R.id.orderDetailTime);
        orderDetailArea = findViewById(R.id.orderDetailArea);
        orderDetailMoney = findViewById(R.id.orderDetailMoney);
        orderDetailNotice = findViewById(R.id.orderDetailNotice);
        accept = findViewById(R.id.accept);
        accept.setOnClickListener(this);
        // Created before the model, because getOrderDetail calls startLoading at once.
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        methodTool = new MethodTool(this);
        model = new OrderDetailModel(this);
        model.getOrderDetail(methodTool.getPilotId(), dispatchId);
    }

    /**
     * OrderDetailModel calls this only when the detail reply has status "200". Every field is read
     * from the nested dispatch detail object.
     */
    public void setUI(Api.OrderDetailObject orderDetailObject) {
        orderDetailDate.setText(orderDetailObject.getDispatch_detail().getDispatch_spray_date());
        orderDetailTime.setText(orderDetailObject.getDispatch_detail().getDispatch_time_slot());
        orderDetailArea.setText(orderDetailObject.getDispatch_detail().getDispatch_spray_area());
        orderDetailMoney.setText(orderDetailObject.getDispatch_detail().getDispatch_spray_amount());
        orderDetailNotice.setText(orderDetailObject.getDispatch_detail().getDispatch_noted());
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
