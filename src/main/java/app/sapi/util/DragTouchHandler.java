/*
 * Turns touch events into horizontal drag callbacks once a move passes the system touch slop. Raw
 * screen positions are saved after each handled down or move. The shared TouchConfig.dragging flag
 * is cleared on down and up, and set once a move clears the threshold. The slop comes lazily from
 * TouchSlopProvider on first use.
 */
package app.sapi.util;

import android.content.Context;
import android.view.MotionEvent;

import kotlin.LazyKt;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

public final class DragTouchHandler {

    public final Context context;
    public final TouchConfig config;
    public final OnDragListener listener;
    /**
     * Lazy slop, first read on a move made while not yet dragging.
     */
    public final Lazy touchSlop$delegate;
    public float lastX;
    public float lastY;

    /**
     * Flag bit 2 replaces config with a new TouchConfig and bit 4 forces listener to null; the
     * null checks run after these substitutions.
     */
    public DragTouchHandler(
            Context context,
            TouchConfig config,
            OnDragListener listener,
            int flag
    ) {
        if ((flag & 2) != 0) {
            config = new TouchConfig();
        }
        if ((flag & 4) != 0) {
            listener = null;
        }
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(config, "config");
        this.context = context;
        this.config = config;
        this.listener = listener;
        this.touchSlop$delegate = LazyKt.lazy(new TouchSlopProvider(this));
    }

    public final void onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // The mask keeps only the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.config.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dx is previous minus current position, so a move to the right gives a negative
                // value.
                float dx = lastX - event.getRawX();
                float dy = lastY - event.getRawY();
                if (!this.config.dragging) {
                    // The squared distance is compared with the slop itself, not its square: slop
                    // 8 with a 3 px move gives 9, so dragging starts. Returning skips the position
                    // update, so small moves add up from the last saved point.
                    if ((dx * dx) + (dy * dy) < (int) this.touchSlop$delegate.getValue()) {
                        return;
                    }
                }
                this.config.dragging = true;
                OnDragListener listener = this.listener;
                if (listener != null) {
                    listener.onDrag(dx);
                }
                break;
            // Up returns before saving a position, and any other action is ignored.
            case MotionEvent.ACTION_UP:
                this.config.dragging = false;
                return;
            default:
                return;
        }
        this.lastX = event.getRawX();
        this.lastY = event.getRawY();

    }

    public interface OnDragListener {
        void onDrag(float dx);
    }

}
