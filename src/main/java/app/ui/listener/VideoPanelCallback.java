package app.ui.listener;

import app.videoplayer.callback.VideoPlayerCallback;

import com.baidu.lingjing.app.CompareVideoActivity;

/**
 * Mirrors this panel's controls onto playerB; the landscape switch opens the detail view for playerA.
 */
public class VideoPanelCallback extends VideoPlayerCallback {
    public final CompareVideoActivity activity;

    public VideoPanelCallback(CompareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayPauseClick() {
        // Toggles playerB: a playing player is paused, any other is started; a null one is skipped.
        if (activity.playerB != null && activity.playerB.isPlaying()) {
            activity.playerB.pause();
        } else if (activity.playerB != null) {
            activity.playerB.play();
        }
    }

    @Override
    public void onResume() {
        if (activity.playerB != null) {
            // playerB is marked paused before the controls are toggled.
            activity.playerB.setPaused(true);
        }
        activity.toggleControls();
    }

    @Override
    public void onSeek(int position) {
        // Each seek is repeated on playerB at the same position; nothing happens when playerB is
        // null.
        if (activity.playerB != null) {
            activity.playerB.seekTo(position);
        }
    }

    @Override
    public void onLandscapeSwitchClick() {
        CompareVideoActivity.openDetail(activity, activity.playerA);
    }
}
