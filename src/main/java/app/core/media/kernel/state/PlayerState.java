package app.core.media.kernel.state;

/**
 * Playback states; PREPARING, PREPARED and PLAYING hold ordinals 1 to 3.
 */
public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSE, COMPLETE, STOP, ERROR;

    /**
     * True while a video is loaded and neither finished, stopped nor failed.
     */
    public static boolean isActive(PlayerState state) {
        return state == PREPARING || state == PREPARED || state == PLAYING || state == PAUSE;
    }
}
