/*
 * Adapter that turns SFCalendarRangeCell objects into square day cells for a grid, each one
 * seventh of the screen width wide and high. setCells replaces the list and refreshes; getView
 * recycles views through a ViewHolder, blanks days outside the current month and picks background,
 * text colours and the click listener from isEnable and inRangeType. A static countMap, keyed by
 * getDateKey, supplies a count shown under the day with "单" appended. Each cell layout is tagged
 * with its SFCalendarRangeCell, so the listener set through setOnCellClickListener can read the
 * clicked cell from the view's tag.
 */
package com.solrodor.commonui.calender.rangeselect;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.commonui.DisplayUtils;
import com.solrodor.commonui.R;
import com.solrodor.commonui.calender.CalendarConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SFCalendarRangeDataAdapter extends BaseAdapter implements Serializable {

    private Context mContext;

    /**
     * The adapter's own list: setCells copies the caller's cells into it, so adding to or removing
     * from the caller's list afterwards does not change what the grid shows.
     */
    private List<SFCalendarRangeCell> mGroup = new ArrayList<SFCalendarRangeCell>();

    /**
     * Drawable used as the background of every cell whose inRangeType is not NOT.
     */
    private int mHighLightResid;

    private int mDefaultResid;

    private View.OnClickListener mOnClickListener;

    /**
     * Static, so one map is shared by every adapter instance; while it is null no cell shows a
     * count.
     */
    private static HashMap<String, String> countMap;

    public SFCalendarRangeDataAdapter(Context context) {
        this.mContext = context;
    }

    public void setResIds(int highlight, int defaultRes){
        mHighLightResid = highlight;
        mDefaultResid = defaultRes;
    }

    public void setOnCellClickListener(View.OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    /**
     * A null or empty list leaves the grid with zero cells.
     */
    public void setCells(List<SFCalendarRangeCell> cells){
        mGroup.clear();
        if(cells != null && cells.size() > 0){
            mGroup.addAll(cells);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroup.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, which getView answers by returning the view without
        // binding it.
        if(position >= 0 && position < mGroup.size()){
            return mGroup.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Sizing happens only when a view is first inflated; recycled views keep their layout
        // params.
        if(convertView == null){
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.calendar_grid_item, null);
            holder.cellLayout = ((LinearLayout)view.findViewById(R.id.ll_item_calendar));
            holder.dayText = ((TextView) view.findViewById(R.id.calendar_grid_item_tv));
            holder.countText = ((TextView)view.findViewById(R.id.calendar_grid_item_tv_count));
            FrameLayout.LayoutParams params2 = ((FrameLayout.LayoutParams)holder.cellLayout.getLayoutParams());
            // Integer division, e.g. a 1080-pixel-wide screen gives 154-pixel square cells.
            params2.height = DisplayUtils.getScreenWidth(mContext)/7;
            params2.width = DisplayUtils.getScreenWidth(mContext)/7;
            holder.cellLayout.setLayoutParams(params2);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        SFCalendarRangeCell cell = (SFCalendarRangeCell) getItem(position);
        // Returned as-is, a recycled view keeps whatever it last displayed.
        if(cell == null){
            return view;
        }
        // The tag is what the cell click listener reads to know which date was tapped.
        holder.cellLayout.setTag(cell);

        holder.dayText.setText(""+cell.day);//日期
        //非本月日期，不显示
        if(cell.witchMonth != CalendarConstants.CURRENT_MONTH){
            holder.dayText.setText("");
            holder.countText.setText("");
            holder.cellLayout.setOnClickListener(null);
        }
        // Recycled views keep earlier state, so every branch sets the background, text colour and
        // listener again, and the count is made visible before a branch may hide it.
        holder.countText.setVisibility(View.VISIBLE);
        // Only enabled cells get the click listener; disabled ones lose it in the else branch.
        if(cell.isEnable){
            // Selected single day: highlight background with white day text and white count.
            if(cell.inRangeType == SFCalendarRangeCell.InRangeType.SINGLE){

                holder.cellLayout.setBackgroundResource(mHighLightResid);
                holder.cellLayout.setOnClickListener(mOnClickListener);
                holder.dayText.setTextColor(mContext.getResources().getColor(R.color.white));

                // A missing or empty count hides the count text, "0" shows "0单", and any other
                // value is shown followed by "单".
                if(countMap != null){
                    // Lookup by the cell's date key, e.g. a stored value "3" ends up as "3单".
                    if(TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setVisibility(View.GONE);
                    }else if("0".equals(countMap.get(cell.getDateKey())) || TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setText("0单");
                    }else{
                        holder.countText.setText(countMap.get(cell.getDateKey()) + "单");
                    }
                }else{
                    holder.countText.setVisibility(View.GONE);
                }
                holder.countText.setTextColor(mContext.getResources().getColor(R.color.white));
            }else if(cell.inRangeType == SFCalendarRangeCell.InRangeType.HEAD){

                holder.cellLayout.setBackgroundResource(mHighLightResid);
                holder.cellLayout.setOnClickListener(mOnClickListener);
                holder.dayText.setTextColor(mContext.getResources().getColor(R.color.white));
                if(countMap != null){
                    if(TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setVisibility(View.GONE);
                    }else if("0".equals(countMap.get(cell.getDateKey())) || TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setText("0单");
                    }else{
                        holder.countText.setText(countMap.get(cell.getDateKey()) + "单");
                    }
                }else{
                    holder.countText.setVisibility(View.GONE);
                }
                holder.countText.setTextColor(mContext.getResources().getColor(R.color.white));
            }else if(cell.inRangeType == SFCalendarRangeCell.InRangeType.TAIL){

                holder.cellLayout.setBackgroundResource(mHighLightResid);
                holder.cellLayout.setOnClickListener(mOnClickListener);
                holder.dayText.setTextColor(mContext.getResources().getColor(R.color.white));

                if(countMap != null){
                    if(TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setVisibility(View.GONE);
                    }else if("0".equals(countMap.get(cell.getDateKey())) || TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setText("0单");
                    }else{
                        holder.countText.setText(countMap.get(cell.getDateKey()) + "单");
                    }
                }else{
                    holder.countText.setVisibility(View.GONE);
                }
                holder.countText.setTextColor(mContext.getResources().getColor(R.color.white));
            }else if(cell.inRangeType == SFCalendarRangeCell.InRangeType.IN){

                holder.cellLayout.setBackgroundResource(mHighLightResid);
                holder.cellLayout.setOnClickListener(mOnClickListener);
                holder.dayText.setTextColor(mContext.getResources().getColor(R.color.white));

                if(countMap != null){
                    if(TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setVisibility(View.GONE);
                    }else if("0".equals(countMap.get(cell.getDateKey())) || TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setText("0单");
                    }else{
                        holder.countText.setText(countMap.get(cell.getDateKey()) + "单");
                    }
                }else{
                    holder.countText.setVisibility(View.GONE);
                }
                holder.countText.setTextColor(mContext.getResources().getColor(R.color.white));
            }else if(cell.inRangeType == SFCalendarRangeCell.InRangeType.NOT){
                holder.cellLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.cellLayout.setOnClickListener(mOnClickListener);
                holder.cellLayout.setBackgroundResource(R.drawable.calendar_grid_item_normal_selector);
                holder.dayText.setTextColor(Color.parseColor("#333333"));

                if(countMap != null){
                    if(TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setVisibility(View.GONE);
                    }else if("0".equals(countMap.get(cell.getDateKey())) || TextUtils.isEmpty(countMap.get(cell.getDateKey()))){
                        holder.countText.setText("0单");
                        holder.countText.setTextColor(mContext.getResources().getColor(R.color.gray));
                    }else{
                        holder.countText.setText(countMap.get(cell.getDateKey()) + "单");
                        holder.countText.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                }else{
                    holder.countText.setVisibility(View.GONE);
                }
            }
        }else{
            // Disabled day: light grey text and no listener; the count text is emptied but its
            // visibility stays VISIBLE.
            holder.cellLayout.setBackgroundResource(R.color.white);
            holder.dayText.setTextColor(Color.parseColor("#d9d9d9"));
            holder.cellLayout.setOnClickListener(null);
            holder.countText.setText("");
        }

        return view;
    }

    /**
     * Created once per inflated view and stored in its tag so recycling skips the findViewById
     * calls.
     */
    private class ViewHolder{
        TextView dayText;
        TextView countText;
        LinearLayout cellLayout;
    }
}
