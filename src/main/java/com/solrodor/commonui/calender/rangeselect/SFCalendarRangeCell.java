/*
 * One day slot of the range-select grid: its year, month and day, which month the grid assigns it
 * to, whether it can be chosen, and how it sits in the current selection. getDateKey joins the
 * year with the two-digit month and day, e.g. month 3 and day 7 are appended as "03" and "07", and
 * the adapter uses that key to look up counts.
 */
package com.solrodor.commonui.calender.rangeselect;

import java.io.Serializable;

public class SFCalendarRangeCell implements Serializable {
    private static final long serialVersionUID = 1L;
    public int day;//日期
    public int month;//月份
    public int year;//年份
    public int witchMonth;//哪一个月份
    public boolean isEnable;//是否可用
    public boolean isDefault;
    public InRangeType inRangeType = InRangeType.NOT;

    public String getDateKey(){
        return year + getMonthText() + getDayText();
    }

    /**
     * Months below 10 get one leading zero so every key has the same width after the year.
     */
    public String getMonthText(){
        String str = "";
        if(month < 10)
            str = "0" + month;
        else
            str = month + "";
        return str;
    }

    public String getDayText(){
        String str = "";
        if(day < 10)
            str = "0" + day;
        else
            str = day + "";
        return str;
    }

    /**
     * The adapter gives SINGLE, HEAD, TAIL and IN the same highlight look; only NOT keeps the
     * plain style.
     */
    public enum InRangeType{
        NOT,
        IN,
        HEAD,
        TAIL,
        SINGLE
    }
}
