/*
 * Base activity for screens that host one SeriesVideoPlayer. onCreate fixes the order: the content
 * view from getLayoutId, then the subclass's createPlayer, createFrameLayout and initViews, then
 * bindPlayer, which gives playbackSource to the player, attaches it to getContainer() and starts
 * playback. Pause and resume move the player between background and foreground, and the back key
 * goes to onBackPressed. onDestroy stops and unregisters a player that has a kernel session, sends
 * stop events on both control channels, and releases the player.
 */
package app.ui.detail.player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import app.video.series.SeriesVideoPlayer;
import app.videoplayer.callback.PlayerCallbackHolder;
import app.video.model.VideoPageInfo;
import app.core.StatsReporter;
import app.core.VideoPlayerBase;
import app.core.media.kernel.event.EventFactory;
import app.core.media.kernel.event.PlayerEvent;
import app.core.media.player.control.ControlChannel;
import app.core.media.player.message.MessageSender;

@SuppressLint("Registered")
public abstract class PlayerBaseActivity extends ComponentActivity {

    /**
     * Must be set before bindPlayer runs, at the latest in initViews; otherwise no series is set
     * and nothing plays.
     */
    public VideoPageInfo playbackSource;

    public ViewGroup container;

    public SeriesVideoPlayer player;

    public PlayerBaseActivity() {
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract SeriesVideoPlayer createPlayer();

    public abstract ViewGroup getContainer();

    public abstract FrameLayout createFrameLayout();

    /**
     * Returns the field as is; it is null until createPlayer has run in onCreate.
     */
    public final SeriesVideoPlayer getPlayer() {
        SeriesVideoPlayer player = this.player;
        return player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The player exists before initViews, so subclass setup can reach it through getPlayer.
        SeriesVideoPlayer newPlayer = this.createPlayer();
        this.player = newPlayer;
        this.container = this.createFrameLayout();
        this.initViews();
        this.bindPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SeriesVideoPlayer videoPlayer = this.getPlayer();
        // A stats event named stop() is reported on every destroy, before the kernel session
        // check.
        StatsReporter.report(videoPlayer.statsEvent("stop()"));
        // Stop playback and send stop events to both control channels
        if (videoPlayer.kernelSession != null) {
            videoPlayer.stop();
            int playerId = videoPlayer.playerId;
            videoPlayer.playerManager.unregister(playerId);
            ControlChannel controlChannel = videoPlayer.controlChannel;
            PlayerEvent stopEvent = EventFactory.obtainEvent("control_event_stop");
            MessageSender sender = controlChannel.sender;
            if (sender != null) {
                sender.send(stopEvent);
            }
            ControlChannel internalChannel = videoPlayer.internalChannel;
            PlayerEvent syncStopEvent = EventFactory.obtainEvent("internal_sync_control_event_stop");
            syncStopEvent.type = 1;
            MessageSender internalSender = internalChannel.sender;
            if (internalSender != null) {
                internalSender.send(syncStopEvent);
            }
            // Cleared so that no frame step stays pending after stop.
            videoPlayer.isStepPending = false;
        }
        // Release and deactivation run whether or not a kernel session existed.
        videoPlayer.releasable.release();
        videoPlayer.active = false;

        PlayerCallbackHolder holder = this.getPlayer().getCallbacks();
        // The listener is cleared so the callback holder keeps none after destroy.
        holder.listener = null;

        this.getPlayer().setDetached(true);
        this.getPlayer().releasePlayer();
    }

    public void bindPlayer() {
        VideoPageInfo source = this.playbackSource;
        if (source != null) {
            this.getPlayer().setVideoSeries(source);
            // Without a container the series is still set, but the player is neither attached nor
            // started.
            if (this.getContainer() != null) {
                VideoPlayerBase basePlayer = this.getPlayer();
                ViewGroup group = this.getContainer();
                basePlayer.attachToContainer(group);
                this.getPlayer().play();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to onBackPressed and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause passes false and onResume passes true, so the player tracks whether the activity
        // is in the foreground.
        this.getPlayer().goBackOrForeground(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getPlayer().goBackOrForeground(true);
    }

}
