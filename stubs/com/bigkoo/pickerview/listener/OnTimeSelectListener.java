// Small stand-in for the com.bigkoo.pickerview library, written for this app.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called when the time picker's submit button is pressed. v is that button. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
