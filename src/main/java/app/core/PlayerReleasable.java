package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The progress ticker: message 1 syncs the player's progress, and again every 500 ms while it
 * plays; release() stops it.
 */
public class PlayerReleasable {
    public final Handler handler;

    public PlayerReleasable(final VideoPlayerBase player) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    player.syncProgress();
                    if (player.isPlaying()) {
                        sendEmptyMessageDelayed(1, 500);
                    }
                }
            }
        };
    }

    public void release() {
        handler.removeMessages(1);
    }
}
