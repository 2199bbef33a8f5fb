/*
 * TextView that shrinks its font until the text fits the view's height. Any text change or size
 * change marks it for resizing and resets the font to the base size. The next layout pass then
 * lowers the size in 2-pixel steps, measuring with a StaticLayout at the content width, until the
 * text fits or reaches the minimum. At the minimum it may cut the text at the last line that fits.
 */
package com.mivator.tools;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
	private boolean needsResize = false;
	/**
	 * Upper bound on the fitted size, where 0 means no bound; onTextChanged sets it to the base
	 * size.
	 */
	private float maxTextSize = 0;
	private float minTextSize = 4;
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;
	private ResizeListener resizeListener;
	private boolean truncateText = true;
	/**
	 * Base size in pixels that each resize starts from, updated by both setTextSize overloads.
	 */
	private float originalTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		originalTextSize = getTextSize();
	}

	private int measureTextHeight(CharSequence text, TextPaint textPaint,
			int textWidth, float desiredTextSize) {
		// Writes the size into the view's own paint, so every measure changes the paint state, and
		// onLayout sets the final size again afterwards.
		textPaint.setTextSize(desiredTextSize);

		return new StaticLayout(text, textPaint, textWidth,
				Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra,
				true).getHeight();
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed || needsResize) {
			int widthLimit = (right - left) - getCompoundPaddingLeft()
					- getCompoundPaddingRight();
			int heightLimit = (bottom - top) - getCompoundPaddingBottom()
					- getCompoundPaddingTop();

			CharSequence text = getText();
			if (text != null && text.length() != 0 && heightLimit > 0
					&& widthLimit > 0 && originalTextSize != 0) {

				TextPaint paint = getPaint();
				float targetTextSize = maxTextSize > 0 ? Math.min(originalTextSize,
						maxTextSize) : originalTextSize;
				int textHeight = measureTextHeight(text, paint, widthLimit,
						targetTextSize);

				// Example with base 30 px and min 4: the sizes tried are 30, 28, 26 and so on
				// until the height fits. From 5 the clamp gives 4, not 3, and the loop ends there
				// even if the text still overflows.
				while (textHeight > heightLimit && targetTextSize > minTextSize) {
					targetTextSize = Math.max(targetTextSize - 2, minTextSize);
					textHeight = measureTextHeight(text, paint, widthLimit,
							targetTextSize);
				}

				// setText calls onTextChanged again, which sets needsResize and restores the
				// original size. That is why the paint size is set again here, for the truncation
				// measure, and below.
				setText(text);
				paint.setTextSize(targetTextSize);

				if (truncateText && targetTextSize == minTextSize
						&& textHeight > heightLimit) {
					StaticLayout layout = new StaticLayout(text, paint, widthLimit,
							Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
							lineSpacingExtra, false);
					if (layout.getLineCount() > 0) {
						// getLineForVertical gives the line at the bottom edge, which is only
						// partly visible, so the line before it is the last one kept. If the
						// bottom falls inside the first line, the text is cleared.
						int lastLine = layout.getLineForVertical(heightLimit) - 1;
						if (lastLine < 0)
							setText("");
						else {
							int start = layout.getLineStart(lastLine);
							int end = layout.getLineEnd(lastLine);
							float lineWidth = layout.getLineWidth(lastLine);
							float ellipseWidth = paint.measureText("");

							// Drops one character at a time from the end of that line until it
							// fits the width, and end becomes the cut point for the final setText.
							while (widthLimit < lineWidth + ellipseWidth) {
								lineWidth = paint.measureText(text.subSequence(
										start, --end + 1).toString());
							}

							setText(text.subSequence(0, end) + "");
						}
					}
				}

				paint.setTextSize(targetTextSize);
				setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);

				needsResize = false;
			}
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			needsResize = true;
		}
	}

	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		needsResize = true;
		if (originalTextSize > 0) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			maxTextSize = originalTextSize;
		}
	}

	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		lineSpacingMultiplier = mult;
		lineSpacingExtra = add;
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		originalTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		originalTextSize = getTextSize();
	}
}
