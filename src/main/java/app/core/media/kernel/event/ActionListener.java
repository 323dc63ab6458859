/*
 * Single-method callback taking one PlayerEvent; usable as a lambda.
 */
package app.core.media.kernel.event;

public interface ActionListener {
    void onAction(PlayerEvent event);
}
