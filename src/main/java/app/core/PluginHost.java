package app.core;

/**
 * A player plugin, known to the player's plugin manager and to the dispatcher it is registered
 * with.
 */
public class PluginHost {
    public EventDispatcher host;
    public VideoPlayerBase.PluginManager manager;

    /**
     * The event ids it is registered for: none.
     */
    public int[] ids() {
        return null;
    }

    /**
     * The player whose manager holds it, or null.
     */
    public VideoPlayerBase kernel() {
        return manager == null ? null : manager.host;
    }
}
