/*
 * Shows the registration agreement and gates the way to RegisterActivity behind it. The checkbox,
 * its label and its row start disabled and become enabled only when the scroll view reaches the
 * bottom; ticking the box then enables the send button. Scrolling away from the bottom unticks the
 * box and disables send again. Sending opens the registration form and closes this screen.
 */
package tw.com.belsanex.dadiuav.setting.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class RegisterAgreementActivity extends ToolbarActivity implements View.OnClickListener {
    Button send;
    TextView agreement;
    LoadingUtil loadingUtil;
    Button checkBox;
    TextView checkText;
    NestedScrollView scrollView;
    LinearLayout checlBoxLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        setToolbar(getString(R.string.registerAgreementTitle), true, R.id.toolbar, R.id.toolbarTitle);

        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                Intent intentGoRegister = new Intent();
                intentGoRegister.setClass(this, RegisterActivity.class);
                startActivity(intentGoRegister);
                // Finishing removes the agreement from the back stack, so going back from the form
                // does not return here.
                finish();
                break;
            case R.id.checkBox:
            case R.id.checlBoxLayout:
                // The tick state is read from the background itself. If it is the 04 image, the
                // tap switches it to 03 and enables send; any other background is switched to 04
                // and send is disabled. The box and its row share this branch.
                if (checkBox.getBackground().getConstantState() == getResources().getDrawable(R.mipmap.dadi_application_04).getConstantState()) {
                    checkBox.setBackground(getDrawable(R.mipmap.dadi_application_03));
                    send.setEnabled(true);
                    checkText.setEnabled(true);
                } else {
                    checkBox.setBackground(getDrawable(R.mipmap.dadi_application_04));
                    send.setEnabled(false);
                    checkText.setEnabled(false);
                }
                break;
        }
    }

    private void initialize() {
        agreement = findViewById(R.id.agreement);

        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        // Everything that leads to sending starts disabled; only the scroll listener can enable
        // the box.
        send.setEnabled(false);

        checkBox = findViewById(R.id.checkBox);
        checkBox.setOnClickListener(this);
        checkBox.setEnabled(false);

        checkText = findViewById(R.id.checkText);
        checkText.setEnabled(false);

        checlBoxLayout = findViewById(R.id.checlBoxLayout);
        checlBoxLayout.setOnClickListener(this);
        checlBoxLayout.setEnabled(false);

        scrollView = findViewById(R.id.nestedScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(1) is true while content remains below, that is, until the
                // bottom is reached; in that state the box is forced back to unticked and send is
                // disabled.
                if (v.canScrollVertically(1)) {
                    checkBox.setEnabled(false);
                    checkText.setEnabled(false);
                    checlBoxLayout.setEnabled(false);
                    checkBox.setBackground(getDrawable(R.mipmap.dadi_application_04));
                    send.setEnabled(false);
                } else {
                    // At the bottom, only the box, label and row are enabled; send still waits for
                    // a tick.
                    checkBox.setEnabled(true);
                    checkText.setEnabled(true);
                    checlBoxLayout.setEnabled(true);
                }
            }
        });

        loadingUtil = new LoadingUtil(this, R.id.loadingLayout, R.id.loadingIndicator);
    }

    public void startLoading() {
        loadingUtil.startLoading();
    }

    public void endLoading() {
        loadingUtil.endLoading();
    }
}
