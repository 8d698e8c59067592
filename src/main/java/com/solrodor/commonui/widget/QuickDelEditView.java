/*
 * An EditText that shows a clear icon on the right while it has focus and text, and empties itself
 * when a touch ends over that icon. Each constructor loads the icon and installs one internal text
 * watcher and one internal focus listener. The focus listener updates the icon and then calls
 * every registered focus listener. The watcher forwards to the single TextChangeListener. Two
 * flags decide whether the icon may appear at all.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solrodor.commonui.R;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class QuickDelEditView extends EditText {

	private Drawable clearDrawable;// 删除按钮图标

	/**
	 * Only appended to, never removed from. A listener that is registered twice is called twice
	 * per focus change.
	 */
	public ArrayList<OnFocusChangeListener> focusListeners = new ArrayList<OnFocusChangeListener>();
	private boolean quickDelEnabled = true;
	/**
	 * quickDelAllowed records the setQuickDelEnable choice, and quickDelEnabled is the flag that
	 * is checked. setEnabled(true) cannot turn the icon back on while quickDelAllowed is false.
	 */
	private boolean quickDelAllowed = true;
	private Context context;

	public QuickDelEditView(Context context) {
		super(context);
		this.context = context;
		initListeners();
	}

	public QuickDelEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initListeners();
	}

	public QuickDelEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initListeners();
	}

	/**
	 * 初始化监听
	 */
	private void initListeners() {
		clearDrawable = context.getResources().getDrawable(R.drawable.quick_del_edit_selector);
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(listener!=null){
					listener.onTextChanged2(s, start, before, count);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if(listener!=null){
					listener.beforeTextChanged2(s, start, count, after);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Passes true whatever the focus, so typed text shows the icon as soon as the
				// length is positive.
				setQuickDelDrawable(true);
				if(listener!=null){
					listener.afterTextChanged2(s);
				}
			}
		});
		// Calls super directly because this class's own setOnFocusChangeListener only adds to the
		// list and never installs a listener on the view.
		super.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setQuickDelDrawable(hasFocus);
				if (focusListeners.size() > 0) { // 有监听操作就触发
					for (OnFocusChangeListener focusListener : focusListeners) {
						focusListener.onFocusChange(v, hasFocus);
					}
				}
			}
		});
	}

	@Override
	public void setOnFocusChangeListener(@NonNull OnFocusChangeListener listener) {
		focusListeners.add(listener);
	}
	
	public void addOnFocusChangeListener(@NonNull OnFocusChangeListener listener){
		focusListeners.add(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		quickDelEnabled = enabled && quickDelAllowed;
		super.setEnabled(enabled);
	}
	
	public void setClearDrawable(int resId){
		clearDrawable = context.getResources().getDrawable(resId);
		// The compound padding is 20 pixels, not dp.
		setCompoundDrawablePadding(20);
		// Keeps the left drawable and clears top and bottom. The new icon shows at once, even if
		// the field is empty or unfocused.
		setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, clearDrawable, null);
	}
	
	public void setQuickDelEnable(boolean isEnable){
		quickDelAllowed = isEnable;
		quickDelEnabled = isEnable;
	}

	/**
	 * 设置删除图标 有焦点且有内容时显示删除图标
	 */
	public void setQuickDelDrawable(boolean isFocus) {
		// The icon is shown only when quick delete is enabled, the text is non-empty and isFocus
		// is true. Every other case ends with only the left drawable kept.
		if (quickDelEnabled) {
			if (length() > 0 && isFocus) {
				setCompoundDrawablePadding(20);
				setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, clearDrawable, null);
			} else {
				setClearVisible(true);
			}
		} else {
			setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
		}
	}
	/**
	 * true removes the right, top and bottom drawables and keeps the left one; false changes
	 * nothing.
	 */
	public void setClearVisible(boolean visible){
		if ( visible) {
			setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// super.setText has already triggered afterTextChanged, which may have shown the icon.
		// This call then hides it, so a set from code ends with no icon until the next edit or
		// focus change.
		setQuickDelDrawable(false);
	}

	/**
	 * 当手指抬起的位置在删除图标上时 设置清空输入框
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of the compound drawables is the right one, which is where the clear icon is
		// placed.
		Drawable drawable = getCompoundDrawables()[2];
		if (event.getAction() == MotionEvent.ACTION_UP && drawable != null) {
			// Counts a hit when x lies between the start of the total right padding (icon plus
			// compound padding) and the start of the plain right padding. For example, with width
			// 600, total right padding 80 and padding 10, any x in (520, 590) clears the field.
			boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (isInnerWidth) {
				// Clears the text, then still passes the event to super for normal handling.
				setText(null);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Holds at most one text listener; a later setOnTextWatcher call replaces it.
	 */
	public TextChangeListener listener;
	/**
	 * 设置监听
	 */
	public void setOnTextWatcher(TextChangeListener listener2) {
		listener = listener2;
	}
	/**
	 * 监听回调
	 *
	 */
	public static interface TextChangeListener{
		public void beforeTextChanged2(CharSequence s, int start, int count, int after);// before实质就是文本变化之前去监听内容，并且会去把变化之前的内容读出来的，只是他或视具体情况决定不去处理这些内容，最多只是获得作用而已
		public void onTextChanged2(CharSequence s, int start, int before, int count);
		public void afterTextChanged2(Editable s);// 最终要动手改应该放在这里
	}
}
