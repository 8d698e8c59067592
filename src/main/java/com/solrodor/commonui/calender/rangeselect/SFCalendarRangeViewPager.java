/*
 * ViewPager that can block swipes in one direction or all of them. dispatchTouchEvent remembers
 * lastX from ACTION_DOWN and from each allowed ACTION_MOVE; a move in the forbidden direction is
 * consumed by returning true before ViewPager sees it, so the page does not follow the finger. The
 * pager starts in RIGHT_ONLY until setScrollType changes it, and the range view updates it
 * whenever a page is selected.
 */
package com.solrodor.commonui.calender.rangeselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可限制滑动方向的ViewPager
 */
public class SFCalendarRangeViewPager extends ViewPager{
    public SFCalendarRangeViewPager(Context context) {
        super(context);
    }

    public SFCalendarRangeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }

    public enum ScrollType{
        NONE,
        BOTH,
        LEFT_ONLY,
        RIGHT_ONLY
    }

    private ScrollType scrollType = ScrollType.RIGHT_ONLY;

    public void setScrollType(ScrollType scrollType){
        this.scrollType = scrollType;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(scrollType == ScrollType.BOTH){
            return super.dispatchTouchEvent(ev);
        }

        if(scrollType == ScrollType.RIGHT_ONLY){
            switch(ev.getAction()){
                case MotionEvent.ACTION_MOVE:
                    // A move to the left is swallowed, e.g. lastX 200 and x 190 gives -10; lastX
                    // is not updated, so later moves are still measured from 200.
                    if(ev.getX() - lastX < 0){
                        return true;
                    }else{
                        lastX = ev.getX();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                // ACTION_DOWN falls through here after recording lastX; only the move cases
                // consume events.
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        if(scrollType == ScrollType.LEFT_ONLY){
            switch(ev.getAction()){
                case MotionEvent.ACTION_MOVE:
                    // Mirror of RIGHT_ONLY: a move with x increasing is swallowed and lastX stays
                    // put.
                    if(ev.getX() - lastX > 0){
                        return true;
                    }else{
                        lastX = ev.getX();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        if(scrollType == ScrollType.NONE){
            // Every event, taps included, is consumed, so neither the pager nor its pages receive
            // touches.
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Last x accepted in the current gesture, reset on each ACTION_DOWN.
     */
    private float lastX;
}
