/*
 * Draws a track in three layers (a faint base, the buffered part and the progress part) and a
 * round thumb, all placed by a value's fraction of max. A touch is mapped back from its x position
 * to a progress value. The setters only store a value and redraw, while trackTouch is the one path
 * that calls onProgressChanged. onDraw and trackTouch work out the same track bounds, so the drawn
 * thumb and the touch mapping agree.
 */
package com.baidu.lingjing.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A thin seek bar with a round thumb and a buffered part. Progress set in code is drawn without
 * telling the listener; a touch moves the thumb (onProgressChanged from the user) and is reported
 * from its start to its end.
 */
public class BdThumbSeekBar extends View {
    public interface OnSeekBarChangeListener {
        void onProgressChanged(BdThumbSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(BdThumbSeekBar seekBar);

        void onStopTrackingTouch(BdThumbSeekBar seekBar);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Turns dp lengths into pixels: the thumb radius of 6 and the stroke width of 2.
     */
    private final float density;
    private OnSeekBarChangeListener listener;
    private int max = 100;
    private int progress;
    private int bufferingProgress;

    public BdThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setBufferingProgress(int bufferingProgress) {
        this.bufferingProgress = bufferingProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is inset by the thumb radius on both sides so that a thumb at 0 or max stays
        // within the padding. For example, with width 300, no padding and density 2, the radius is
        // 12, left is 12 and the track width is 276.
        float thumb = 6 * density;
        float left = getPaddingLeft() + thumb;
        float width = getWidth() - getPaddingRight() - thumb - left;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(0x66FFFFFF);
        canvas.drawLine(left, y, left + width, y, paint);
        paint.setColor(0xAAFFFFFF);
        canvas.drawLine(left, y, left + width * fraction(bufferingProgress), y, paint);
        paint.setColor(0xFF3388FF);
        float x = left + width * fraction(progress);
        canvas.drawLine(left, y, x, y, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, thumb, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps to the finger before onStartTrackingTouch, so a listener can get
                // onProgressChanged before the start callback.
                trackTouch(event.getX());
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // Returning true on the down event is what makes this view receive the following
                // move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    private float fraction(int value) {
        // A max of zero or less gives 0, which avoids dividing by zero. Results are clamped to
        // 0..1, so a progress above max draws a full bar.
        return max <= 0 ? 0f : Math.max(0f, Math.min(1f, value / (float) max));
    }

    private void trackTouch(float x) {
        float thumb = 6 * density;
        float left = getPaddingLeft() + thumb;
        float width = getWidth() - getPaddingRight() - thumb - left;
        // With left 12 and width 276, a touch at x 150 gives 138/276 = 0.5, and with max 100 the
        // value is 50. Touches beyond either end clamp to 0 or max.
        float fraction = width <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - left) / width));
        int value = Math.round(fraction * max);
        // Only a changed value redraws and notifies, so small moves within one step send no
        // repeated callbacks.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, value, true);
            }
        }
    }
}
