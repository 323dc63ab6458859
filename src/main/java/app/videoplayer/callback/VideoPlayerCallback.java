package app.videoplayer.callback;

/**
 * Every hook is empty, so subclasses override only the events they need.
 */
public class VideoPlayerCallback {
    public void onReady() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onProgress(int progress) {
    }

    public void onStop() {
    }

    public void progress(int position, int duration, int buffered) {
    }

    public void onBackOrForeground(boolean foreground) {
    }
}
