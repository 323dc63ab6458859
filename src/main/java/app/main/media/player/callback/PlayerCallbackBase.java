package app.main.media.player.callback;

/**
 * Type of VideoPlayerBase.callbackManager; the holder a player uses extends it.
 */
public abstract class PlayerCallbackBase {
}
