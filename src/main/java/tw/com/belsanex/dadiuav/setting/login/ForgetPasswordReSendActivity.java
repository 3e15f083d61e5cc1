/*
 * Lets the user send the reset request again for a phone number, using the same 10-character
 * length check as the first reset screen. It also offers a button that simply closes this screen.
 * ForgetPasswordReSendModel does the network work and calls startLoading and endLoading back on
 * this activity.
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

public class ForgetPasswordReSendActivity extends ToolbarActivity implements View.OnClickListener {

    Button back,reSend;

    EditText editTextAccount;
    ForgetPasswordReSendModel model;
    LoadingUtil loadingUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_re_send);
        setToolbar(getString(R.string.forgetPasswordReSendTitle),true,R.id.toolbar,R.id.toolbarTitle);
        initialize();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The button with id login only finishes this activity, returning to whatever screen
            // is below it in the back stack.
            case R.id.login:
                finish();
                break;
            case R.id.reSend:
                checkPhone();
                break;
        }
    }

    public void initialize(){
        // The overlay helper is created first, so it is ready by the time any click can make the
        // model call startLoading.
        loadingUtil = new LoadingUtil(this,R.id.loadingLayout,R.id.loadingIndicator);
        editTextAccount = (EditText)findViewById(R.id.editTextAccount);

        back = (Button)findViewById(R.id.login);
        back.setOnClickListener(this);

        reSend = (Button)findViewById(R.id.reSend);
        reSend.setOnClickListener(this);

        model = new ForgetPasswordReSendModel(this);
    }

    // Phone numbers must be exactly 10 characters long
    private void checkPhone(){
        // Length only: an entry of exactly 10 characters of any kind goes to the model, while
        // shorter or longer entries show a toast and send nothing.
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
