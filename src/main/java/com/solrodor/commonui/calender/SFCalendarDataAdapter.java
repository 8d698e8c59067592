/*
 * Feeds a grid of day cells to an Android list view and draws each cell as a 45dp square. Each
 * cell's background, text colours, click listener and order-count label depend on its month,
 * enabled and selected flags. Callers set the two backgrounds and a click listener, then call
 * setCells, which triggers a redraw. getView recycles item views through a ViewHolder and tags the
 * cell layout with its bound cell. Order counts are read from a static map keyed by each cell's
 * date key.
 */
package com.solrodor.commonui.calender;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrodor.commonui.Dimens;
import com.solrodor.commonui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SFCalendarDataAdapter extends BaseAdapter implements Serializable{

    private Context mContext;

    /**
     * The adapter keeps its own list: setCells copies into it, so later changes to the caller's
     * list do not show until setCells is called again.
     */
    private List<SFCalendarCell> mGroup = new ArrayList<>();

    private int mHighLightResid; //选中时的背景
    private int mDefaultResid; //默认背景

    private View.OnClickListener mOnClickListener;

    /**
     * Because the map is static, every adapter instance shares it; keys come from
     * SFCalendarCell.getDateKey and each value is a count string shown with a 单 suffix.
     */
    private static HashMap<String,String> countByDate;

    public SFCalendarDataAdapter(Context context){
        mContext = context;
    }

    public void setItemResids(int highlightResid, int defaultResid){
        this.mHighLightResid = highlightResid;
        this.mDefaultResid = defaultResid;
    }

    public void setOnItemClickListener(View.OnClickListener listener){
        this.mOnClickListener = listener;
    }

    /**
     * A null or empty list leaves the grid with zero items, and notifyDataSetChanged makes the
     * attached view redraw in every case.
     */
    public void setCells(List<SFCalendarCell> cells){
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
        // An out-of-range position returns null, and getView then binds nothing for that position.
        if(position >=0 && position < mGroup.size()){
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
        ViewHolder viewHolder = null;
        // Views are reused, so every branch below has to reset whatever a previous cell set; count
        // visibility is set to GONE or back to VISIBLE here.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.calendar_grid_item, null);
            viewHolder.cellLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_calendar);
            viewHolder.dayText = (TextView) convertView.findViewById(R.id.calendar_grid_item_tv);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.calendar_grid_item_tv_count);//单量数量声明

            // The cast requires the cell layout's parent in calendar_grid_item to be a
            // FrameLayout; both sides are set to 45dp only once, when the view is first inflated.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.cellLayout.getLayoutParams();
            params.height = Dimens.dpToPx(mContext, 45f);
            params.width = Dimens.dpToPx(mContext, 45f);
            viewHolder.cellLayout.setLayoutParams(params);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SFCalendarCell cell = (SFCalendarCell) getItem(position);
        if(cell != null){
            // Tagging the layout with its cell lets mOnClickListener get the cell through getTag()
            // on the view it receives.
            viewHolder.cellLayout.setTag(cell);
            viewHolder.dayText.setText(cell.day + "");

            if(cell.witchMonth != CalendarConstants.CURRENT_MONTH){
                /**
                 * 非当月日期清空文字并取消点击
                 */
                viewHolder.dayText.setText("");
                viewHolder.countText.setText("");
                viewHolder.cellLayout.setOnClickListener(null);
            }

            // Three cases follow. Enabled and selected uses the highlight resource with white
            // text; enabled and unselected uses dark text and a selector background; disabled uses
            // light gray text, no listener and a blank count.
            if (cell.isEnable) {
                if (cell.isSelected) {
                    viewHolder.cellLayout.setBackgroundResource(mHighLightResid);
                    viewHolder.dayText.setTextColor(mContext.getResources().getColor(R.color.white));
                    //该天无单量记录时隐藏，否则不为0时显示单量，为0时显示0单
                    if(countByDate != null && !TextUtils.isEmpty(countByDate.get(cell.getDateKey()))){
                        viewHolder.countText.setVisibility(View.VISIBLE);
                        // A stored "0" reads "0单", and any other non-empty value, such as "12",
                        // reads "12单".
                        if ("0".equals(countByDate.get(cell.getDateKey())) || TextUtils.isEmpty(countByDate.get(cell.getDateKey()))) {
                            viewHolder.countText.setText("0单");
                        } else {
                            viewHolder.countText.setText(countByDate.get(cell.getDateKey()) + "单");
                        }
                    }else {
                        viewHolder.countText.setVisibility(View.GONE);
                    }

                    viewHolder.cellLayout .setOnClickListener(mOnClickListener);
                    viewHolder.countText.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    viewHolder.cellLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    viewHolder.dayText.setTextColor(Color.parseColor("#333333"));
                    viewHolder.cellLayout .setOnClickListener(mOnClickListener);
                    // The count rule is the same as in the selected case, but here the label is
                    // gray for "0" and red for any other value.
                    if(countByDate != null && !TextUtils.isEmpty(countByDate.get(cell.getDateKey()))){
                        viewHolder.countText.setVisibility(View.VISIBLE);
                        if ("0".equals(countByDate.get(cell.getDateKey())) || TextUtils.isEmpty(countByDate.get(cell.getDateKey()))) {
                            viewHolder.countText.setText("0单");
                            viewHolder.countText.setTextColor(mContext.getResources()
                                    .getColor(R.color.gray));
                        } else {
                            viewHolder.countText.setText(countByDate.get(cell.getDateKey()) + "单");
                            viewHolder.countText.setTextColor(mContext.getResources()
                                    .getColor(R.color.red));
                        }
                    }else {
                        viewHolder.countText.setVisibility(View.GONE);
                    }
                    // This selector replaces the white background set at the start of this branch.
                    viewHolder.cellLayout.setBackgroundResource(R.drawable.calendar_grid_item_normal_selector);
                }
            } else {
                    /*
                        设置不可点击背景，不赋值数量文字颜色
                     */
                viewHolder.cellLayout.setBackgroundResource(R.color.white);
                viewHolder.dayText.setTextColor(Color.parseColor("#d9d9d9"));
                viewHolder.cellLayout.setOnClickListener(null);
                viewHolder.countText.setText("");
            }
        }
        return convertView;
    }

    /**
     * Caches the three child views in the recycled item view's tag, so rebinding does not repeat
     * findViewById.
     */
    private class ViewHolder {
        LinearLayout cellLayout;
        TextView dayText;
        TextView countText;//数量
    }
}
