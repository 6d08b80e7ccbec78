package com.gartedor.lc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形校验码：createBitmap 生成新码并画成图片，getCode 取最近一次生成的码
 */
public class Code {

	/** 去掉了易混淆的 0/o、1/l/i */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	/**
	 * Characters sit 32 px apart from x=12 with up to 5 px jitter, so the last one starts at most
	 * at 113 of 140. Baselines fall between 34 and 43 within a height of 50.
	 */
	private static final int WIDTH = 140, HEIGHT = 50, CODE_LENGTH = 4, FONT_SIZE = 36, LINE_NUMBER = 4;

	/**
	 * One shared instance, so getCode returns the code of whichever image any caller drew last.
	 */
	private static Code bmpCode;

	private String code;
	private Random random = new Random();

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// Skew runs from -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX((random.nextInt(11) - 5) / 10f);
			canvas.drawText(String.valueOf(code.charAt(i)), 12 + i * 32 + random.nextInt(6), 34 + random.nextInt(10), paint);
		}
		paint.setFakeBoldText(false);
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * null until createBitmap has run once.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Channels below 160 keep text and lines darker than the 238 grey background.
	 */
	private int randomColor() {
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
