/*
 * Draws a two-button prompt: a large circle with a coloured ring carrying confirmLabel, and a
 * smaller white circle with a grey ring carrying cancelLabel, placed below and to the left of it.
 * onLayout derives every radius, centre, text position and hit rectangle from the view size, so
 * onDraw and onTouchEvent depend on it having run first. Touch events set the two pressed flags
 * and call invalidate so that onDraw repaints the highlight. A release inside either circle's
 * rectangle is reported to the ExitListener.
 */
package com.android.content.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.CollectionUtil;

public class MyExitView extends View {
	/**
	 * Whole-view rectangle in local coordinates, reset in onLayout and filled with the background
	 * colour.
	 */
	private Rect bounds;

	private Paint backgroundPaint;
	private Paint ringPaint;
	private Paint accentRingPaint;
	private Paint cancelFillPaint;

	private Paint confirmTextPaint;
	private Paint cancelTextPaint;

	private String confirmLabel = "是";
	private String cancelLabel = "暂时不";

	private Paint pressedConfirmPaint;
	private Paint pressedCancelPaint;

	private boolean confirmPressed = false;
	private boolean cancelPressed = false;
	/**
	 * When true, onLayout shifts both circles right so that the pair, rather than the large circle
	 * alone, sits centred horizontally.
	 */
	private boolean centered = true;

	float innerRadius;
	float outerRadius;
	float cancelInnerRadius;
	float cancelOuterRadius;
	float centerX, centerY;
	float cancelCenterX, cancelCenterY;
	float confirmTextX, confirmTextY;
	float cancelTextX, cancelTextY;
	/**
	 * Square hit areas around the two inner circles; a touch in a corner outside the circle still
	 * counts as a hit.
	 */
	private RectF confirmBounds;
	private RectF cancelBounds;
	private Rect textBounds;
	private ExitListener listener;

	/**
	 * 执行 onConfirm()方法
	 */
	private void notifyConfirm() {
		// With no listener set, the release is simply ignored.
		if (listener != null)
			listener.onConfirm(this);
	}

	/**
	 * 执行 onCancel()方法
	 */
	private void notifyCancel() {
		if (listener != null)
			listener.onCancel(this);
	}

	public MyExitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	public MyExitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	/**
	 * Sets only colours and sizes; all geometry fields stay zero until onLayout runs.
	 */
	private void initPaints(Context context) {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(0xffd5d5d5);

		cancelFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cancelFillPaint.setAntiAlias(true);
		cancelFillPaint.setColor(0xffffffff);

		bounds = new Rect();

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setAntiAlias(true);
		ringPaint.setTextSize(CollectionUtil.dpToPx(18, context));
		ringPaint.setColor(0xff6f6f6f);

		accentRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		accentRingPaint.setAntiAlias(true);
		accentRingPaint.setTextSize(CollectionUtil.dpToPx(18, context));
		accentRingPaint.setColor(0xffff8269);

		confirmTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		confirmTextPaint.setAntiAlias(true);
		confirmTextPaint.setColor(0xffffffff);
		confirmTextPaint.setTextSize(CollectionUtil.dpToPx(36, context));

		cancelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cancelTextPaint.setAntiAlias(true);
		cancelTextPaint.setColor(0xff6f6f6f);
		cancelTextPaint.setTextSize(CollectionUtil.dpToPx(16, context));

		pressedConfirmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pressedConfirmPaint.setAntiAlias(true);
		pressedConfirmPaint.setColor(0xffdb7a67);

		pressedCancelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pressedCancelPaint.setAntiAlias(true);
		pressedCancelPaint.setColor(0xffd9d9d9);

		confirmBounds = new RectF();
		cancelBounds = new RectF();
		textBounds = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawRect(bounds, backgroundPaint);

		// Each ring is a filled outer circle overdrawn by a smaller filled circle, so only the
		// band between the two radii shows the ring colour.
		canvas.drawCircle(centerX, centerY, outerRadius, ringPaint);
		canvas.drawCircle(centerX, centerY, innerRadius, accentRingPaint);

		canvas.drawCircle(cancelCenterX, cancelCenterY, cancelOuterRadius, ringPaint);
		canvas.drawCircle(cancelCenterX, cancelCenterY, cancelInnerRadius, cancelFillPaint);

		// The highlight is painted over the inner circle before the labels, so the text stays on
		// top; if both flags were true, only confirm would be highlighted.
		if (confirmPressed) {
			canvas.drawCircle(centerX, centerY, innerRadius, pressedConfirmPaint);
		} else if (cancelPressed) {
			canvas.drawCircle(cancelCenterX, cancelCenterY, cancelInnerRadius, pressedCancelPaint);
		}

		canvas.drawText(confirmLabel, 0, confirmLabel.length(), confirmTextX, confirmTextY, confirmTextPaint);
		canvas.drawText(cancelLabel, 0, cancelLabel.length(), cancelTextX, cancelTextY, cancelTextPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		bounds.set(0, 0, right - left, bottom - top);

		// Example for an 800x400 view: innerRadius = 400 / 8 = 50, outerRadius is about 66.7,
		// cancelInnerRadius about 33.3 and cancelOuterRadius about 44.4.
		innerRadius = Math.min(right - left, bottom - top) / 8.0f;
		outerRadius = innerRadius + innerRadius / 3.0f;

		cancelInnerRadius = innerRadius * 2.0f / 3.0f;
		cancelOuterRadius = cancelInnerRadius + cancelInnerRadius / 3.0f;

		// Span from the cancel ring's left edge to the large ring's right edge, because the cancel
		// centre sits exactly one outerRadius left of the large centre; about 177.8 in the 800x400
		// example.
		float totalDrawableWidth = outerRadius * 2.0f + cancelOuterRadius;

		centerX = (right - left) / 2.0f;
		centerY = (bottom - top) / 2.0f;

		if (centered) {
			// Moves the large centre so the midpoint of that span lands on the view centre: 400 +
			// 88.9 - 66.7 = 422.2 in the example.
			centerX = (totalDrawableWidth / 2.0f) - outerRadius + centerX;
		}

		confirmTextPaint.getTextBounds(confirmLabel, 0, confirmLabel.length(), textBounds);
		confirmTextX = centerX - textBounds.width() / 2.0f;
		// Text is drawn from its baseline, so adding half the measured height brings the glyphs to
		// roughly the vertical centre.
		confirmTextY = centerY + (textBounds.height() / 2.0f);
		confirmBounds.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);

		cancelCenterX = centerX - outerRadius;
		// Places the cancel circle below the large ring, partly overlapping it: in the example 200
		// + 66.7 + 16.7 - 5.6 = 277.8.
		cancelCenterY = centerY + outerRadius + cancelInnerRadius / 2.0f - (cancelOuterRadius - cancelInnerRadius) / 2.0f;
		// textBounds is reused here, so the confirm measurements above must be used before this
		// call overwrites them.
		cancelTextPaint.getTextBounds(cancelLabel, 0, cancelLabel.length(), textBounds);
		cancelTextX = cancelCenterX - textBounds.width() / 2.0f;
		cancelTextY = cancelCenterY + (textBounds.height() / 2.0f);

		cancelBounds.set(cancelCenterX - cancelInnerRadius, cancelCenterY - cancelInnerRadius, cancelCenterX + cancelInnerRadius,
				cancelCenterY + cancelInnerRadius);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			/*
			 * 根据按压坐标进行变色
			 */
			float downX = event.getX();
			float downY = event.getY();
			// A press outside both rectangles leaves the flags as they were; confirm is tested
			// first, so it wins where the two rectangles overlap.
			if (confirmBounds.contains(downX, downY)) {
				confirmPressed = true;
				cancelPressed = false;
			} else if (cancelBounds.contains(downX, downY)) {
				confirmPressed = false;
				cancelPressed = true;
			}
			invalidate();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			/*
			 * 移动时也根据坐标进行变色，并结束变色
			 */
			float moveX = event.getX();
			float moveY = event.getY();

			// Both flags follow the finger, so sliding off a circle removes its highlight and
			// sliding onto one adds it.
			confirmPressed = confirmBounds.contains(moveX, moveY);
			cancelPressed = cancelBounds.contains(moveX, moveY);
			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			/*
			 * 根据抬起进行变色,悬垂式操作，即手指悬浮于Button上方时 变色，手指松开时回调
			 */
			float upX = event.getX();
			float upY = event.getY();
			// Flags are cleared first so the highlight disappears whatever the outcome; only the
			// release point decides the callback, not where the press began.
			confirmPressed = false;
			cancelPressed = false;
			if (confirmBounds.contains(upX, upY))
				notifyConfirm();
			else if (cancelBounds.contains(upX, upY))
				notifyCancel();
			invalidate();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// A cancelled gesture clears the highlight without notifying the listener.
			confirmPressed = false;
			cancelPressed = false;
			invalidate();
			break;
		}
		}
		/*
		 * 返回true,拦截点击事件；false会传递给其他控件去处理
		 */
		return true;
	}
}
