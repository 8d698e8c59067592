/*
 * A title bar that inflates a left and a right DotTextView, a middle title and a divider directly
 * into this layout. initView then applies the defaults: a white background, black title and right
 * text, a hidden divider, an arrow background on the left view, and a touch listener that dims the
 * left view while it is pressed. The setters forward to those children, and the setTitle variants
 * return this so calls can be chained.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.commonui.CommonUtils;
import com.solrodor.commonui.R;

public class TitleView extends RelativeLayout {
	private DotTextView leftView;
	private TextView midView;
	private DotTextView rightView;
	private View dividerView;
	private Context context;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TitleView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public DotTextView getmLeftView() {
		return leftView;
	}

	public TextView getmMidView() {
		return midView;
	}

	public DotTextView getmRightView() {
		return rightView;
	}

	public View getmDividerView() {
		return dividerView;
	}

	/**
	 * Sets the string as plain text. The side setters go through DotTextView.setText(String),
	 * which parses HTML instead.
	 */
	public TitleView setTitle(String title) {
		midView.setText(title);
		return this;
	}
	
	public TitleView setTitle(CharSequence title) {
		midView.setText(title);
		return this;
	}

	public TitleView setTitleColor(int color) {
		midView.setTextColor(color);
		return this;
	}

	public void setMidText(int resId) {
		midView.setText(resId);
	}

	public void setLeftCount(int count) {
		leftView.setCount(count);
	}
	
	/**
	 * Passes through DotTextView.setText, so the string is parsed as HTML.
	 */
	public void setLeftText(String text){
		leftView.setText(text);
	}
	public void setLeftText(int resId){
		leftView.setText(resId);
	}
	public void setLeftTextColor(int colorId) {
		leftView.setTextColor(colorId);
	}
	public void setLeftTextBg(int resId) {
		leftView.setTextBg(resId);
	}
	public void setRightCount(int count) {
		rightView.setCount(count);
	}
	
	public void setRightText(String text){
		rightView.setText(text);
	}
	
	public void setRightText(int resId){
		rightView.setText(resId);
	}
	
	public void setRightTextColor(int colorId) {
		rightView.setTextColor(colorId);
	}

	public void setRightTextBg(int resId) {
		rightView.setTextBg(resId);
	}
	/**
	 * The click listener is set on the whole DotTextView, not only its inner label.
	 */
	public void setLeftClickListener(OnClickListener listener){
		leftView.setOnClickListener(listener);
	}
	public void setRightClickListener(OnClickListener listener){
		rightView.setOnClickListener(listener);
	}

	private void initView() {
		// With this as the root, the inflated views attach directly to this layout, and the
		// returned view is this.
		View view = inflate(context, R.layout.common_title_view, this);
		leftView = (DotTextView) view.findViewById(R.id.left);
		midView = (TextView) view.findViewById(R.id.mid);
		rightView = (DotTextView) view.findViewById(R.id.right);
		dividerView = view.findViewById(R.id.divider);
		setBackgroundColor(CommonUtils.getColor(context, R.color.white));//标题背景色
		// This 16dp size is overridden a few lines below, so the final title size is 18dp.
		getmMidView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);//标题字体大小
		getmMidView().setTextColor(CommonUtils.getColor(context, R.color.black));//标题字体颜色
		setRightTextColor(CommonUtils.getColor(context, R.color.black));//右边按钮颜色
		getmDividerView().setVisibility(View.GONE);//底部边界线
		
		getmMidView().setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);//标题字体大小
		setLeftTextBg(R.drawable.common_st_title_left_arrow);//左侧返回键
		// The left view dims to 0.2 alpha on press and returns to full alpha on release or cancel.
		getmLeftView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					getmLeftView().setAlpha(0.2f);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					getmLeftView().setAlpha(1f);
				}
				// Returning false leaves the event to the view's normal handling, so a listener
				// from setLeftClickListener still receives the click.
				return false;
			}
		});
	}

}
