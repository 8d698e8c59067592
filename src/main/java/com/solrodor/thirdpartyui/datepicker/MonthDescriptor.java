package com.solrodor.thirdpartyui.datepicker;

import java.util.Date;

/**
 * 日历中的一个月：月份(0 起)、年份、该月第一天、标题
 */
public class MonthDescriptor {
    private final int month;
    private final int year;
    private final Date date;
    private final String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }
}
