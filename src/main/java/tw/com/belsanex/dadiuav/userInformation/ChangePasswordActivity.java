/*
 * Collects the current password and a new password typed twice, checks them on the device, and
 * only then asks ChangePasswordModel to send the change with the pilot id read through MethodTool.
 * While that request runs, the model shows and hides the loading overlay through startLoading and
 * endLoading.
 */
package tw.com.belsanex.dadiuav.userInformation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.MethodTool;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class ChangePasswordActivity extends ToolbarActivity implements View.OnClickListener{

    ChangePasswordModel model;
    EditText oldPassword, newPassword, newPasswordAgain;
    LoadingUtil loadingUtil;
    Button send;
    MethodTool methodTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setToolbar(getString(R.string.changePasswordTitle), true, R.id.toolbar, R.id.toolbarTitle);

        initialize();
    }

    @Override
    public void onClick(View v) {
        // Only the send button is wired to this listener.
        switch (v.getId()) {
            case R.id.send:
                checkInput();
                break;
        }
    }

    private void initialize(){
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        newPasswordAgain = findViewById(R.id.newPasswordAgain);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);

        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
        // This must exist before the first send, because checkInput reads the pilot id from it at
        // submit time.
        methodTool = new MethodTool(this);

        model = new ChangePasswordModel(this);
    }

    /**
     * Checks run in order and only the first failure is reported: old password empty, new password
     * empty, new equal to old, then the two new passwords differing.
     */
    private void checkInput(){
        if("".equals(oldPassword.getText().toString())){
            Toast.makeText(this, getString(R.string.changePasswordOldTip), Toast.LENGTH_SHORT).show();
        } else if("".equals(newPassword.getText().toString())){
            Toast.makeText(this, getString(R.string.changePasswordNewTip), Toast.LENGTH_SHORT).show();
        } else if(oldPassword.getText().toString().equals(newPassword.getText().toString())){
            Toast.makeText(this, getString(R.string.changePasswordNewAgainTip), Toast.LENGTH_SHORT).show();
        } else if(!newPassword.getText().toString().equals(newPasswordAgain.getText().toString())){
            Toast.makeText(this, getString(R.string.changePasswordDifferentTip), Toast.LENGTH_SHORT).show();
        } else {
            // Text is passed exactly as typed, with no trimming, so any surrounding spaces become
            // part of the password.
            model.changePassword(methodTool.getPilotId(), oldPassword.getText().toString(),
                    newPassword.getText().toString());
        }
    }

    /**
     * ChangePasswordModel calls this when its request starts, and every callback path calls
     * endLoading to match it.
     */
    public void startLoading(){
        loadingUtil.startLoading();
    }

    public void endLoading(){
        loadingUtil.endLoading();
    }
}
