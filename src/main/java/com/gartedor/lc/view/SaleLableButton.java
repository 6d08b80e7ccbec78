/*
 * Draws a label chip: a filled rounded rectangle in one of five label colors, inset by half the
 * configured spacing on each side, with the text centered over it in white. The label number picks
 * the color, and any value outside 1 to 5 falls back to the first color. Text size, color and
 * spacing all come from resources at construction.
 */
package com.gartedor.lc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

import com.gartedor.lc.R;

public class SaleLableButton extends TextView{

	private String text;
	private Paint paint;
	private int lableColor,
	            offerX,
	            offerY;

	public SaleLableButton(Context context, int lable,String text) {
		super(context);

		this.text = text;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(context.getResources().getDimension(R.dimen.text_size_14));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.WHITE));

		offerX = (int) context.getResources().getDimension(R.dimen.lable_horizontalSpacing);
		offerY = (int) context.getResources().getDimension(R.dimen.lable_vspacing);
		switch (lable) {
		case 1:
			lableColor = context.getResources().getColor(R.color.lable_1);
			break;
		case 2:
			lableColor = context.getResources().getColor(R.color.lable_2);
			break;
		case 3:
			lableColor = context.getResources().getColor(R.color.lable_3);
			break;
		case 4:
			lableColor = context.getResources().getColor(R.color.lable_4);
			break;
		case 5:
			lableColor = context.getResources().getColor(R.color.lable_5);
			break;

		default:
			lableColor = context.getResources().getColor(R.color.lable_1);
			break;
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The TextView's own drawing runs first, so the chip and its text are painted over it.
		super.onDraw(canvas);

		Paint lableP = new Paint();
		lableP.setStyle(Paint.Style.FILL);
		lableP.setAntiAlias(true);
		// Half of offerX and offerY is inset on each side, so the chip is offerX narrower and
		// offerY shorter than the view.
		RectF rect = new RectF(offerX / 2,offerY / 2,getWidth() - offerX / 2,getHeight() - offerY / 2);// 圆角标签背景区域
		lableP.setColor(lableColor);
		canvas.drawRoundRect(rect, 50, 50, lableP);
		// The baseline sits at three fifths of the height, so a 30-pixel view puts it at 18. The x
		// value is the center because the paint is center-aligned.
		canvas.drawText(text, getWidth() / 2f, getHeight()/5f*3, paint);
	}

}
