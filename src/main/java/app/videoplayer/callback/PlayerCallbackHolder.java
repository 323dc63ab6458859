package app.videoplayer.callback;

import app.main.media.player.callback.PlayerCallbackBase;

public final class PlayerCallbackHolder extends PlayerCallbackBase {
    public VideoPlayerCallback callback;

    /**
     * Replaces any earlier callback, null included.
     */
    public final void setCallback(VideoPlayerCallback videoPlayerCallback) {
        this.callback = videoPlayerCallback;
    }
}
