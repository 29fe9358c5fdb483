/*
 * Shows the same calendar screen in one of two modes, chosen by the "isTicket" boolean extra.
 * Hotel mode picks a check-in/check-out range, as DateChooseActivity does. Ticket mode picks a
 * single travel date. getData reads either "travelDate" or "startDate"/"endDate" depending on the
 * flag, and initView builds the picker, decorator and listeners to match. Results use code 2 and
 * echo "isTicket" so the caller knows which extras to read. In ticket mode the window always
 * starts today, and a single tap returns at once.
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

public class DateChooseTicketActivity extends BaseActivity {

    private CalendarPickerView pickerView;
    private Context context;
    private Date startDate;
    private Date endDate;
    private Date travelDate;
    /**
     * Set once in getData and read by initView and the back-icon listener to choose between range
     * and single-date behaviour.
     */
    private boolean isTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_choose);
        context = this;
        getData();
        initView();
    }

    private void initView() {
        // Hotel branch: builds the same range picker, with the same 5 a.m. rule and 60-day window,
        // as DateChooseActivity.
        if (!isTicket) {
            Calendar nextMonth = Calendar.getInstance();
            nextMonth.add(Calendar.DATE, 60);
            pickerView = findViewById(R.id.calender_view);
            pickerView.setDecorators(Arrays.asList(new CalendarCellDecorator[]{new DateDecorator()}));
            int hour = new Date().getHours();
            // Before 5 a.m. the previous day can still be chosen as check-in
            if (hour < 5) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -1);
                pickerView.init(c.getTime(), nextMonth.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(startDate).withSelectedDate(endDate);
            } else {
                pickerView.init(new Date(), nextMonth.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(startDate).withSelectedDate(endDate);
            }
            pickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

                @Override
                public void onDateSelected(Date date) {
                    int length = pickerView.getSelectedDates().size();
                    LogUtil.log("length" + length);
                    if (length > 1) {
                        Date startDate = pickerView.getSelectedDates().get(0);
                        Date endDate = pickerView.getSelectedDates().get(length - 1);
                        Intent intent = new Intent();
                        // isTicket=false tells the caller to read startDate/endDate rather than
                        // travelDate.
                        intent.putExtra("isTicket",false);
                        intent.putExtra("startDate", startDate);
                        intent.putExtra("endDate", endDate);
                        setResult(2, intent);
                        finish();
                    } else {
                        // The prompt tracks the step the user is on: check-in again after a
                        // same-date click, otherwise check-out.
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
            ToastUtil.show(context, "请选择入住日期!");
        } else {
            // Ticket branch: single-selection mode that starts at today whatever the hour, with
            // TicketDateDecorator labelling the chosen day.
            Calendar nextMonth = Calendar.getInstance();
            nextMonth.add(Calendar.DATE, 60);
            pickerView = findViewById(R.id.calender_view);
            pickerView.setDecorators(Arrays.asList(new CalendarCellDecorator[]{new TicketDateDecorator()}));
            pickerView.init(new Date(), nextMonth.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(travelDate);
            pickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

                @Override
                public void onDateSelected(Date date) {
                    LogUtil.log(date.toString());
                    // Takes the date from the picker's selection rather than the callback
                    // argument, and stores it in the field as well.
                    travelDate = pickerView.getSelectedDate();
                    Intent intent = new Intent();
                    intent.putExtra("isTicket", true);
                    intent.putExtra("travelDate", travelDate);
                    setResult(2, intent);
                    finish();
                }

                @Override
                public void onDateUnselected(Date date) {
                }
            });
            ToastUtil.show(context, "请选择出游日期!");
        }
        ImageView back = findViewById(R.id.iv_date_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon branches on the mode flag, unlike onBackPressed below.
                if (!isTicket) {
                    int length = pickerView.getSelectedDates().size();
                    if (length > 1) {
                        Date startDate = pickerView.getSelectedDates().get(0);
                        Date endDate = pickerView.getSelectedDates().get(length - 1);
                        Intent intent = new Intent();
                        intent.putExtra("isTicket",false);
                        intent.putExtra("startDate", startDate);
                        intent.putExtra("endDate", endDate);
                        setResult(2, intent);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    // In ticket mode every tap on the back icon sets a result carrying whatever
                    // getSelectedDate returns, unlike hotel mode, which needs two selected dates.
                    travelDate = pickerView.getSelectedDate();
                    Intent intent = new Intent();
                    intent.putExtra("isTicket", true);
                    intent.putExtra("travelDate", travelDate);
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }

    private void getData() {
        Intent intent = getIntent();
        // A missing flag defaults to false, so callers that omit it get hotel range mode.
        isTicket = intent.getBooleanExtra("isTicket",false);
        if (isTicket) {
            // Only the extras for the active mode are read, and the other mode's fields stay null.
            travelDate = (Date) intent.getSerializableExtra("travelDate");
        } else {
            startDate = (Date) intent.getSerializableExtra("startDate");
            endDate = (Date) intent.getSerializableExtra("endDate");
        }
    }

    @Override
    public void onHttpHandle(String page, String json) {
    }

    @Override
    public void initFragment() {
    }

    @Override
    public void onBackPressed() {
        // Counts selected dates without checking isTicket. When more than one is selected it
        // returns start and end dates and no isTicket extra. Otherwise it finishes with no result.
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
            finish();
        }
    }
}
