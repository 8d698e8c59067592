/*
 * A frame that inflates one layout holding a text label, a background image, a dot and a count
 * badge, and centers it. The constructor fixes popupStyle first, then initView picks the layout
 * and caches the child views. The setters forward text, drawables and selection to those cached
 * children, and setCount switches between no marker, a dot and a numeric badge.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodor.commonui.R;

public class DotTextView extends FrameLayout {
	private TextView textView;
	private ImageView bgView;
	private TextView messageNumView;// 消息数
	private TextView countView;
	private View dotView;
	private View countWrapperView;
	private Context context;
	/**
	 * Must be set before initView runs because it chooses which layout is inflated. The
	 * two-argument constructor assigns it before calling initView; the other constructors leave it
	 * false.
	 */
	private boolean popupStyle;

	public DotTextView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public DotTextView(Context context,boolean popupStyle) {
		super(context);
		this.context = context;
		this.popupStyle = popupStyle;
		initView();
	}

	public DotTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TextView getmTextView() {
		return textView;
	}

	public ImageView getmBgView() {
		return bgView;
	}

	public TextView getmCountView() {
		return countView;
	}

	public View getmCountWrapperView() {
		return countWrapperView;
	}

	/**
	 * A count of 0 hides both markers, -1 shows only the dot, and any other value shows the
	 * numeric badge. For example, 42 shows "42", and 100 or 150 shows "99+". Negatives other than
	 * -1 also take the badge path and print as they are.
	 */
	public void setCount(int count) {
		if (count == 0) {
			dotView.setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
		} else if (count == -1) {
			dotView.setVisibility(View.VISIBLE);
			countView.setVisibility(View.GONE);
		} else {
			dotView.setVisibility(View.GONE);
			countView.setVisibility(View.VISIBLE);
			if(count<100){
				countView.setText(""+count);
			}else{
				countView.setText("99+");
			}
		}
	}
	
	public void setText(String text){
		// The string is parsed as HTML, so tags such as <b> are rendered and a literal "<" needs
		// escaping. setCharSequenceText bypasses this parsing.
		textView.setText(Html.fromHtml(text));
	}
	
	public void setCharSequenceText(CharSequence text){
		textView.setText(text);
	}
	
	public void setText(int resId){
		textView.setText(resId);
	}
	
	/**
	 * The value goes straight to TextView.setTextColor(int), which treats it as a color value, not
	 * a resource id.
	 */
	public void setTextColor(int colorId) {
		textView.setTextColor(colorId);
	}
	
	public void setTextDrawableTop(Drawable drawable) {
		// setCompoundDrawables uses the drawable's existing bounds, so they are set here from its
		// minimum size. Otherwise the drawable could draw at zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);  
	}

	public void setTextBg(int resId) {
		showBg();
		bgView.setImageResource(resId);
	}
	
	public void showBg(){
		bgView.setVisibility(View.VISIBLE);
	}

	private void initView() {
		View view;
		if(!popupStyle){
			// The view is inflated with a null root, so its own root layout params are dropped.
			// The wrap_content, centered params below replace them.
			view = inflate(context, R.layout.common_dot_textview, null);
		}else{
			view = inflate(context, R.layout.common_dot_textview_popu, null);
			// This id is looked up only in the popup layout; in the default style the field stays
			// null.
			messageNumView = (TextView) view.findViewById(R.id.message_num);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity= Gravity.CENTER;
		addView(view, params);
		textView = (TextView) view.findViewById(R.id.text);
		bgView = (ImageView) view.findViewById(R.id.bg);
		countView = (TextView) view.findViewById(R.id.count);
		dotView = view.findViewById(R.id.dot);
		countWrapperView = view.findViewById(R.id.count_wrapper);
	}

	@Override
	public void setSelected(boolean selected) {
		// Passes the selection state to every cached child so their state-based drawables and
		// colors follow this view.
		super.setSelected(selected);
		textView.setSelected(selected);
		bgView.setSelected(selected);
		countView.setSelected(selected);
		dotView.setSelected(selected);
	}
}
