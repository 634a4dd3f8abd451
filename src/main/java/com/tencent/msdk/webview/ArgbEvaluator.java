/*
 * Animates a colour by splitting start and end ARGB ints into four 8-bit channels, interpolating
 * each linearly by the animation fraction, and packing them back; the last channels computed stay
 * in the fields.
 */
package com.tencent.msdk.webview;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class ArgbEvaluator implements TypeEvaluator {

	private int alpha = -1;
	private int red = -1;
	private int green = -1;
	private int blue = -1;

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolateColor(fraction, (Integer) startValue, (Integer) endValue);
	}

	public Integer interpolateColor(float fraction, Integer startColor, Integer endColor) {
		// The unsigned shift keeps alpha in 0..255 even when its top bit makes the int negative.
		int startA = (startColor.intValue() >>> 24);
		int startR = (startColor.intValue() & 0xff0000) >> 16;
		int startG = (startColor.intValue() & 0xff00) >> 8;
		int startB = (startColor.intValue() & 0xff);

		int endA = (endColor.intValue() >>> 24);
		int endR = (endColor.intValue() & 0xff0000) >> 16;
		int endG = (endColor.intValue() & 0xff00) >> 8;
		int endB = (endColor.intValue() & 0xff);

		alpha = (int) interpolateComponent(startA, endA, fraction);

		red = (int) interpolateComponent(startR, endR, fraction);

		green = (int) interpolateComponent(startG, endG, fraction);

		blue = (int) interpolateComponent(startB, endB, fraction);

		// return the resulting color
		return (alpha << 24) + (red << 16) + (green << 8) + blue;
	}

	private int interpolateComponent(int start, int end, float fraction) {
		// Both branches equal start + fraction * (end - start); the int cast truncates, e.g. 0 to
		// 255 at 0.5 gives 127.
		return start < end ? (int) (start + fraction * (end - start)) : (int) (start - fraction * (start - end));
	}

}
