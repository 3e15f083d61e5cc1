/*
 * Lets a user send a feedback message made of a name, a phone number, the message text and a
 * chosen category. On creation it asks ReplyModel to fetch the categories, and when they arrive
 * the model calls setTypeList, which fills two parallel lists of display names and codes. Tapping
 * the type field opens a one-column picker over those names, and a pick sets both the shown text
 * and selectSeq. Tapping send checks the four fields and passes them, with selectSeq, to the
 * model, which wraps each request in startLoading and endLoading.
 */
package tw.com.belsanex.dadiuav.setting.reply;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.api.Api;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class ReplyActivity extends ToolbarActivity implements View.OnClickListener{

    ReplyModel replyModel;
    LoadingUtil loadingUtil;
    EditText name, phone, reply;
    TextView type;
    Button send;
    /**
     * Parallel to seqs: the same index in both lists describes one category, because setTypeList
     * clears both together and appends to both together.
     */
    private List<String> names = new ArrayList<>();
    private List<String> seqs = new ArrayList<>();
    /**
     * The category code sent as suggest_type. It only reaches sendReply once type shows text, and
     * the picker sets that text together with this field.
     */
    private String selectSeq = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        setToolbar(getString(R.string.replyTitle), true, R.id.toolbar, R.id.toolbarTitle);

        initialize();
    }

    @Override
    public void onClick(View view) {
        // Only the type field and the send button register this listener, so any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.type:
                openTypePickerView();
                break;
            case R.id.send:
                checkReply();
                break;
        }
    }

    private void initialize(){
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        reply = findViewById(R.id.reply);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        type = findViewById(R.id.type);
        type.setOnClickListener(this);

        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        replyModel = new ReplyModel(this);
        // The request is asynchronous, so names and seqs stay empty until its response reaches
        // setTypeList.
        replyModel.getReplyType();
    }

    private void checkReply(){
        // Fields are checked in order, and only the first empty one is reported. A single space
        // counts as filled, because the comparison is with the exact empty string.
        if("".equals(name.getText().toString())){
            Toast.makeText(this, getString(R.string.replyNameTip), Toast.LENGTH_SHORT).show();
        } else if("".equals(phone.getText().toString())){
            Toast.makeText(this, getString(R.string.replyPhoneTip), Toast.LENGTH_SHORT).show();
        } else if("".equals(reply.getText().toString())){
            Toast.makeText(this, getString(R.string.replyReplyTip), Toast.LENGTH_SHORT).show();
        } else if("".equals(type.getText().toString())){
            Toast.makeText(this, getString(R.string.replyTypeTip), Toast.LENGTH_SHORT).show();
        } else {
            replyModel.sendReply(name.getText().toString(), phone.getText().toString(),
                    reply.getText().toString(), selectSeq);
        }
    }

    private void openTypePickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes both lists. For entries (A, 3) and (B, 5), picking the second
                // row shows B and sets selectSeq to 5.
                type.setText(names.get(options1));
                selectSeq = seqs.get(options1);
            }
        }).setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.replyTypeText))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                }).build();

        // Only the first column gets data, so options1 is the only index the select listener
        // reads.
        pvOptions.setNPicker(names, null, null);
        pvOptions.setSelectOptions(0, 1, 1);
        pvOptions.show();
    }

    public void setTypeList(Api.ReplyTypeObject replyTypeObject){
        //取得列表中Name 以及 對應的 Seq
        names.clear();
        seqs.clear();
        for(int i=0; i<replyTypeObject.getSuggest_type().size(); i++){
            names.add(replyTypeObject.getSuggest_type().get(i).getOpinion_name());
            seqs.add(replyTypeObject.getSuggest_type().get(i).getOpinion_seq());
        }
    }

    /**
     * ReplyModel calls this before each request, and every response or failure path calls
     * endLoading to match it.
     */
    public void startLoading(){ loadingUtil.startLoading(); }

    public void endLoading(){
        loadingUtil.endLoading();
    }
}
