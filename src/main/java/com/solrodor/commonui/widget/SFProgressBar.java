/*
 * A relative layout that wraps an inflated progress bar and a percentage label. setProgress
 * updates both. The label is set to GONE during construction, and no method here makes it visible
 * again.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodor.commonui.R;

public class SFProgressBar extends RelativeLayout{

	private ProgressBar progressBar = null;
	private TextView progressText = null;
	
	public SFProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SFProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SFProgressBar(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View view = inflate(context, R.layout.widge_sf_progress_bar, null);
		progressBar = (ProgressBar) view.findViewById(R.id.downloadProgress);
		progressText = (TextView) view.findViewById(R.id.progressTxt);
		progressText.setVisibility(View.GONE);
		addView(view);
	}
	
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// For example, 45 sets the text "45%". The value is not clamped here; the bar applies its
		// own range, while the label shows the raw number.
		progressText.setText(progress+"%");
	}

}
