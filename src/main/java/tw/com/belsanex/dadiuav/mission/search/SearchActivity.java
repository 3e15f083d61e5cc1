/*
 * Lets the user pick a start date and an end date and then opens SearchListActivity with both.
 * Each pick stores a yyyy/MM/dd string in startTime or endTime, which is what gets sent. The
 * tapped button shows the same date with its year converted to the ROC calendar. Both date-only
 * pickers share the same bounds: 2019/01/01 to one year after initialize ran. The send button
 * forwards whatever strings are held, so an unpicked date goes out as an empty string, and nothing
 * checks that the start comes before the end.
 */
package tw.com.belsanex.dadiuav.mission.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tw.com.belsanex.dadiuav.R;
import tw.com.belsanex.dadiuav.util.LoadingUtil;
import tw.com.belsanex.dadiuav.util.ToolbarActivity;

public class SearchActivity extends ToolbarActivity implements View.OnClickListener {

    Button start;
    Button end;
    Button send;
    LoadingUtil loadingUtil;

    /**
     * These two calendars are the picker bounds, not the chosen dates. initialize sets both, and
     * both pickers read them.
     */
    Calendar startTimeCalendar = Calendar.getInstance();
    Calendar endTimeCalendar = Calendar.getInstance();
    /**
     * Stays empty until a date is picked.
     */
    String startTime = "";
    String endTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setToolbar(getString(R.string.searchTitle), true, R.id.toolbar, R.id.toolbarTitle);
        initialize();
    }

    @Override
    public void onClick(View v) {
        // initialize registers this activity as the listener of all three buttons, so the view id
        // decides the action.
        switch (v.getId()){
            case R.id.start:
                openTimePickerStart();
                break;
            case R.id.end:
                openTimePickerEnd();
                break;
            case R.id.send:
                Intent intent = new Intent();
                // The keys "startTime" and "endTime" must match the ones
                // SearchListActivity.getValue reads.
                Bundle bundle = new Bundle();
                bundle.putString("startTime", startTime);
                bundle.putString("endTime", endTime);
                intent.putExtras(bundle);
                intent.setClass(SearchActivity.this, SearchListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initialize() {
        // The earliest pickable date is 2019/01/01.
        startTimeCalendar.set(2019, Calendar.JANUARY, 1);
        // The latest pickable date is one year ahead. The L makes the product a long:
        // 1000*3600*24*365 = 31,536,000,000 ms, which is beyond int range.
        endTimeCalendar.setTime(new Date(System.currentTimeMillis() + (1000L * 3600 * 24 * 365)));
        start = findViewById(R.id.start);
        start.setOnClickListener(this);
        end = findViewById(R.id.end);
        end.setOnClickListener(this);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        loadingUtil = new LoadingUtil(SearchActivity.this, R.id.loadingLayout, R.id.loadingIndicator);
    }

    private void openTimePickerStart() {
        // A new picker is built on every tap. setType shows only year, month and day, and setDate
        // opens it on today. Tapping outside cancels it and leaves startTime unchanged.
        TimePickerView timePickerStart = new TimePickerBuilder(SearchActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                startTime = sdf.format(date);
                // The button gets the ROC form while startTime keeps the Gregorian one. For
                // example, 2020/03/05 is stored as "2020/03/05" but displayed as "109/03/05".
                start.setText(dateToROCYear(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.searchSelectTime))
                .setOutSideCancelable(true)
                .setRangDate(startTimeCalendar, endTimeCalendar)
                .setDate(Calendar.getInstance())
                .setLabel("年", "月", "日", "時", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        timePickerStart.show();
    }

    private void openTimePickerEnd() {
        // Configured exactly like the start picker, but it writes endTime and the end button
        // instead.
        TimePickerView timePickerEnd = new TimePickerBuilder(SearchActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                endTime = sdf.format(date);
                end.setText(dateToROCYear(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setSubmitColor(Color.WHITE)
                .setCancelColor(Color.WHITE)
                .setTitleColor(Color.WHITE)
                .setTitleBgColor(getColor(R.color.colorMain))
                .setTitleText(getString(R.string.searchSelectTime))
                .setOutSideCancelable(true)
                .setRangDate(startTimeCalendar, endTimeCalendar)
                .setDate(Calendar.getInstance())
                .setLabel("年", "月", "日", "時", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        timePickerEnd.show();
    }

    /**
     * Formats the year alone, subtracts the offset and appends the month and day. For example,
     * 2019/01/01 gives 2019 - 1911 = 108 and returns "108/01/01". The year is not zero-padded.
     */
    public String dateToROCYear(Date date){
        //先變成形如2019的字串，轉成int後再減1911
        int year = Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) - 1911;
        return year + new SimpleDateFormat("/MM/dd").format(date);
    }

    /**
     * Delegates to loadingUtil, so it works only after initialize has run.
     */
    public void startLoading() {
        loadingUtil.startLoading();
    }

    public void endLoading() {
        loadingUtil.endLoading();
    }

}
