/*
 * Base class of empty hooks for player UI and progress events; subclasses override only the ones
 * they need.
 */
package app.videoplayer.callback;

public class VideoPlayerCallback {
    public void onBackClick() {
    }

    public void onPlayPauseClick() {
    }

    public void onResume() {
    }

    public void onSeek(int position) {
    }

    public void onLandscapeSwitchClick() {
    }

    /**
     * The order is position, duration, buffered.
     */
    public void progress(int position, int duration, int buffered) {
    }

    public void onBackOrForeground(boolean foreground) {
    }
}
