package com.solrodor.commonui.calender;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历翻页：第 INIT_POSITION 页是初始日期所在的月，每页前后一页差一个月。每页是 6 行 7 列的日期格
 * (周日起)，点击当月可用的一天即选中它（单选）。setRange 给出可选的起止时间(毫秒，-1 为不限)。
 */
public class CalendarPagerAdapter extends PagerAdapter {

    public static final int INIT_POSITION = 500;
    private static final int PAGE_COUNT = INIT_POSITION * 2;

    private final Context context;
    private final SFCalendarView calendarView;

    private int initYear;
    private int initMonth;
    private int initDay;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private int highlightResid;
    private int defaultResid;

    private long rangeStartTime = -1;
    private long rangeEndTime = -1;

    private int currentPosition = INIT_POSITION;

    private final SparseArray<CellHolder> holders = new SparseArray<>();

    public CalendarPagerAdapter(Context context, SFCalendarView calendarView) {
        this.context = context;
        this.calendarView = calendarView;
    }

    /**
     * 初始日期(月份从 1 开始)，也是默认选中的一天；翻到它所在的月
     */
    public void setInitDate(int year, int month, int day) {
        initYear = year;
        initMonth = month;
        initDay = day;
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        notifyDataSetChanged();
        calendarView.setCurrentPage(INIT_POSITION);
    }

    public void setItemResids(int highlightResid, int defaultResid) {
        this.highlightResid = highlightResid;
        this.defaultResid = defaultResid;
        refreshPages();
    }

    public void setRange(long startTime, long endTime) {
        rangeStartTime = startTime;
        rangeEndTime = endTime;
        refreshPages();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        CellHolder holder = holders.get(position);
        if (holder != null) {
            holder.bind();
        }
    }

    public MonthInfo getMonthInfo(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(initYear, initMonth - 1, 1);
        calendar.add(Calendar.MONTH, position - INIT_POSITION);
        return new MonthInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((CellHolder) object).gridView;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CellHolder holder = new CellHolder(position);
        container.addView(holder.gridView);
        holders.put(position, holder);
        calendarView.gridHolders.add(holder);
        holder.bind();
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((CellHolder) object).gridView);
        holders.remove(position);
        calendarView.gridHolders.remove(object);
    }

    private void refreshPages() {
        for (int i = 0; i < holders.size(); i++) {
            holders.valueAt(i).bind();
        }
    }

    private boolean isInRange(int year, int month, int day) {
        long dayStart = dayStart(year, month, day);
        if (rangeStartTime != -1 && dayStart < dayStart(rangeStartTime)) {
            return false;
        }
        return rangeEndTime == -1 || dayStart <= dayStart(rangeEndTime);
    }

    /**
     * 0 点的毫秒数，月份从 1 开始
     */
    public static long dayStart(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    public static long dayStart(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return dayStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 一页的 42 个格子：{年, 月(从 1 开始), 日, CalendarConstants 的所属月份}，从当月 1 日所在周的周日起
     */
    public static int[][] monthGrid(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        int[][] grid = new int[42][];
        for (int i = 0; i < grid.length; i++) {
            int cellYear = calendar.get(Calendar.YEAR);
            int cellMonth = calendar.get(Calendar.MONTH) + 1;
            int witchMonth;
            if (cellYear == year && cellMonth == month) {
                witchMonth = CalendarConstants.CURRENT_MONTH;
            } else if (cellYear < year || (cellYear == year && cellMonth < month)) {
                witchMonth = CalendarConstants.PREVIOUS_MONTH;
            } else {
                witchMonth = CalendarConstants.NEXT_MONTH;
            }
            grid[i] = new int[]{cellYear, cellMonth, calendar.get(Calendar.DAY_OF_MONTH), witchMonth};
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return grid;
    }

    /**
     * 一页：日期格的 GridView 及其数据
     */
    public class CellHolder {
        final int position;
        final GridView gridView;
        final SFCalendarDataAdapter dataAdapter;
        final List<SFCalendarCell> cells = new ArrayList<>();

        CellHolder(int position) {
            this.position = position;
            gridView = new GridView(context);
            gridView.setNumColumns(7);
            gridView.setSelector(android.R.color.transparent);
            dataAdapter = new SFCalendarDataAdapter(context);
            dataAdapter.setOnItemClickListener(cellClickListener);
            gridView.setAdapter(dataAdapter);
        }

        void bind() {
            MonthInfo monthInfo = getMonthInfo(position);
            cells.clear();
            for (int[] date : monthGrid(monthInfo.year, monthInfo.month)) {
                SFCalendarCell cell = new SFCalendarCell();
                cell.year = date[0];
                cell.month = date[1];
                cell.day = date[2];
                cell.witchMonth = date[3];
                cell.isDefault = cell.year == initYear && cell.month == initMonth && cell.day == initDay;
                cell.isEnable = cell.witchMonth == CalendarConstants.CURRENT_MONTH && isInRange(cell.year, cell.month, cell.day);
                cell.isSelected = cell.year == selectedYear && cell.month == selectedMonth && cell.day == selectedDay;
                cells.add(cell);
            }
            dataAdapter.setItemResids(highlightResid, defaultResid);
            dataAdapter.setCells(cells);
        }

        /**
         * 取消这一页上的选中，也取消记下的选中日，翻页重新绑定时不再选中
         */
        public void clearSelection() {
            selectedYear = selectedMonth = selectedDay = 0;
            for (SFCalendarCell cell : cells) {
                cell.isSelected = false;
            }
            dataAdapter.setCells(new ArrayList<>(cells));
        }
    }

    private final View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SFCalendarCell cell = (SFCalendarCell) v.getTag();
            if (cell == null) {
                return;
            }
            selectedYear = cell.year;
            selectedMonth = cell.month;
            selectedDay = cell.day;
            refreshPages();
        }
    };
}
