/*
 * Renders a view that need not be attached to a window into a bitmap.
 */
package cn.com.vellera.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class Util {

	// 把View绘制成Bitmap
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED specs let the view report its natural size with no parent constraint.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// A layout pass is required before draw, or the view has no bounds to draw into.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// If either measured dimension is 0, createBitmap throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
