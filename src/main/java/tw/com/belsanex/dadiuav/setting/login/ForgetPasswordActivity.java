/*
 * Collects a phone number on a reset screen, checks its length, and hands it to
 * ForgetPasswordModel, which sends the request and drives the loading overlay back through
 * startLoading and endLoading. The model keeps a reference to this activity, so initialize must
 * have run before any click can reach checkPhone.
 */
package tw.com.belsanex.dadiuav.setting.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class ForgetPasswordActivity extends ToolbarActivity implements View.OnClickListener {

    ForgetPasswordModel model;
    LoadingUtil loadingUtil;

    Button send;
    EditText editTextAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setToolbar(getString(R.string.forgetPasswordTitle),true,R.id.toolbar,R.id.toolbarTitle);
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send:
                checkPhone();
                break;
        }
    }

    public void initialize(){
        editTextAccount = (EditText)findViewById(R.id.editTextAccount);
        send = (Button)findViewById(R.id.send);
        send.setOnClickListener(this);
        model = new ForgetPasswordModel(this);
        // loadingUtil must exist before the first send click, because resetPassword calls
        // startLoading before doing anything else.
        loadingUtil = new LoadingUtil(this,R.id.loadingLayout,R.id.loadingIndicator);
    }

    // Phone numbers must be exactly 10 characters long
    private void checkPhone(){
        // Only the length is checked, so spaces or letters count. "0912345678" has 10 characters
        // and is sent; a 9-character entry gets the too-short toast and an 11-character one the
        // too-long toast, and neither is sent.
        if (10 > editTextAccount.getText().toString().length())
            Toast.makeText(this, getString(R.string.forgetPasswordPhoneTooShort),Toast.LENGTH_SHORT).show();
        else if (10 < editTextAccount.getText().toString().length())
            Toast.makeText(this, getString(R.string.forgetPasswordPhoneTooLong),Toast.LENGTH_SHORT).show();
        else
            model.resetPassword(editTextAccount.getText().toString());
    }

    public void startLoading(){
        loadingUtil.startLoading();
    }

    public void endLoading(){
        loadingUtil.endLoading();
    }
}
