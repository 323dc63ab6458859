/*
 * Draws one line of playback text, either a position string or a time string depending on a mode
 * read from layout attributes, centered vertically and aligned left, right or center. The
 * constructor reads color, size, gravity and mode from styled attributes and builds one Paint,
 * which onMeasure, onDraw and the setters all share. onMeasure sizes the width from a sample
 * string in the current mode's format, while onDraw measures the live text to place it. Each text
 * setter ignores text meant for the other mode.
 */
package com.baidu.lingjing.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.core.AppGlobals;

import com.baidu.lingjing.app.R;

public final class BdTextProgressView extends View {
    public final float defaultTextSize = 15f;
    /**
     * Converts 120 dp to pixels and rounds to the nearest pixel; at density 2.0 this gives 240.5,
     * which truncates to 240.
     */
    public final int defaultWidth = (int) (120f * AppGlobals.context.getResources().getDisplayMetrics().density + 0.5f);
    public final int defaultHeight = (int) (15f * AppGlobals.context.getResources().getDisplayMetrics().density + 0.5f);
    /**
     * Width is measured from these samples rather than from the live text.
     */
    public final String positionSample = "00:00:00";
    public final String timeSample = "00:00";
    public final int positionMode = 1;
    public final int timeMode = 2;
    public final int gravityLeft = 1;
    public final int gravityRight = 2;
    public final int defaultGravity = gravityLeft;

    public int textColor;
    public float textSize;
    public int mode;
    public int gravity;
    public String positionText = "00:00:00";
    public String timeText = "00:00";

    public Paint paint;

    public BdTextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float density = AppGlobals.context.getResources().getDisplayMetrics().density;

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.BdTextProgressView);

            // Attribute indices must follow the order of the R.styleable.BdTextProgressView array;
            // the text size default is used as raw pixels, not scaled by density.
            textSize = a.getDimension(3, defaultTextSize);
            textColor = a.getColor(1, Color.WHITE);
            gravity = a.getInt(0, defaultGravity);
            mode = a.getInt(2, positionMode);
        } finally {
            if (a != null) a.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Time mode draws with synthetic bold, and position mode keeps normal weight.
        if (mode == timeMode) {
            paint.setFakeBoldText(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mode == positionMode) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centers the font box vertically. With height 30, top -14 and bottom 4, (30 - 4 - 14)
            // / 2 = 6, and subtracting top gives a baseline of 20, so the box spans 6 to 24.
            int baseline =
                    (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            canvas.drawText(
                    positionText,
                    (float) getAlignedX((int) paint.measureText(positionText)),
                    (float) baseline,
                    paint
            );
        } else if (mode == timeMode) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int baseline =
                    (getMeasuredHeight() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            canvas.drawText(
                    timeText,
                    (float) getAlignedX((int) paint.measureText(timeText)),
                    (float) baseline,
                    paint
            );
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // Width starts as the sample's pixel width and is kept under AT_MOST even if it exceeds
        // the limit. EXACTLY takes the parent's size, and UNSPECIFIED falls back to defaultWidth.
        if (mode == positionMode) width = (int) paint.measureText(positionSample);
        else width = (int) paint.measureText(timeSample);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (modeWidth == MeasureSpec.EXACTLY) {
            width = sizeWidth;
        } else if (modeWidth != MeasureSpec.AT_MOST) {
            width = defaultWidth;
        }

        // Height only shrinks to fit an AT_MOST limit; otherwise the default height is used.
        height = defaultHeight;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (modeHeight == MeasureSpec.AT_MOST) {
            height = Math.min(height, sizeHeight);
        }

        setMeasuredDimension(width, height);
    }

    // Gravity 0 centers the text horizontally.
    public final int getAlignedX(int textWidth) {
        int x = 0;
        if (gravity == 0) {
            x = (getMeasuredWidth() - textWidth) / 2;
        } else if (gravity != gravityLeft && gravity == gravityRight) {
            x = getMeasuredWidth() - textWidth;
        }
        return x;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final float getTextSize() {
        return textSize;
    }

    public final void setPositionText(String mPositionText) {
        if (mode == positionMode) {
            positionText = mPositionText;
            // postInvalidate lets this be called off the UI thread, and text for the other mode is
            // dropped without a redraw.
            postInvalidate();
        }
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(textColor);
        // invalidate only repaints and does not re-measure, so the width keeps its last measured
        // value after a color or size change.
        invalidate();
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
        invalidate();
    }

    public final void setTimeText(String timeText) {
        if (mode == timeMode) {
            this.timeText = timeText;
            postInvalidate();
        }
    }
}
