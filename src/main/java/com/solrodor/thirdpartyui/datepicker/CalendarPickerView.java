package com.solrodor.thirdpartyui.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 日历选择控件：android-times-square 的 [com.squareup.timessquare.CalendarPickerView]，
 * 加上区间选择的最大天数 [setMaxRangeLength] 和按月的描述 [getMonths]。
 */
public class CalendarPickerView extends com.squareup.timessquare.CalendarPickerView {
    private int maxRangeLength;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDateSelectableFilter(new DateSelectableFilter() {
            @Override
            public boolean isDateSelectable(Date date) {
                return isWithinMaxRange(date);
            }
        });
    }

    /**
     * 区间选择最多包含的天数(含首尾)；不大于 0 时不限制
     */
    public void setMaxRangeLength(int maxRangeLength) {
        this.maxRangeLength = maxRangeLength;
    }

    public int getMaxRangeLength() {
        return maxRangeLength;
    }

    /**
     * 已选了区间起点时，只有与起点相距不超过最大天数的日期可选；其余情况都可选
     */
    private boolean isWithinMaxRange(Date date) {
        if (maxRangeLength <= 0) return true;
        List<Date> selected = getSelectedDates();
        if (selected.size() != 1) return true;
        long days = Math.abs(TimeUnit.MILLISECONDS.toDays(dayStart(date) - dayStart(selected.get(0))));
        return days + 1 <= maxRangeLength;
    }

    private static long dayStart(Date date) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(date);
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 每个月的描述(标题等)，顺序与列表的行一致
     */
    public List<MonthDescriptor> getMonths() {
        try {
            Field field = com.squareup.timessquare.CalendarPickerView.class.getDeclaredField("months");
            field.setAccessible(true);
            List<?> served = (List<?>) field.get(this);
            List<MonthDescriptor> months = new ArrayList<>();
            for (Object m : served) {
                months.add(new MonthDescriptor((Integer) read(m, "month"), (Integer) read(m, "year"),
                        (Date) read(m, "date"), (String) read(m, "label")));
            }
            return months;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
