/*
 * Tracks one gesture from each ACTION_DOWN, which saves the finger and view positions. Moves past
 * threshold turn on dragging, and the view then follows the finger's offset from the saved
 * position. A release without dragging counts as a click.
 */
package app.sdk.address.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag the view it is set on, once the finger has moved more than threshold pixels.
 */
public class DragTouchListener implements View.OnTouchListener {
    private final float threshold;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public DragTouchListener(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the offset stays right while the view itself moves.
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = v.getTranslationX();
                startTranslationY = v.getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Example: with threshold 10, a move of 6 right and 8 down gives a hypot of
                // exactly 10, which is not more, so no drag starts yet. Once set, the flag stays
                // on for the rest of the gesture.
                if (!dragging && Math.hypot(dx, dy) > threshold) {
                    dragging = true;
                }
                if (dragging) {
                    v.setTranslationX(startTranslationX + dx);
                    v.setTranslationY(startTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    v.performClick();
                }
                dragging = false;
                return true;
            // Cancel and other actions end the drag and leave the event unhandled.
            default:
                dragging = false;
                return false;
        }
    }
}
