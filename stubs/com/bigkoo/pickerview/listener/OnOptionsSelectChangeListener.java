// Small stand-in for the com.bigkoo.pickerview library, written for this app.
package com.bigkoo.pickerview.listener;

/** Called whenever a column of the options picker is scrolled to another item. */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
