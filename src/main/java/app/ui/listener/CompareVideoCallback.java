package app.ui.listener;

import app.videoplayer.callback.VideoPlayerCallback;

import com.baidu.lingjing.app.CompareVideoActivity;

/**
 * Mirrors this panel's controls onto playerA; the landscape switch opens the detail view for playerB.
 */
public class CompareVideoCallback extends VideoPlayerCallback {
    public final CompareVideoActivity activity;

    public CompareVideoCallback(CompareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayPauseClick() {
        // Toggles playerA: a playing player is paused, any other is started; a null one is skipped.
        if (activity.playerA != null && activity.playerA.isPlaying()) {
            activity.playerA.pause();
        } else if (activity.playerA != null) {
            activity.playerA.play();
        }
    }

    @Override
    public void onResume() {
        if (activity.playerA != null) {
            activity.playerA.setPaused(true);
        }
        activity.toggleControls();
    }

    @Override
    public void onSeek(int position) {
        // Each seek is repeated on playerA at the same position; nothing happens when playerA is
        // null.
        if (activity.playerA != null) {
            activity.playerA.seekTo(position);
        }
    }

    @Override
    public void onLandscapeSwitchClick() {
        CompareVideoActivity.openDetail(activity, activity.playerB);
    }
}
