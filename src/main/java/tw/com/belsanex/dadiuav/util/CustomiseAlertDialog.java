/*
 * Builds one-button tip dialogs from the dialog_tips layout on the activity given to the
 * constructor. Each shows a message, and its button either just closes the dialog, finishes the
 * activity, or opens another activity with a fragment name extra and then finishes. Each method
 * inflates its own view, so every call creates and shows a new dialog.
 */
package tw.com.belsanex.dadiuav.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.com.belsanex.dadiuav.R;

public class CustomiseAlertDialog {

    private Activity myActivity;

    public CustomiseAlertDialog(Activity activity) {
        myActivity = activity;
    }


    /**
     * 客製Dialog帶字串訊息及intent下個頁面
     * @param toActivity 欲前往的Activity
     * @param msg  字串參數message
     * @param fragmentName 下個頁面(Activity)要開啟哪個Fragment
     */
    public void dialogTipsSwitchActivity(final Class<? extends Activity> toActivity, String msg, final String fragmentName) {

        // Inflated with no parent because the builder attaches the view when the dialog is
        // created.
        View dialogView = LayoutInflater.from(myActivity).inflate(R.layout.dialog_tips, null);
        AlertDialog.Builder ad = new AlertDialog.Builder(myActivity);
        ad.setView(dialogView);
        // Created before the listener is set so the click handler can capture this final instance
        // and dismiss it.
        final AlertDialog alert = ad.create();

        TextView textMessage = (TextView) dialogView.findViewById(R.id.textMessage);
        textMessage.setText(msg);

        Button ok = (Button) dialogView.findViewById(R.id.buttonDialog);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(myActivity, toActivity);
                // The target activity finds the fragment name under the key fragment; a null
                // fragmentName is stored as a null extra.
                intent.putExtra("fragment", fragmentName);
                alert.dismiss();
                // The dialog is already dismissed here, so it is closed before this activity
                // starts the next one and finishes.
                myActivity.startActivity(intent);

                myActivity.finish();
            }
        });
        alert.show();
    }
    public void dialogTipsFinishActivity(String msg) {

        View dialogView = LayoutInflater.from(myActivity).inflate(R.layout.dialog_tips, null);
        AlertDialog.Builder ad = new AlertDialog.Builder(myActivity);
        ad.setView(dialogView);
        final AlertDialog alert = ad.create();

        TextView textMessage = (TextView) dialogView.findViewById(R.id.textMessage);
        textMessage.setText(msg);

        Button ok = (Button) dialogView.findViewById(R.id.buttonDialog);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                // Dismissing before finishing closes the dialog while its activity is still alive.
                myActivity.finish();
            }
        });
        alert.show();
    }

    /**
     * Dialog帶字串訊息顯示
     * @param msg
     */
    public void dialogTips(String msg) {

        View dialogView = LayoutInflater.from(myActivity).inflate(R.layout.dialog_tips, null);
        AlertDialog.Builder ad = new AlertDialog.Builder(myActivity);
        ad.setView(dialogView);
        final AlertDialog alert = ad.create();

        TextView textMessage = (TextView) dialogView.findViewById(R.id.textMessage);
        textMessage.setText(msg);

        Button ok = (Button) dialogView.findViewById(R.id.buttonDialog);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // This variant only dismisses, so the activity stays on screen.
            alert.dismiss();
            }
        });
        alert.show();
    }
}
