/*
 * A scroll view whose height is capped at 130dp. It measures its first child with the incoming
 * specs and reports the smaller of that child's height and the cap, so taller content scrolls
 * inside the capped area.
 */
package com.solrodor.commonui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CommonDialogScrollview extends ScrollView{

	private Context context;

	public CommonDialogScrollview(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initContext(context);
	}

	public CommonDialogScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	public CommonDialogScrollview(Context context) {
		super(context);
		initContext(context);
	}
	
	private void initContext(Context context){
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Expects a child at index 0 before measuring.
	    View child = getChildAt(0);
	    child.measure(widthMeasureSpec, heightMeasureSpec);
	    float density = context.getResources().getDisplayMetrics().density;
	    // 最大高度为130dp
	    int height2 = (int) (130*density+0.5f);
	    setMeasuredDimension(widthMeasureSpec, Math.min((int) (child.getMeasuredHeight()), height2));
	}
}
