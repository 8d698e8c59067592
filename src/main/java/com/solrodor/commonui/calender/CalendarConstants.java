package com.solrodor.commonui.calender;

/**
 * 日历格子所属的月份：上月补位、当月、下月补位
 */
public final class CalendarConstants {
    public static final int PREVIOUS_MONTH = 0;
    public static final int CURRENT_MONTH = 1;
    public static final int NEXT_MONTH = 2;

    private CalendarConstants() {
    }
}
