package com.gartedor.lc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gartedor.lc.R;

/**
 * 圆形头像，可带描边（border_width、border_color）。图片按 centerCrop 裁成圆形，
 * 任何 Drawable（含 Glide 的过渡动画）都按同样方式裁剪
 */
public class CircleImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private final int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		// Set after the attributes are read, so it overrides any scaleType given in XML.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The smaller half-side keeps the circle inside non-square views. For example, 100x80 with
		// a 4 px border gives radius 40.
		float radius = Math.min(cx, cy);
		clip.reset();
		// The image stays inside the stroke: 36 px in that example.
		clip.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		// Restored before the border is drawn, so the stroke is not cut by the clip.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke centred at radius - borderWidth/2 covers exactly the ring from 36 to 40 px.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
