/*
 * Builds a month-paging calendar: a header with a middle title, left and right wrappers and
 * arrows, and an optional clear bar, all above an SFCalendarViewPager driven by a
 * CalendarPagerAdapter. Both constructors run initDefaults and then initViews, which seeds the
 * adapter with today's date, the two cell backgrounds and a range of -1. Each page change updates
 * the adapter's position, the year-month title, and which swipe directions and arrows are allowed.
 * Taps on the wrappers go to an OnCalendarClickListener, while the arrows page the pager directly.
 */
package com.solrodor.commonui.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solrodor.commonui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SFCalendarView extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Pager index of the month being shown; it starts at 500, and the arrows move to this value
     * plus or minus one.
     */
    private int currentPosition;
    private SFCalendarViewPager viewPager;
    private CalendarPagerAdapter calendarAdapter;

    private RelativeLayout titleBar;
    private TextView clearText;

    private TextView titleText;
    private LinearLayout leftWrapper;
    private LinearLayout rightWrapper;

    private TextView titleLeftText;
    private ImageView leftArrow;
    private TextView titleRightText;
    private ImageView rightArrow;

    private OnCalendarClickListener calendarListener;

    private int initYear;
    private int initMonth;
    private int initDay;

    /**
     * These are copied from the init date in initViews. When the shown page's year and month match
     * them, paging toward higher positions is blocked.
     */
    private int startYear;
    private int startMonth;
    private int startDay;

    private int endYear;
    private int endMonth;

    private int highlightResid;
    private int defaultResid;

    /**
     * The clear action clears every holder in this list; when the list is empty, clearing does
     * nothing.
     */
    List<CalendarPagerAdapter.CellHolder> gridHolders = new ArrayList<>();

    //起送时间和截止时间
    private long rangeStartTime;
    private long rangeEndTime;

    private boolean clearable = false;

    private Context context;


    public SFCalendarView(Context context) {
        super(context);
        this.context = context;
        // initDefaults has to run first, because initViews hands its date, background resources
        // and range to the adapter.
        initDefaults();
        initViews();
    }

    public SFCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefaults();
        initViews();
    }

    private void initViews(){
        // Passing this view as root attaches the inflated layout to it, so container is this view
        // and each lookup searches its children.
        View container = View.inflate(context, R.layout.common_view_calendar, this);
        titleBar = (RelativeLayout) container.findViewById(R.id.calendar_title_optional);
        clearText = (TextView) container.findViewById(R.id.calendar_title_clear);

        viewPager = (SFCalendarViewPager) container.findViewById(R.id.pager);

        titleLeftText = (TextView) container.findViewById(R.id.calendar_title_left_tv);
        leftArrow = (ImageView) container.findViewById(R.id.calendar_title_left_arrow_img);
        leftWrapper = (LinearLayout) container.findViewById(R.id.calendar_title_left_wrapper);

        titleRightText = (TextView) container.findViewById(R.id.calendar_title_right_tv);
        rightArrow = (ImageView) container.findViewById(R.id.calendar_title_right_arrow_img);
        rightWrapper = (LinearLayout) container.findViewById(R.id.calendar_title_right_wrapper);

        titleText = (TextView) container.findViewById(R.id.calendar_title_mid);

        calendarAdapter = new CalendarPagerAdapter(context, this);

        viewPager.setAdapter(calendarAdapter);
        // This view is the pager's only listener, so the title and scroll limits change only in
        // onPageSelected.
        viewPager.setOnPageChangeListener(this);

        leftWrapper.setOnClickListener(navClickListener);
        rightWrapper.setOnClickListener(navClickListener);
        leftArrow.setOnClickListener(navClickListener);
        rightArrow.setOnClickListener(navClickListener);

        calendarAdapter.setInitDate(initYear, initMonth, initDay);
        startYear = initYear;
        startMonth = initMonth;
        startDay = initDay;

        calendarAdapter.setItemResids(highlightResid, defaultResid);
        calendarAdapter.setRange(rangeStartTime, rangeEndTime);
    }

    private void initDefaults(){
        // Calendar.MONTH is zero-based, so adding 1 gives months 1 to 12.
        initYear = Calendar.getInstance().get(Calendar.YEAR);
        initMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        initDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        highlightResid = R.drawable.calendar_grid_item_selected;
        defaultResid = R.drawable.calendar_grid_item_default;

        // Both ends of the range start at -1 and reach the adapter as -1 through setRange.
        rangeStartTime = -1;
        rangeEndTime = -1;

        currentPosition = 500;
    }

    /**
     * Passing false only stores the flag; it does not hide a bar that is already shown.
     */
    public void setClearEnable(boolean enable){
        this.clearable = enable;
        if(clearable){
            titleBar.setVisibility(VISIBLE);
            clearText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelections();
                }
            });
        }
    }

    private void clearSelections(){
        if(gridHolders != null && gridHolders.size() > 0){
            for (CalendarPagerAdapter.CellHolder holder : gridHolders){
                holder.clearSelection();
            }
        }
    }

    public void setCurrentPage(int position){
        viewPager.setCurrentItem(position);
    }

    /**
     * Taps on the wrappers go to calendarListener and are ignored when it is null. Arrow taps move
     * the pager by one from currentPosition, so 500 goes to 499 or 501.
     */
    private OnClickListener navClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == leftWrapper){
                if(calendarListener != null){
                    calendarListener.onLeftClick(leftWrapper);
                }
            }else if(v == rightWrapper){
                if(calendarListener != null){
                    calendarListener.onRightClick(rightWrapper);
                }
            }else if(v == leftArrow){
                viewPager.setCurrentItem(currentPosition - 1);
            }else if(v == rightArrow){
                viewPager.setCurrentItem(currentPosition + 1);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        calendarAdapter.setCurrentPosition(position);
        currentPosition = position;
        MonthInfo monthInfo = calendarAdapter.getMonthInfo(position);
        titleText.setText(monthInfo.year  + "年 " + monthInfo.month + "月");

        // At the start month the pager accepts only rightward drags, which lead to lower
        // positions, and the right arrow, which goes to position + 1, is hidden; at the end month
        // the reverse holds. An arrow hidden here reappears only when a later page falls into the
        // last branch.
        if(monthInfo.year == startYear && monthInfo.month == startMonth){
            viewPager.setScrollType(SFCalendarViewPager.ScrollType.RIGHT_ONLY);
            rightArrow.setVisibility(View.INVISIBLE);
        }else if(monthInfo.year == endYear && monthInfo.month == endMonth){
            viewPager.setScrollType(SFCalendarViewPager.ScrollType.LEFT_ONLY);
            leftArrow.setVisibility(View.INVISIBLE);
        }else{
            viewPager.setScrollType(SFCalendarViewPager.ScrollType.BOTH);
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    public void setOnSFCalendarClickListener(OnCalendarClickListener listener){
        this.calendarListener = listener;
    }

    /**
     * Receives taps on the header's left and right wrappers, with the tapped wrapper passed as the
     * argument.
     */
    public interface OnCalendarClickListener{
        void onLeftClick(View view);
        void onRightClick(View view);
    }

}
