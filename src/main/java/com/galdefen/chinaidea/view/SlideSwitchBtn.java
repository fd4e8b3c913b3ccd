/*
 * Draws a pill-shaped track, green when on and grey when off, with a white knob at its right or
 * left end. A click flips the state, redraws the view and calls open or close on the listener.
 */
package com.galdefen.chinaidea.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener.
 */
public class SlideSwitchBtn extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean open;
	/**
	 * May be null; in that case a click only flips and redraws.
	 */
	private SlideListener listener;

	public SlideSwitchBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	/**
	 * Only stores the state and redraws, without calling the listener, so code can set the state
	 * without a callback.
	 */
	public void setState(boolean open) {
		this.open = open;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the check, so the listener hears the new state: a switch
		// that was off calls open.
		setState(!open);
		if (listener != null) {
			if (open) {
				listener.open();
			} else {
				listener.close();
			}
		}
		// The super call still runs any OnClickListener and returns whether one ran.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 52x30 dp, which is 104x60 px at density 2; resolveSize shrinks this to fit an
		// AT_MOST limit and replaces it with an EXACTLY size.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track's end radius r is half the height, which gives the pill shape.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(open ? 0xff4cd964 : 0xffcccccc);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(0xffffffff);
		// The knob sits at one end of the track with a radius 3 px smaller than the track's,
		// leaving a ring of track around it.
		canvas.drawCircle(open ? w - r : r, r, r - 3, paint);
	}

	public interface SlideListener {
		void open();

		void close();
	}
}
