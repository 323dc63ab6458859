/*
 * Layer element whose lazily created mute button mirrors and changes the static
 * VideoPlayerBase.globalMuted flag. initView sizes the button, derives the starting mute state
 * from that flag and the volume, and applies it to the attached player. Clicks and some
 * volume-change events go through toggleMute. toggleMute flips the global flag, updates the player
 * and the icon, and passes an action_mute_sync_to_all_player event to PlayerSync's listener when
 * one is set. updateVisibility decides from the global flag, the player's readiness and state, and
 * the muted field whether the button is shown.
 */
package app.videoplayer.control;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.net.client.HttpClient;
import app.core.PlayerSync;
import app.core.VideoPlayerBase;
import app.core.media.kernel.event.ActionListener;
import app.core.media.kernel.event.EventFactory;
import app.core.media.kernel.event.PlayerEvent;
import app.core.media.kernel.layer.LayerElement;
import app.core.media.kernel.state.PlayerState;
import app.sapi.util.SapiUtils;
import kotlin.LazyKt;

import com.baidu.lingjing.app.R;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class VolumeControlView extends LayerElement implements View.OnClickListener {
    /**
     * Kotlin Lazy holder. The ImageView is built on the first getMuteButton call with whatever
     * getContext returns at that moment.
     */
    public final Lazy muteButton$delegate;
    /**
     * True while the last reported state was IDLE. Any other state clears it, control_event_start
     * clears it, and only updateVisibility reads it.
     */
    public boolean muted;

    public VolumeControlView() {
        final class MuteButtonFactory extends Lambda<ImageView> implements Function0<ImageView> {
            MuteButtonFactory() {
                super(0);
            }

            @Override
            public ImageView invoke() {
                return new ImageView(VolumeControlView.this.getContext());
            }
        }
        this.muteButton$delegate = LazyKt.lazy(new MuteButtonFactory());
    }

    @Override
    public View getView() {
        return getMuteButton();
    }

    @Override
    public void initView() {
        ImageView muteButton = getMuteButton();
        // 16 dp converted to pixels is used for both sides, giving a square button.
        int dpToPx = SapiUtils.dipToPxFromView(muteButton, 16.0f);
        muteButton.setLayoutParams(new ViewGroup.LayoutParams(dpToPx, dpToPx));
        muteButton.setOnClickListener(this);
        int volume = HttpClient.getVolume(getContext());
        VideoPlayerBase player = getPlayer();
        if (player == null) {
            // initView needs an attached player and throws NullPointerException without one.
            throw null;
        }
        // Example: with globalMuted false and volume 0 the player still starts muted; with
        // globalMuted true it starts muted at any volume. The global flag itself is left unchanged
        // here.
        boolean mute = VideoPlayerBase.globalMuted || volume <= 0;
        player.setMuted(mute);
        updateMuteIcon(mute);
        updateVisibility();
    }

    @Override
    public void onPlayerStateChanged(PlayerState state, PlayerState old) {
        // Only IDLE sets the muted flag; any other state clears it.
        this.muted = state == PlayerState.IDLE;
        updateVisibility();
    }

    @Override
    public void onEvent(PlayerEvent playerEvent) {
        String type = playerEvent.action;
        int hashCode = type.hashCode();
        if (hashCode != 723345051) {
            if (hashCode != 1822725860) {
                return;
            }
            if (type.equals("system_event_volume_changed")) {
                // Volume changes are acted on only while the player is neither in STOP nor ready.
                if (getPlayer().getState() != PlayerState.STOP && !getPlayer().isReady()) {
                    int volume = playerEvent.getInt(4);
                    // The icon follows the reported volume from index 4: any positive value shows
                    // mute off, and zero or below shows mute on.
                    if (volume > 0) {
                        updateMuteIcon(false);
                    } else {
                        updateMuteIcon(true);
                    }
                    // Toggles only when the global flag disagrees with the volume. Muted with
                    // volume 3 unmutes, and unmuted with volume 0 mutes. A negative volume shows
                    // the mute icon but toggles nothing.
                    if ((VideoPlayerBase.globalMuted && volume > 0) || (!VideoPlayerBase.globalMuted && volume == 0)) {
                        toggleMute();
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        } else if (type.equals("control_event_start")) {
            // Without global mute, clearing the flag makes updateVisibility below hide the button.
            this.muted = false;
        } else {
            return;
        }
        updateVisibility();
    }

    /**
     * Visible (0) or gone (8). With global mute on, the player state decides; otherwise the muted
     * field alone decides.
     */
    public final void updateVisibility() {
        if (VideoPlayerBase.globalMuted) {
            VideoPlayerBase player = getPlayer();
            // With global mute on, the button shows only while the player is not ready and is in
            // neither ERROR nor STOP; otherwise it falls through to gone.
            if (!player.isReady() && player.getState() != PlayerState.ERROR && player.getState() != PlayerState.STOP) {
                getMuteButton().setVisibility(0);
                return;
            }
        } else if (this.muted) {
            getMuteButton().setVisibility(0);
            return;
        }
        getMuteButton().setVisibility(8);
    }

    public void toggleMute() {
        boolean mute = false;
        // The system volume is raised first only when unmuting from a reported volume of zero.
        if (VideoPlayerBase.globalMuted && HttpClient.getVolume(getContext()) == 0) {
            // Unmuting at zero volume: raise the music stream to 35% of its maximum.
            Context context = getContext();
            Context maxVolumeContext = getContext();
            Object maxVolumeService;
            if (maxVolumeContext != null) {
                maxVolumeService = maxVolumeContext.getSystemService("audio");
            } else {
                maxVolumeService = null;
            }
            AudioManager maxVolumeManager;
            if (maxVolumeService instanceof AudioManager) {
                maxVolumeManager = (AudioManager) maxVolumeService;
            } else {
                maxVolumeManager = null;
            }
            // Example: a maximum of 15 gives (int)(15 * 0.35) = 5. Without an AudioManager the -1
            // fallback gives 0, but then the volume is never set.
            int volume = (int) ((maxVolumeManager != null ? maxVolumeManager.getStreamMaxVolume(3) : -1) * 0.35);
            Object systemService;
            if (context != null) {
                systemService = context.getSystemService("audio");
            } else {
                systemService = null;
            }
            AudioManager audioManager;
            if (systemService instanceof AudioManager) {
                audioManager = (AudioManager) systemService;
            } else {
                audioManager = null;
            }
            if (audioManager != null) {
                audioManager.setStreamVolume(3, volume, 8);
            }
        }
        // The new state is the opposite of the current global flag.
        if (!VideoPlayerBase.globalMuted) {
            mute = true;
        }
        updateMuteIcon(mute);
        VideoPlayerBase player = getPlayer();
        if (player == null) {
            throw null;
        }
        // The static flag is shared by every VideoPlayerBase instance, so later initView and
        // updateVisibility calls on other elements see the change.
        VideoPlayerBase.globalMuted = mute;
        player.setMuted(mute);
        PlayerSync playerSync = PlayerSync.Holder.instance;
        // The sync event is obtained even when no listener is registered, and it is only delivered
        // if one is.
        PlayerEvent syncEvent = EventFactory.obtainEvent("action_mute_sync_to_all_player");
        ActionListener listener = playerSync.listener;
        if (listener != null) {
            listener.onAction(syncEvent);
        }
    }

    public final ImageView getMuteButton() {
        return (ImageView) this.muteButton$delegate.getValue();
    }

    /**
     * Shows the mute_on drawable when mute is true and the mute_off drawable otherwise.
     */
    public final void updateMuteIcon(boolean mute) {
        ImageView muteButton;
        int iconRes;
        if (mute) {
            muteButton = getMuteButton();
            iconRes = R.drawable.bdvideoplayer_mute_on;
        } else {
            muteButton = getMuteButton();
            iconRes = R.drawable.bdvideoplayer_mute_off;
        }
        muteButton.setImageResource(iconRes);
    }

    @Override
    public void onClick(View view) {
        // Only clicks on this element's own button toggle. The explicit updateVisibility call is
        // needed because toggleMute does not refresh visibility itself.
        if (Intrinsics.areEqual(view, getMuteButton())) {
            toggleMute();
            updateVisibility();
        }
    }
}
