/*
 * PlayerListener whose overridden callbacks all do nothing, so a subclass overrides only the
 * events it needs and inherits empty bodies for the rest.
 */
package app.videoplayer.callback;

import app.main.media.player.callback.PlayerListener;

public class NoOpPlayerListener implements PlayerListener {
    @Override
    public void onBuffering(boolean buffering) {
    }

    /**
     * Errors are dropped as well: what, extra and message are ignored unless a subclass overrides
     * this.
     */
    @Override
    public void onError(int what, int extra, String message) {
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
    }

    @Override
    public void onNetworkChanged(int from, int to) {
    }

    @Override
    public void onPlayFinished() {
    }

    @Override
    public void onPlayerEvent(int what, int extra) {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onSpeedChanged(int from, int to) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int extra) {
    }

    @Override
    public void onVideoStart() {
    }

    /**
     * Arguments arrive as position, buffered, duration, which differs from the position, duration,
     * buffered order of VideoPlayerCallback.progress.
     */
    @Override
    public void onProgress(int position, int buffered, int duration) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop(int position) {
    }
}
