/*
 * Draws the drawable's shape twice, first filled with one colour and then outlined with another at
 * the given stroke width in pixels, using two Paints built once in the constructor.
 */
package jp.cydanor.push;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 図形を塗りつぶし色で塗り、枠線色と枠線幅(px)で縁取るDrawable
 */
public class CydaNorPushCustomShapeDrawable extends ShapeDrawable implements CydaNorPushloggable {
	private final Paint fillPaint;
	private final Paint strokePaint;

	public CydaNorPushCustomShapeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
		super(shape);
		// Each Paint starts as a copy of the drawable's own paint, so it keeps that paint's
		// settings and only style, colour and width are changed.
		fillPaint = new Paint(getPaint());
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		strokePaint = new Paint(getPaint());
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// The fill goes first so the outline is painted over its edge.
		shape.draw(canvas, fillPaint);
		shape.draw(canvas, strokePaint);
	}
}
