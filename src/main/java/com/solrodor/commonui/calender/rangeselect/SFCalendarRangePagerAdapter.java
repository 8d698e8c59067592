package com.solrodor.commonui.calender.rangeselect;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.solrodor.commonui.calender.CalendarConstants;
import com.solrodor.commonui.calender.CalendarPagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 区间日历的月份翻页：第 INIT_POSITION 页是选区起点所在的月。点一天：没有起点或已选完一段时，它成为新的
 * 起点(单选)；已有起点时，早于起点的一天成为新起点，起点当天不变，晚于起点且不超过最大天数(含首尾)的一天
 * 成为终点，超过的一天成为新起点。
 */
public class SFCalendarRangePagerAdapter extends PagerAdapter {

    public static final int INIT_POSITION = CalendarPagerAdapter.INIT_POSITION;
    private static final int PAGE_COUNT = INIT_POSITION * 2;

    private final Context context;
    private final SFCalendarRangeView rangeView;

    private int baseYear;
    private int baseMonth;

    private SFCalendarRangeCell startCell;
    private SFCalendarRangeCell endCell;

    private int highLightResid;
    private int defaultResid;

    private long startTime = -1;
    private long endTime = -1;

    /**
     * 不大于 0 时不限
     */
    private int maxRange;

    private final SparseArray<PageHolder> pages = new SparseArray<>();

    public SFCalendarRangePagerAdapter(Context context, SFCalendarRangeView rangeView) {
        this.context = context;
        this.rangeView = rangeView;
    }

    /**
     * 选中的起止日期(月份从 1 开始)；终点为 0/0/0 时只选了起点一天。翻到起点所在的月
     */
    public void setSelectedRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        baseYear = startYear;
        baseMonth = startMonth;
        startCell = cellOf(startYear, startMonth, startDay);
        endCell = (endYear == 0 && endMonth == 0 && endDay == 0) ? null : cellOf(endYear, endMonth, endDay);
        notifyDataSetChanged();
        refreshPages();
        rangeView.setCurrentPage(INIT_POSITION);
    }

    public void setResIds(int highLightResid, int defaultResid) {
        this.highLightResid = highLightResid;
        this.defaultResid = defaultResid;
        refreshPages();
    }

    /**
     * 可选的起止时间(毫秒)，-1 为不限
     */
    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        refreshPages();
    }

    public void setMaxRange(int maxRange) {
        this.maxRange = maxRange;
    }

    public void updatePage(int position) {
        PageHolder page = pages.get(position);
        if (page != null) {
            page.bind();
        }
    }

    public CalendarMonth getCalendarMonth(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(baseYear, baseMonth - 1, 1);
        calendar.add(Calendar.MONTH, position - INIT_POSITION);
        return new CalendarMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public boolean isSingleSelected() {
        return endCell == null;
    }

    public SFCalendarRangeCell getStartCell() {
        return startCell;
    }

    public SFCalendarRangeCell getEndCell() {
        return endCell;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((PageHolder) object).gridView;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageHolder page = new PageHolder(position);
        container.addView(page.gridView);
        pages.put(position, page);
        page.bind();
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((PageHolder) object).gridView);
        pages.remove(position);
    }

    private void refreshPages() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).bind();
        }
    }

    private static SFCalendarRangeCell cellOf(int year, int month, int day) {
        SFCalendarRangeCell cell = new SFCalendarRangeCell();
        cell.year = year;
        cell.month = month;
        cell.day = day;
        cell.witchMonth = CalendarConstants.CURRENT_MONTH;
        return cell;
    }

    private static long dayOf(SFCalendarRangeCell cell) {
        return CalendarPagerAdapter.dayStart(cell.year, cell.month, cell.day);
    }

    private boolean isInTimeRange(long day) {
        if (startTime != -1 && day < CalendarPagerAdapter.dayStart(startTime)) {
            return false;
        }
        return endTime == -1 || day <= CalendarPagerAdapter.dayStart(endTime);
    }

    private SFCalendarRangeCell.InRangeType rangeTypeOf(long day) {
        if (startCell == null) {
            return SFCalendarRangeCell.InRangeType.NOT;
        }
        long start = dayOf(startCell);
        if (endCell == null) {
            return day == start ? SFCalendarRangeCell.InRangeType.SINGLE : SFCalendarRangeCell.InRangeType.NOT;
        }
        long end = dayOf(endCell);
        if (day == start) {
            return SFCalendarRangeCell.InRangeType.HEAD;
        } else if (day == end) {
            return SFCalendarRangeCell.InRangeType.TAIL;
        } else if (day > start && day < end) {
            return SFCalendarRangeCell.InRangeType.IN;
        }
        return SFCalendarRangeCell.InRangeType.NOT;
    }

    private void onCellClicked(SFCalendarRangeCell cell) {
        SFCalendarRangeCell clicked = cellOf(cell.year, cell.month, cell.day);
        long day = dayOf(clicked);
        if (startCell == null || endCell != null || day < dayOf(startCell)) {
            startCell = clicked;
            endCell = null;
        } else if (day > dayOf(startCell)) {
            long days = Math.round((day - dayOf(startCell)) / 86400000.0) + 1;
            if (maxRange > 0 && days > maxRange) {
                startCell = clicked;
            } else {
                endCell = clicked;
            }
        }
        refreshPages();
    }

    private final View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SFCalendarRangeCell cell = (SFCalendarRangeCell) v.getTag();
            if (cell != null) {
                onCellClicked(cell);
            }
        }
    };

    /**
     * 一页：日期格的 GridView 及其数据
     */
    private class PageHolder {
        final int position;
        final GridView gridView;
        final SFCalendarRangeDataAdapter dataAdapter;

        PageHolder(int position) {
            this.position = position;
            gridView = new GridView(context);
            gridView.setNumColumns(7);
            gridView.setSelector(android.R.color.transparent);
            dataAdapter = new SFCalendarRangeDataAdapter(context);
            dataAdapter.setOnCellClickListener(cellClickListener);
            gridView.setAdapter(dataAdapter);
        }

        void bind() {
            CalendarMonth month = getCalendarMonth(position);
            List<SFCalendarRangeCell> cells = new ArrayList<>();
            for (int[] date : CalendarPagerAdapter.monthGrid(month.year, month.month)) {
                SFCalendarRangeCell cell = cellOf(date[0], date[1], date[2]);
                cell.witchMonth = date[3];
                long day = dayOf(cell);
                cell.isEnable = cell.witchMonth == CalendarConstants.CURRENT_MONTH && isInTimeRange(day);
                cell.inRangeType = rangeTypeOf(day);
                cells.add(cell);
            }
            dataAdapter.setResIds(highLightResid, defaultResid);
            dataAdapter.setCells(cells);
        }
    }
}
