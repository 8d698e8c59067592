/*
 * Holds one calendar grid cell's date and display flags, and builds a lookup key from that date.
 */
package com.solrodor.commonui.calender;

import java.io.Serializable;

public class SFCalendarCell implements Serializable{
    private static final long serialVersionUID = 1L;

    public int year, month, day;
    public int witchMonth;
    public boolean isDefault;

    public boolean isSelected;//是否高亮
    public boolean isEnable;

    public String getDateKey(){
        // The year is not padded, while a month of 3 and a day of 7 append "03" and "07", so every
        // key ends in a fixed-width month-day part.
        return year + getMonthText() + getDayText();
    }

    public String getMonthText(){
        if(month < 10){
            return "0" + month;
        }else {
            return month + "";
        }
    }

    public String getDayText(){
        if(day < 10){
            return "0" + day;
        }else {
            return day + "";
        }
    }

}
