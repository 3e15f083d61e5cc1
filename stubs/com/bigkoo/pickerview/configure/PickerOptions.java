// Small stand-in for the com.bigkoo.pickerview library, written for this app.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Everything a builder collects, handed to the picker view it builds.
 */
public class PickerOptions {

    public Context context;

    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;

    public String submitText = "確定";
    public String cancelText = "取消";
    public String titleText = "";
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleColor = 0xFF000000;
    public int titleBgColor = 0xFFF5F5F5;
    public boolean outSideCancelable = true;
    public boolean isDialog = false;

    /** Columns shown: year, month, day, hours, minutes, seconds. This stand-in has the first three. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
    public String[] labels = new String[]{"年", "月", "日", "時", "分", "秒"};
    public boolean centerLabel = false;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
