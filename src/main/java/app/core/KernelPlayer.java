package app.core;

import android.content.Context;
import android.view.View;

import com.baidu.cyberplayer.sdk.CyberVideoView;

/**
 * The kernel's video view. Durations here are in seconds, the view's in milliseconds.
 */
public class KernelPlayer {
    public final CyberVideoView videoView;
    public boolean loading;

    public KernelPlayer(Context context) {
        this.videoView = new CyberVideoView(context);
    }

    public View view() {
        return videoView;
    }

    public int getDuration() {
        return videoView.getDuration() / 1000;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
