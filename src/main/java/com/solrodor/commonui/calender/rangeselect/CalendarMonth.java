package com.solrodor.commonui.calender.rangeselect;

/**
 * 区间日历一页所示的年月及前后两个月的月份，月份从 1 开始
 */
public class CalendarMonth {
    public int year;
    public int month;
    public int prevMonth;
    public int nextMonth;

    public CalendarMonth(int year, int month) {
        this.year = year;
        this.month = month;
        this.prevMonth = month == 1 ? 12 : month - 1;
        this.nextMonth = month == 12 ? 1 : month + 1;
    }
}
