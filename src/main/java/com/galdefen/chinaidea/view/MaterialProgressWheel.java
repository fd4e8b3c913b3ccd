/*
 * Draws a 270-degree arc that moves forward 10 degrees per frame. While the view is visible, it
 * schedules its next frame 30 ms later, so the spin keeps itself going without an animator.
 */
package com.galdefen.chinaidea.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc, shown while an image loads.
 */
public class MaterialProgressWheel extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float angle;

	public MaterialProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(0xff3f9fe0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The arc rect starts 3 px in, half of the 6 px stroke width; for example, a 100x100 view
		// gives s = 94 and RectF(3, 3, 94, 94).
		float s = Math.min(getWidth(), getHeight()) - 6;
		canvas.drawArc(new RectF(3, 3, s, s), angle, 270, false, paint);
		// The modulo keeps the start angle in the range 0 to 350.
		angle = (angle + 10) % 360;
		// When the view is hidden, the chain of delayed redraws stops; the next onDraw starts it
		// again.
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(30);
		}
	}
}
