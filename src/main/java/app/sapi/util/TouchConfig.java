/*
 * Mutable drag state that DragTouchHandler sets and clears.
 */
package app.sapi.util;

public final class TouchConfig {

    public boolean dragging;

}
