/*
 * Shows the login form, checks that both fields are filled, and passes them to LoginModel. On a
 * "200" reply the model saves the account and finishes this activity. On creation the model's
 * autoLogin may call back into setAutoLogin to prefill both fields from saved values. Taps outside
 * a focused field drop focus and hide the soft keyboard, and a separate button leads to the
 * password-reset screen.
 */
package tw.com.belsanex.dadiuav.setting.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class LoginActivity extends ToolbarActivity implements View.OnClickListener {
    LoadingUtil loadingUtil;
    LoginModel loginModel;
    MethodTool methodTool;
        EditText editTextAccount,editTextPassword;
        Button login,forgetPassword,close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialize();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.login:
                checkInputAndLogin();
                break;
            case R.id.forgetPassword:
                intent.setClass(this,ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    // Hide the keyboard when touching outside the focused text field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, so drags or lifts inside or outside the field do not
        // clear focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so the tap that hides the keyboard still reaches the
        // button or field under it.
        return super.dispatchTouchEvent(event);
    }

    private void initialize() {
        editTextAccount = (EditText) findViewById(R.id.editTextAccount);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);

        login = (Button)findViewById(R.id.login);
        login.setOnClickListener(this);

        forgetPassword = (Button)findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(this);

        close = (Button)findViewById(R.id.close);
        close.setOnClickListener(this);

        loadingUtil = new LoadingUtil(this,R.id.loadingLayout,R.id.loadingIndicator);
        methodTool = new MethodTool(this);

        // The model is built after the fields and methodTool because autoLogin may immediately
        // call setAutoLogin, which uses all three.
        loginModel = new LoginModel(this);
        loginModel.autoLogin();

    }
    
    private void checkInputAndLogin(){
        // These are empty checks only, so whitespace counts as input. The account is checked
        // first, so with both fields empty only the phone hint is shown.
        if ("".equals(editTextAccount.getText().toString()))
            Toast.makeText(this,getString(R.string.phoneHint), Toast.LENGTH_SHORT).show();
        else if ("".equals(editTextPassword.getText().toString()))
            Toast.makeText(this,getString(R.string.passwordHint), Toast.LENGTH_SHORT).show();
        else {
            loginModel.login(editTextAccount.getText().toString(), editTextPassword.getText().toString());
        }
    }

    public void setAutoLogin(){
        // Values come from MethodTool, not from LoginModel, so the prefilled text depends on what
        // MethodTool.getAccount and getPassword return.
        editTextAccount.setText(methodTool.getAccount());
        editTextPassword.setText(methodTool.getPassword());
    }

    public void startLoading(){
        loadingUtil.startLoading();
    }

    public void endLoading(){
        loadingUtil.endLoading();
    }
}
