package com.gartedor.lc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.gartedor.lc.util.ParseTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 九宫格手势密码。
 * 给了 setPatterns 时为解锁模式：画完与之比较；否则为设置模式：画两次，两次一致才算完成。
 * 画出的点序列经 ParseTool.parsePattern 转成字符串再比较和保存。
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		/**
		 * @param state 0 用户开始设置（第一次输入），1 第一次输入完成，2 两次输入完成（此时 getPatterns 为所画的手势）
		 */
		void onPatternState(int state);

		/**
		 * @param flag 1 解锁成功，-1 密码错误，-2 两次输入不一致，-3 连接的点少于4个
		 */
		void onPatternResult(int flag);
	}

	/** 一个点：row、column 为 0..2；toString 为序号 row*3+column，即保存字符串里的一位 */
	public static class Cell {
		private final int row;
		private final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			// For example, row 1, column 2 gives "5".
			return String.valueOf(row * 3 + column);
		}
	}

	public enum DisplayMode {
		/** 正在画或画对了 */
		Correct,
		/** 画错了，显示为红色 */
		Wrong
	}

	/**
	 * Shorter patterns fail with -3 in both unlock and set mode.
	 */
	private static final int MIN_CELLS = 4;
	private static final int COLOR_NORMAL = 0xFFB4B4B4;
	private static final int COLOR_SELECTED = 0xFF45AA9C;
	private static final int COLOR_WRONG = 0xFFE8483B;

	private final List<Cell> pattern = new ArrayList<Cell>();
	private final boolean[][] selected = new boolean[3][3];
	/** The saved pattern to unlock with; empty means set mode. */
	private String savedPattern;
	/** Set mode: the first drawing, waiting for the second. */
	private String firstPattern;
	private OnPatternListener listener;
	private boolean tactileFeedback;
	private boolean practiceMode;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean drawing;
	private float touchX, touchY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Clears a wrong pattern once showWrong's delay has passed.
	 */
	private final Runnable clearWrong = new Runnable() {
		@Override
		public void run() {
			resetDrawing();
		}
	};

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 每连上一个点时振动反馈 */
	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	/** true 画的时候显示连线轨迹，false 只显示选中的点 */
	public void setPracticeMode(boolean practiceMode) {
		this.practiceMode = practiceMode;
	}

	/** 设置已保存的手势（LockPatternUtils.getPattern），进入解锁模式 */
	public void setPatterns(String savedPattern) {
		// null or empty switches to set mode. Any earlier first drawing is dropped.
		this.savedPattern = savedPattern;
		firstPattern = null;
		resetDrawing();
	}

	/** 当前画出的点，按连接顺序 */
	public List<Cell> getPatterns() {
		return new ArrayList<Cell>(pattern);
	}

	/** 清除所画手势；设置模式下也丢掉第一次的输入，从头设置 */
	public void clearPatterns() {
		firstPattern = null;
		resetDrawing();
	}

	private void resetDrawing() {
		// Cancels a pending clearWrong, so it can't wipe a drawing started after an error.
		removeCallbacks(clearWrong);
		pattern.clear();
		for (boolean[] row : selected) {
			Arrays.fill(row, false);
		}
		displayMode = DisplayMode.Correct;
		drawing = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		// Square on the smaller side. If one side measures 0, the larger side is used for both;
		// for example, 600x0 becomes 600x600.
		setMeasuredDimension(size == 0 ? Math.max(w, h) : size, size == 0 ? Math.max(w, h) : size);
	}

	private float cellSize() {
		// The grid is a square on the smaller content side, split into three.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellSize();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellSize();
	}

	private Cell hitCell(float x, float y) {
		float size = cellSize();
		int column = (int) ((x - getPaddingLeft()) / size);
		int row = (int) ((y - getPaddingTop()) / size);
		// Size is 0 before layout. Points left of or above the padding, or past the third cell,
		// miss.
		if (size <= 0 || x < getPaddingLeft() || y < getPaddingTop() || row > 2 || column > 2) {
			return null;
		}
		// Only the inner part of a cell counts, so a line drawn past a point between two others
		// does not pick it up.
		float dx = x - centerX(column);
		float dy = y - centerY(row);
		// The hit radius size/3 matches the drawn ring: with 90 px cells, a touch counts within 30
		// px of the centre.
		return dx * dx + dy * dy <= size * size / 9 ? new Cell(row, column) : null;
	}

	private void addHit(float x, float y) {
		Cell cell = hitCell(x, y);
		// Each point joins the pattern at most once.
		if (cell == null || selected[cell.row][cell.column]) {
			return;
		}
		if (!pattern.isEmpty()) {
			// Jumping over the point between two points also connects it, as on the system lock
			// screen.
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row;
			int dc = cell.column - last.column;
			// Both offsets even means two apart in a row, column or diagonal. For example, (0,0)
			// to (2,2) adds (1,1) first, so stroke order is kept.
			if (dr % 2 == 0 && dc % 2 == 0) {
				int mr = last.row + dr / 2;
				int mc = last.column + dc / 2;
				if (!selected[mr][mc]) {
					addCell(new Cell(mr, mc));
				}
			}
		}
		addCell(cell);
	}

	private void addCell(Cell cell) {
		selected[cell.row][cell.column] = true;
		pattern.add(cell);
		if (tactileFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch clears any red pattern at once.
				resetDrawing();
				drawing = true;
				// Only set mode reports a start, and only for its first drawing: the confirming
				// drawing keeps the "draw again" prompt, and unlocking keeps the footer as it is.
				if (listener != null && TextUtils.isEmpty(savedPattern) && firstPattern == null) {
					listener.onPatternState(0);
				}
				addHit(touchX, touchY);
				break;
			case MotionEvent.ACTION_MOVE:
				if (drawing) {
					// Historical points are checked too, so a fast swipe doesn't skip a point
					// between events.
					for (int i = 0; i < event.getHistorySize(); i++) {
						addHit(event.getHistoricalX(i), event.getHistoricalY(i));
					}
					addHit(touchX, touchY);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (drawing) {
					drawing = false;
					finishPattern();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				resetDrawing();
				break;
		}
		invalidate();
		// Always consumed while enabled, so move and up events keep arriving.
		return true;
	}

	private void finishPattern() {
		// A touch that never hit a point gives no result at all.
		if (pattern.isEmpty()) {
			return;
		}
		if (pattern.size() < MIN_CELLS) {
			showWrong();
			result(-3);
			return;
		}
		String drawn = ParseTool.parsePattern(pattern);
		if (!TextUtils.isEmpty(savedPattern)) {
			// On a successful unlock the pattern stays drawn.
			if (drawn.equals(savedPattern)) {
				result(1);
			} else {
				showWrong();
				result(-1);
			}
		} else if (firstPattern == null) {
			// The first drawing is stored and cleared. A short second drawing (-3) or a mismatch
			// (-2) keeps it, so only the confirmation is retried; clearPatterns starts over.
			firstPattern = drawn;
			resetDrawing();
			if (listener != null) {
				listener.onPatternState(1);
			}
		} else if (drawn.equals(firstPattern)) {
			// The pattern is left in place so that getPatterns returns it for saving.
			if (listener != null) {
				listener.onPatternState(2);
			}
		} else {
			showWrong();
			result(-2);
		}
	}

	private void result(int flag) {
		if (listener != null) {
			listener.onPatternResult(flag);
		}
	}

	/** 错误的手势显示为红色，一秒后（或下次触摸时）清除 */
	private void showWrong() {
		displayMode = DisplayMode.Wrong;
		// Cleared after 1000 ms, or sooner by the next touch.
		postDelayed(clearWrong, 1000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int active = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_SELECTED;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size / 30);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				paint.setColor(selected[row][column] ? active : COLOR_NORMAL);
				canvas.drawCircle(centerX(column), centerY(row), size / 3, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(active);
		for (Cell cell : pattern) {
			canvas.drawCircle(centerX(cell.column), centerY(cell.row), size / 9, paint);
		}
		if (!practiceMode || pattern.isEmpty()) {
			return;
		}
		path.reset();
		for (int i = 0; i < pattern.size(); i++) {
			Cell cell = pattern.get(i);
			if (i == 0) {
				path.moveTo(centerX(cell.column), centerY(cell.row));
			} else {
				path.lineTo(centerX(cell.column), centerY(cell.row));
			}
		}
		if (drawing) {
			// A trailing segment runs to the finger while still drawing.
			path.lineTo(touchX, touchY);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size / 15);
		canvas.drawPath(path, paint);
	}
}
