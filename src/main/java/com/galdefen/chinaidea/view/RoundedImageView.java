/*
 * Clips the ImageView's normal drawing to a rounded rectangle that covers the whole view.
 */
package com.galdefen.chinaidea.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {
	private final Path path = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is an eighth of the shorter side; for example, a 160x120 view gets 15.
		float radius = Math.min(getWidth(), getHeight()) / 8f;
		// The shared path is reset on every draw, otherwise each frame would add another shape to
		// it.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// save and restore limit the clip to the picture, so drawing after this call is not
		// clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
