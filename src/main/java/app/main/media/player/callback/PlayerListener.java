package app.main.media.player.callback;

/**
 * What a player tells the page about its playback.
 */
public interface PlayerListener {
    void onBuffering(boolean buffering);

    void onError(int what, int extra, String message);

    void onFullscreenChanged(boolean fullscreen);

    void onNetworkChanged(int from, int to);

    void onPlayFinished();

    /**
     * Info from the kernel: what is its code (904 the first frame shown), extra its detail.
     */
    void onPlayerEvent(int what, int extra);

    void onPrepared();

    void onProgressChanged(int progress);

    void onRelease();

    void onRetry();

    void onSeekComplete();

    void onSpeedChanged(int from, int to);

    void onStart();

    void onVideoSizeChanged(int width, int height, int extra);

    void onVideoStart();

    /**
     * The progress tick while playing, in seconds: position, buffered up to, duration.
     */
    void onProgress(int position, int buffered, int duration);

    /**
     * The player paused.
     */
    void onPause();

    /**
     * A paused player plays again.
     */
    void onResume();

    /**
     * The player stopped at position (seconds).
     */
    void onStop(int position);
}
