/*
 * A spinner that draws one bitmap rotated about its center and adds -8 degrees each frame. It asks
 * for the next frame from within onDraw while show is true. The bitmap comes from the XML drawable
 * attribute, or from a built-in resource when there is none. init then caches its size, which
 * onMeasure and onDraw both use. setShow stops the loop or restarts it from 0 degrees.
 */
package com.solrodor.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.solrodor.commonui.R;

public class LoadingProgressView extends View {

	private Paint paint;
	Matrix matrix;

	private float density;
	private float angle = 0;
	private int bitmapWidth;
	private int bitmapHeight;
	Bitmap bitmap;
	Drawable drawable;
	/**
	 * While true, each onDraw draws a frame and schedules the next one.
	 */
	private boolean show = true;
	public LoadingProgressView(Context context) {
		this(context, null);
	}

	public LoadingProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LoadingProgressView(Context context,AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		if(attrs!=null){//获取自定义属性和默认值
			// The TypedArray must be recycled once the drawable has been read, which happens below
			// on both branches.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressView, defStyle, 0);
			drawable = a.getDrawable(R.styleable.LoadingProgressView_drawable);
			if(drawable!=null){
				// A drawable given in XML that is not a BitmapDrawable is rendered into a bitmap.
				bitmap = toBitmap(drawable);
			}else{
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_sf_rotate);
			}
			a.recycle();
		}else{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_sf_rotate);
		}
		init();
	}
	

	/**
	 * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
	 * bitmap at its intrinsic size. A drawable that reports no intrinsic size, such as -1 for a
	 * plain color, falls back to the default resource.
	 */
	private Bitmap toBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return BitmapFactory.decodeResource(getResources(), R.drawable.loading_sf_rotate);
		}
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}

	/**
	 * Must run after the bitmap is assigned, since it reads the bitmap's width and height.
	 */
	private void init() {
		matrix = new Matrix();
		density = getResources().getDisplayMetrics().density;
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (show) {
			// Resets after a full turn. The sequence is -8, -16 … -352, -360, and the next frame
			// resets to 0 and then draws -8.
			if (angle <= -360) {
				angle = 0;
			}
			angle = angle - 8;
			// Pivots at the bitmap center using integer division, so a 45px wide bitmap pivots at
			// x=22. The result is then shifted by the left and top padding so it sits inside the
			// size that onMeasure reports.
			matrix.setRotate(angle, bitmapWidth / 2, bitmapHeight / 2);
			matrix.postTranslate(getPaddingLeft(), getPaddingTop());
			canvas.drawBitmap(bitmap, matrix, paint);
			// Invalidating from onDraw keeps the animation running on every frame until show
			// becomes false.
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size is always the bitmap plus padding, for
		// example a 48px bitmap with 8px padding per side gives 64.
		int width = getPaddingLeft() + getPaddingRight() + bitmapWidth;
		int height = getPaddingTop() + getPaddingBottom() + bitmapHeight;
		setMeasuredDimension(width, height);
	}

	/**
	 * Showing restarts from angle 0. Hiding still invalidates, so one last draw without the bitmap
	 * clears it, and because that draw does not invalidate, the loop stops.
	 */
	public void setShow(boolean show) {
		this.show = show;
		if (show) {
			angle = 0;
		}
		invalidate();
	}

}
