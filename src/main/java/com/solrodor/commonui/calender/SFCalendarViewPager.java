/*
 * Wraps ViewPager so that dragging can be limited by direction. dispatchTouchEvent checks the
 * current ScrollType and swallows move events going the blocked way before the pager sees them.
 */
package com.solrodor.commonui.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SFCalendarViewPager extends ViewPager{

    /**
     * Stays RIGHT_ONLY until setScrollType changes it.
     */
    private ScrollType scrollType = ScrollType.RIGHT_ONLY;
    private float lastTouchX;

    public SFCalendarViewPager(Context context) {
        super(context);
    }

    public SFCalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }

    public void setScrollType(ScrollType type){
        this.scrollType = type;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(scrollType == ScrollType.BOTH){
            return super.dispatchTouchEvent(ev);
        }else if(scrollType == ScrollType.RIGHT_ONLY){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the reference x that later moves are compared with.
                    lastTouchX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with decreasing x is consumed without reaching ViewPager or its
                    // children, and lastTouchX is left unchanged. So after a drag from 100 to 80
                    // is blocked, a move to 90 is still blocked, and only x of 100 or more passes.
                    if (ev.getX() - lastTouchX < 0) {
                        return true;
                    } else {
                        lastTouchX = ev.getX();
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }else if(scrollType == ScrollType.LEFT_ONLY){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (ev.getX() - lastTouchX > 0) {
                        return true;
                    } else {
                        lastTouchX = ev.getX();
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }else if(scrollType == ScrollType.NONE){
            // NONE consumes every event, including taps meant for the day cells.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public enum ScrollType{
        NONE, BOTH, LEFT_ONLY, RIGHT_ONLY
    }

}
