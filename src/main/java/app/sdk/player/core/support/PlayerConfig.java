package app.sdk.player.core.support;

import app.sdk.player.core.config.ConfigDelegate;

/**
 * Holder of the player's config.
 */
public class PlayerConfig {
    public static final ConfigDelegate config = new ConfigDelegate();
}
