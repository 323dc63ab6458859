/*
 * Holds one VideoPlayerCallback and one PlayerListener for a player; setCallback replaces the
 * callback, and release clears both references.
 */
package app.videoplayer.callback;

import app.main.media.player.callback.PlayerCallbackBase;
import app.main.media.player.callback.PlayerListener;

public final class PlayerCallbackHolder extends PlayerCallbackBase {
    /**
     * Replaced by setCallback and null after release.
     */
    public VideoPlayerCallback callback;
    /**
     * Public and assigned directly; release sets it back to null.
     */
    public PlayerListener listener;

    public final void setCallback(VideoPlayerCallback videoPlayerCallback) {
        this.callback = videoPlayerCallback;
    }

    /**
     * Drops the callback and the listener.
     */
    public final void release() {
        this.callback = null;
        this.listener = null;
    }
}
