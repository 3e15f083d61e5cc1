/*
 * Shows the detail of one push notification. onCreate builds the loading helper, reads notify_id
 * and notify_type from the intent extras, binds the views, and asks PushMessageDetailModel for the
 * detail using the pilot id from MethodTool. The reply comes back through setUI. There, the
 * notification type decides the header image, which label rows are visible, and which texts are
 * filled. startLoading and endLoading wrap loadingUtil for the model's use.
 */
package tw.com.belsanex.dadiuav.pushMessage;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class PushMessageDetailActivity extends ToolbarActivity {

    LoadingUtil loadingUtil;
    String notify_id, notify_type;
    MethodTool methodTool;
    PushMessageDetailModel model;
    ImageView imageView;
    TextView textType, textTime, textId, textDate, textArea, textMoney;
    TextView content;
    LinearLayout type, time, id, date, area, money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message_detail);
        setToolbar(getString(R.string.pushMessageDetailTitle), true, R.id.toolbar, R.id.toolbarTitle);
        // loadingUtil is created before initialize sends the request, so startLoading and
        // endLoading find it set.
        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        getBundle();
        initialize();
    }


    /**
     * Without extras, both fields stay null. With extras, a missing key also gives null, since
     * Bundle.getString returns null rather than throwing.
     */
    private void getBundle(){
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            try{
                notify_id = bundle.getString("notify_id");
            }catch (NullPointerException e){
                notify_id = "";
            }
            try {
                notify_type = bundle.getString("notify_type");
            }catch (NullPointerException e){
                notify_type = "";
            }
        }
    }

    private void initialize(){
        imageView = (ImageView) findViewById(R.id.imageView);
        textType = (TextView) findViewById(R.id.textType);
        textTime = (TextView) findViewById(R.id.textTime);
        textId = (TextView) findViewById(R.id.textId);
        textDate = (TextView) findViewById(R.id.textDate);
        textArea = (TextView) findViewById(R.id.textArea);
        textMoney = (TextView) findViewById(R.id.textMoney);
        content = (TextView) findViewById(R.id.content);
        // A scrolling movement method lets long content scroll inside its own TextView.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        type = (LinearLayout) findViewById(R.id.type);
        time = (LinearLayout) findViewById(R.id.time);
        id = (LinearLayout) findViewById(R.id.id);
        date = (LinearLayout) findViewById(R.id.date);
        area = (LinearLayout) findViewById(R.id.area);
        money = (LinearLayout) findViewById(R.id.money);

        methodTool = new MethodTool(this);

        model = new PushMessageDetailModel(this);
        model.getPushMessageDetail(methodTool.getPilotId(), notify_id, notify_type);
    }

    public void setUI(Api.PushMessageDetailObject object){
        // The switch runs on the type inside the returned notification object, not on the
        // notify_type this screen was opened with.
        switch (object.getNotification_object().getNotification_type()){
            // Type "0" shows every row and fills source, time, number, spray date, spray area,
            // spray amount and content, with the dadi_push2 image.
            case "0":{
                imageView.setImageResource(R.mipmap.dadi_push2);
                type.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
                id.setVisibility(View.VISIBLE);
                date.setVisibility(View.VISIBLE);
                area.setVisibility(View.VISIBLE);
                money.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                textType.setText(object.getNotification_object().getNotification_source());
                textTime.setText(object.getNotification_object().getNotification_time());
                textId.setText(object.getNotification_object().getNotification_number());
                textDate.setText(object.getNotification_object().getNotification_spray_date());
                textArea.setText(object.getNotification_object().getNotification_spray_area());
                textMoney.setText(object.getNotification_object().getNotification_spray_amount());
                content.setText(object.getNotification_object().getNotification_content());
                break;
            }
            // Type "1" uses the dadi_push1 image and keeps only the source, time and content rows.
            // The hidden rows' TextViews are not written.
            case "1":{
                imageView.setImageResource(R.mipmap.dadi_push1);
                type.setVisibility(View.VISIBLE);
                time.setVisibility(View.VISIBLE);
                id.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                area.setVisibility(View.GONE);
                money.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                textType.setText(object.getNotification_object().getNotification_source());
                textTime.setText(object.getNotification_object().getNotification_time());
                content.setText(object.getNotification_object().getNotification_content());
                break;
            }
            // Any other type hides all rows and the content and leaves the image view unchanged,
            // so the screen shows only its static layout.
            default:{
                type.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                id.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                area.setVisibility(View.GONE);
                money.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                break;
            }
        }
    }

    public void startLoading(){
        loadingUtil.startLoading();
    }

    public void endLoading(){
        loadingUtil.endLoading();
    }
}
