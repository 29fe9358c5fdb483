/*
 * Lets the user pick a hotel stay as a date range on a calendar and returns it to the caller.
 * getData first copies any earlier "startDate"/"endDate" extras into fields, then initView builds
 * the picker in range mode with those dates preselected and DateDecorator labelling the cells.
 * Once two or more dates are selected, the selection listener, the back icon and the back key each
 * return the first and last date with result code 2 and finish. With fewer dates, back just
 * finishes without setting a result.
 */
package cn.pridavo.xlive.aui.datechoose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.calender.CalendarCellDecorator;
import cn.pridavo.xlive.view.calender.CalendarPickerView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class DateChooseActivity extends BaseActivity {

    private CalendarPickerView pickerView;
    private Context context;
    private Date startDate;
    private Date endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_choose);
        context = this;
        getData();
        initView();
        ToastUtil.show(context, "请选择入住日期!");
    }

    private void initView() {
        Calendar nextMonth = Calendar.getInstance();
        // Despite the name, this is 60 days ahead, the last date the picker offers.
        nextMonth.add(Calendar.DATE, 60);
        pickerView = findViewById(R.id.calender_view);
        pickerView.setDecorators(Arrays.asList(new CalendarCellDecorator[]{new DateDecorator()}));
        // Date.getHours reads the device's local time zone, so the 5 a.m. cutoff follows local
        // time.
        int hour = new Date().getHours();
        // Before 5 a.m. the previous day can still be chosen as check-in
        if (hour<5) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -1);
            // Both chained withSelectedDate calls preselect the dates passed in, so the stay
            // already chosen shows when the screen opens again.
            pickerView.init(c.getTime(), nextMonth.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(startDate).withSelectedDate(endDate);
        } else {
            pickerView.init(new Date(), nextMonth.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(startDate).withSelectedDate(endDate);
        }
        pickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                // The first and last entries of the selection are read as check-in and check-out,
                // so the stay's two ends are returned whatever lies between them.
                int length = pickerView.getSelectedDates().size();
                LogUtil.log("length" + length);
                if (length > 1) {
                    Date startDate = pickerView.getSelectedDates().get(0);
                    Date endDate = pickerView.getSelectedDates().get(length - 1);
                    Intent intent = new Intent();
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    setResult(2, intent);
                    finish();
                } else {
                    // With one date selected, the toast asks for check-in again when the picker
                    // reports a click on the same date, and otherwise asks for check-out.
                    if (pickerView.getIsSameDateClick()) {
                        ToastUtil.show(context, "请选择入住日期!");
                    } else {
                        ToastUtil.show(context, "请选择离店日期!");
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
        ImageView back = findViewById(R.id.iv_date_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does the same as onBackPressed, so the icon and the system back key return the
                // same result.
                int length = pickerView.getSelectedDates().size();
                if (length > 1) {
                    Date startDate = pickerView.getSelectedDates().get(0);
                    Date endDate = pickerView.getSelectedDates().get(length - 1);
                    Intent intent = new Intent();
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    setResult(2, intent);
                    finish();
                } else {
                    // Because setResult is not called here, the caller receives the default
                    // cancelled result.
                    finish();
                }
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        // Date is Serializable, so it travels as a serializable extra. A missing extra leaves the
        // field null.
        startDate = (Date) intent.getSerializableExtra("startDate");
        endDate = (Date) intent.getSerializableExtra("endDate");
    }

    @Override
    public void onHttpHandle(String page, String json) {
    }

    @Override
    public void initFragment() {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The method finishes the activity itself after
        // deciding whether to set a result.
        int length = pickerView.getSelectedDates().size();
        if (length > 1) {
            Date startDate = pickerView.getSelectedDates().get(0);
            Date endDate = pickerView.getSelectedDates().get(length-1);
            Intent intent = new Intent();
            intent.putExtra("startDate", startDate);
            intent.putExtra("endDate", endDate);
            setResult(2, intent);
            finish();
        } else {
            finish();
        }
    }
}
