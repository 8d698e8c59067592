/*
 * A title bar with a left text button, a right text button and a title. Each constructor inflates
 * widget_title_bar into itself and looks up those children, so the setters can be used as soon as
 * construction returns. A title from the title_text XML attribute is applied during inflation. The
 * setters forward text, colour, background and click listeners straight to the child views.
 */
package com.solrodor.passui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrodor.passui.R;

import java.util.List;

public class MyTitleBar extends RelativeLayout {

    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;
    private String titleText;
    private RelativeLayout contentLayout;

    public MyTitleBar(Context context) {
        super(context);
        initView(context);

        new TypeToken<List<String>>() {
        }.getType();


    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initView, because initTitle applies titleText. With the
        // one-argument constructor titleText stays null and the title shows no text.
        readAttributes(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.widget_title_bar, this);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        initTitle();
    }

    private void initTitle() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(titleText);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
        titleText = typedArray.getString(R.styleable.MyTitleBar_title_text);
        // The TypedArray is recycled right after the single read, since it is not used again.
        typedArray.recycle();
    }


    public void setLeftDrawable(int drawableId) {
        // Sets the button's background rather than a compound drawable, so the drawable replaces
        // whatever background the layout gave it.
        leftButton.setBackgroundResource(drawableId);
    }

    public void setTitleContent(String content) {
        titleView.setText(content);
    }

    public void setLeftOnClickListener(OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
    }

    public void setRightText(String text, int textColor) {
        rightButton.setText(text);
        rightButton.setTextColor(textColor);
    }

    public void setOnRightClickListener(OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
    }
}
