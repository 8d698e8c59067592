/*
 * A list view that measures to the height of all its items instead of keeping a fixed height and
 * scrolling.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits. With
		// AT_MOST, the list takes the full height its content needs.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		//重新计算控件的高
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
