// Small stand-in for the com.bigkoo.pickerview library, written for this app.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called when the options picker's submit button is pressed, with each column's index. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
