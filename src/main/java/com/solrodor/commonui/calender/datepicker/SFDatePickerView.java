/*
 * Hosts a CalendarPickerView under a floating month title and sets it up for range selection, from
 * now to 60 days ahead with now preselected. While the list scrolls, the title shows the label of
 * the month at the first visible row. Once more than one date is selected, a centred toast shows
 * how many. setDateRange re-initialises the same picker with caller bounds, a maximum range length
 * and one preselected date, and the getters expose the picker and its current selection.
 */
package com.solrodor.commonui.calender.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solrodor.commonui.R;
import com.solrodor.commonui.toast.ToastManager;
import com.solrodor.thirdpartyui.datepicker.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;
import com.solrodor.thirdpartyui.datepicker.MonthDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 时间选择
 */
public class SFDatePickerView extends LinearLayout {

    /**
     * Kept so initView, which every constructor calls after super, can inflate the layout.
     */
    private Context context;

    private CalendarPickerView datePickerView;

    private TextView monthTitleView;

    public SFDatePickerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SFDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SFDatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children to this view, so the returned
        // view is this view and findViewById searches the inflated children.
        View view = View.inflate(context, R.layout.common_date_picker, this);
        monthTitleView = (TextView) view.findViewById(R.id.tv_month_title_float);
        datePickerView = (CalendarPickerView) view.findViewById(R.id.view_date_picker);

        datePickerView.setCustomDayView(new DefaultDayViewAdapter());
        datePickerView.setDividerHeight(0);
        datePickerView.setDecorators(Collections.emptyList());
        // "nextYear" holds the current moment and serves as both the range start and the single
        // preselected date; "lastYear" is moved 60 days forward to become the range end.
        Calendar nextYear = Calendar.getInstance();
        Calendar lastYear = Calendar.getInstance();
        List<Date> selectedDate = new ArrayList<>();
        selectedDate.add(nextYear.getTime());
        lastYear.add(Calendar.DAY_OF_YEAR, 60);


        datePickerView.init(nextYear.getTime(), lastYear.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDate);

        datePickerView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is used directly as an index into getMonths(), so this relies
                // on each list row being one month in the same order as that list.
                MonthDescriptor month = (MonthDescriptor) datePickerView.getMonths().get(firstVisibleItem);
                String monthName = month.getLabel();
                monthTitleView.setText(monthName);
            }
        });

        datePickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The toast appears only when more than one date is selected, e.g. picking three
                // consecutive days shows "已选3天"; a single date shows nothing.
                List<Date> selectedDates = datePickerView.getSelectedDates();
                if (selectedDates.size() > 1) {
                    ToastManager.getInstance().show("已选" + selectedDates.size() + "天", Gravity.CENTER);
                }
            }

            @Override
            public void onDateUnselected(Date date) {


            }
        });
    }

    /**
     * Replaces the range set up in initView; rangeLength goes to setMaxRangeLength before init
     * rebuilds the months, and selectedDate becomes the only preselected date.
     */
    public void setDateRange(Date start, Date end, Date selectedDate, int rangeLength) {
        List<Date> selectedDateList = new ArrayList<>();
        selectedDateList.add(selectedDate);

        datePickerView.setMaxRangeLength(rangeLength);
        datePickerView.init(start, end).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(selectedDateList);
    }

    /**
     * Gives callers the underlying picker for settings this view does not wrap.
     */
    public CalendarPickerView getDatePickerView(){
        return datePickerView;
    }

    public List<Date> getSelectedDate(){
        return datePickerView.getSelectedDates();
    }
}
