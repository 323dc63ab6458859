/*
 * Single-method sink for PlayerEvents; a method reference such as dispatcher::dispatch fits it.
 */
package app.core.media.player.message;

import app.core.media.kernel.event.PlayerEvent;

public interface MessageSender {
    void send(PlayerEvent event);
}
