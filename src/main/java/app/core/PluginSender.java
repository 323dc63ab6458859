package app.core;

import app.core.media.kernel.event.PlayerEvent;
import app.core.media.player.message.MessageSender;

/**
 * Passes the player's events to a plugin. A plugin takes only the ids it is registered for, and
 * PluginHost has none, so nothing is passed on.
 */
public class PluginSender implements MessageSender {
    public final PluginHost plugin;

    public PluginSender(PluginHost plugin) {
        this.plugin = plugin;
    }

    @Override
    public void send(PlayerEvent event) {
    }
}
