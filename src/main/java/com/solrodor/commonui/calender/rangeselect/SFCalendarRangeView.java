/*
 * Compound view showing a month-paging range calendar with a title bar (previous, current and next
 * month) and an OK button. SFCalendarRangePagerAdapter supplies the month pages; onPageSelected
 * refreshes the titles, records currentPage and limits swipe direction on the pager at the
 * boundary months, and the title wrappers page by one from currentPage. Both constructors call
 * initDefaults before initView, since initView reads the date, drawable ids and time bounds that
 * initDefaults fills in. The OK button hands the adapter's start cell, and its end cell unless a
 * single day is selected, to the registered listener.
 */
package com.solrodor.commonui.calender.rangeselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solrodor.commonui.DisplayUtils;
import com.solrodor.commonui.R;

import java.util.Calendar;

public class SFCalendarRangeView extends LinearLayout implements ViewPager.OnPageChangeListener {
    private Context context;

    private SFCalendarRangeViewPager viewPager;

    private TextView titleMidText;
    private TextView titleLeftText;
    private TextView titleRightText;
    private LinearLayout titleLeftWrapper;
    private LinearLayout titleRightWrapper;
    private TextView okButton;

    private SFCalendarRangePagerAdapter calendarAdapter;

    /**
     * May stay null; the OK button then does nothing.
     */
    private OnCalendarRangeSelectListener rangeSelectListener;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The adapter page is updated before its CalendarMonth is read for the titles.
        calendarAdapter.updatePage(position);
        currentPage = position;//保存当前页数
        CalendarMonth calendarMonth = calendarAdapter.getCalendarMonth(position);
        titleLeftText.setText(calendarMonth.prevMonth + "月");
        titleRightText.setText(calendarMonth.nextMonth + "月");
        titleMidText.setText(calendarMonth.year + "年 " + calendarMonth.month + "月");

        // The title wrappers hidden in the first two branches become visible again only when a
        // page falls into the else branch.
        if(calendarMonth.year == startYear && calendarMonth.month == startMonth){//最小值 不可向左滑
            viewPager.setScrollType(SFCalendarRangeViewPager.ScrollType.RIGHT_ONLY);
            titleRightWrapper.setVisibility(View.INVISIBLE);
        }else if(calendarMonth.year == endYear && calendarMonth.month == endMonth){//最大值 不可向右滑动
            viewPager.setScrollType(SFCalendarRangeViewPager.ScrollType.LEFT_ONLY);
            titleLeftWrapper.setVisibility(View.INVISIBLE);
        }else{
            viewPager.setScrollType(SFCalendarRangeViewPager.ScrollType.BOTH);
            titleRightWrapper.setVisibility(View.VISIBLE);
            titleLeftWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * This constructor applies the same defaults through initDefaults before initView runs.
     */
    public SFCalendarRangeView(Context context) {
        super(context);
        this.context = context;
        initDefaults();
        initView();
    }

    public SFCalendarRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefaults();
        initView();
    }

    private void initView(){
        // Fills the layout with the pager, titles and OK button, then wires the adapter and
        // listeners and applies the values from initDefaults.
        View view = inflate(context, R.layout.common_view_calendar_range, this);
        viewPager = ((SFCalendarRangeViewPager) view.findViewById(R.id.pager));
        titleLeftText = ((TextView) view.findViewById(R.id.calendar_title_left_tv));
        titleLeftWrapper = ((LinearLayout) view.findViewById(R.id.calendar_title_left_wrapper));
        titleRightText = ((TextView) view.findViewById(R.id.calendar_title_right_tv));
        titleRightWrapper = ((LinearLayout) view.findViewById(R.id.calendar_title_right_wrapper));
        titleMidText = ((TextView) view.findViewById(R.id.calendar_title_mid));
        okButton = (TextView) view.findViewById(R.id.tv_calendar_range_ok);

        calendarAdapter = new SFCalendarRangePagerAdapter(context, this);

        viewPager.setAdapter(calendarAdapter);
        viewPager.setOnPageChangeListener(this);
        titleLeftWrapper.setOnClickListener(navClickListener);
        titleRightWrapper.setOnClickListener(navClickListener);

        // Today is the initial start date; zeros for year, month and day mean no end date yet.
        calendarAdapter.setSelectedRange( initYear, initMonth, initDay, 0, 0, 0);

        //设置展示的月份
        startYear = initYear;
        // startYear and startMonth are what onPageSelected compares against to spot the first
        // month.
        startMonth = initMonth;
        startDay = initDay;

        calendarAdapter.setResIds(highLightResid,defaultResid);
        // Both bounds are -1 unless changed before this call, which in the constructors comes
        // straight after initDefaults.
        calendarAdapter.setTimeRange(startTime, endTime);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        //42个格子一页，计算格子高度，加上星期组件高度10dp
        params.height = DisplayUtils.getScreenWidth(context)/7*6 + DisplayUtils.dpToPx(context, 10);
        viewPager.setLayoutParams(params);

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != rangeSelectListener){
                    // Decides whether the end fields come from getEndCell or are passed as zeros.
                    boolean isSingleSelected = calendarAdapter.isSingleSelected();

                    if(isSingleSelected){
                        rangeSelectListener.onRangeSelected(
                                calendarAdapter.isSingleSelected(),
                                calendarAdapter.getStartCell().year,
                                calendarAdapter.getStartCell().month,
                                calendarAdapter.getStartCell().day,
                                0,
                                0,
                                0
                        );
                    }else {
                        rangeSelectListener.onRangeSelected(
                                calendarAdapter.isSingleSelected(),
                                calendarAdapter.getStartCell().year,
                                calendarAdapter.getStartCell().month,
                                calendarAdapter.getStartCell().day,
                                calendarAdapter.getEndCell().year,
                                calendarAdapter.getEndCell().month,
                                calendarAdapter.getEndCell().day
                        );
                    }

                }
            }
        });
    }

    private void initDefaults(){
        initYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 for January up to 12 for December.
        initMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        initDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        highLightResid = R.drawable.calendar_grid_item_selected;
        defaultResid = R.drawable.calendar_grid_item_default;
        endTime = -1;
        startTime = -1;
        currentPage = 500;
    }

    /**
     * 设置日期选择回调接口
     * @param listener
     */
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener){
        rangeSelectListener = listener;
    }

    /**
     * 设置最大时间范围（天）
     * @param maxRange
     */
    public void setMaxRange(int maxRange){
        // Forwarded to the adapter, which enforces the limit when dates are chosen.
        calendarAdapter.setMaxRange(maxRange);
    }

    /**
     * 设置当前显示的页
     * @param position
     */
    public void setCurrentPage(int position){
        // ViewPager calls onPageSelected when the item actually changes, so titles and scroll
        // limits follow.
        viewPager.setCurrentItem(position);
    }

    /**
     * Steps one page from currentPage, which onPageSelected keeps up to date.
     */
    private View.OnClickListener navClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == titleLeftWrapper){
                viewPager.setCurrentItem(currentPage - 1);
            }else if(v == titleRightWrapper){
                viewPager.setCurrentItem(currentPage + 1);
            }
        }
    };

    public interface OnCalendarRangeSelectListener{
        /**
         * For a single-day selection the three end values are 0.
         */
        public void onRangeSelected(boolean isSingleSelected, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay);
    }
    private int initYear;
    private int initMonth;
    private int initDay;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int currentPage;
    private int highLightResid;
    private int defaultResid;
    private long startTime;
    private long endTime;
}
