/*
 * Layer element that shows or hides a centered VideoCacheView over the player. initView must run
 * first: it builds the FrameLayout container and the cache view, and every later method throws if
 * those fields are still null. A change to the PLAYING, PAUSE or STOP state hides the view.
 * Control start events and info events carrying 701 show it, while control stop events and other
 * info events hide it.
 */
package app.videoplayer.control;

import android.view.View;
import android.widget.FrameLayout;

import app.video.evaluation.controller.VideoCacheView;
import app.core.media.kernel.event.PlayerEvent;
import app.core.media.kernel.layer.LayerElement;
import app.core.media.kernel.state.PlayerState;

import kotlin.jvm.internal.Intrinsics;

public final class CacheOverlayView extends LayerElement {
    /**
     * Both fields stay null until initView assigns them.
     */
    public FrameLayout container;
    public VideoCacheView bdVideoCacheView;

    @Override
    public View getView() {
        FrameLayout frameLayout = this.container;
        if (frameLayout != null) {
            return frameLayout;
        }
        // Calling getView before initView throws.
        Intrinsics.throwUninitializedPropertyAccessException("container");
        throw null;
    }

    @Override
    public void initView() {
        this.container = new FrameLayout(getContext());
        // Starts invisible (4); later events switch it between visible (0) and invisible (4)
        // through setCacheVisibility.
        this.bdVideoCacheView = new VideoCacheView(getContext());
        VideoCacheView videoCacheView = this.bdVideoCacheView;
        if (videoCacheView != null) {
            videoCacheView.setVisibility(4);
            // Wrap-content size with center gravity (17) keeps the cache view centered in the
            // container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 17;
            FrameLayout frameLayout = this.container;
            if (frameLayout != null) {
                VideoCacheView videoCacheView2 = this.bdVideoCacheView;
                if (videoCacheView2 != null) {
                    frameLayout.addView(videoCacheView2, layoutParams);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("bdVideoCacheView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("container");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("bdVideoCacheView");
            throw null;
        }
    }

    @Override
    public void onPlayerStateChanged(PlayerState playerState, PlayerState playerState2) {
        // Only the new state is checked; the previous state is ignored, and any other new state
        // leaves visibility unchanged.
        if (playerState == PlayerState.PLAYING || playerState == PlayerState.PAUSE || playerState == PlayerState.STOP) {
            VideoCacheView videoCacheView = this.bdVideoCacheView;
            if (videoCacheView != null) {
                videoCacheView.setCacheVisibility(4);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("bdVideoCacheView");
                throw null;
            }
        }
    }

    @Override
    public void onEvent(PlayerEvent playerEvent) {
        VideoCacheView videoCacheView;
        String type = playerEvent.action;
        // The hash code selects a branch and equals confirms it, so a different action with a
        // colliding hash still ends in a return. Unknown actions change nothing.
        int hashCode = type.hashCode();
        if (hashCode == 723345051) {
            if (type.equals("control_event_start")) {
                videoCacheView = this.bdVideoCacheView;
                if (videoCacheView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bdVideoCacheView");
                    throw null;
                }
            } else {
                return;
            }
        } else if (hashCode != 1370689931) {
            if (hashCode == 1547354793 && type.equals("control_event_stop")) {
                videoCacheView = this.bdVideoCacheView;
                if (videoCacheView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bdVideoCacheView");
                    throw null;
                }
                videoCacheView.setCacheVisibility(4);
                return;
            } else {
                return;
            }
        } else if (type.equals("player_event_on_info")) {
            // Reads the int at index 1. For example, 701 falls through to the shared call at the
            // end with visibility 0, while any other value hides the view at once.
            if (701 == playerEvent.getInt(1)) {
                videoCacheView = this.bdVideoCacheView;
                if (videoCacheView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bdVideoCacheView");
                    throw null;
                }
            } else {
                videoCacheView = this.bdVideoCacheView;
                if (videoCacheView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bdVideoCacheView");
                    throw null;
                }
                videoCacheView.setCacheVisibility(4);
                return;
            }
        } else {
            return;
        }
        // Reached only from the control start branch and the 701 info branch, and both of them
        // show the view.
        videoCacheView.setCacheVisibility(0);
    }
}
