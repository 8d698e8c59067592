package com.solrodor.commonui.calender;

/**
 * 日历一页所示的年月，月份从 1 开始
 */
public class MonthInfo {
    public int year;
    public int month;

    public MonthInfo(int year, int month) {
        this.year = year;
        this.month = month;
    }
}
