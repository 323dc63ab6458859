package com.app.media.core.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.core.VideoPlayerBase;
import app.core.media.kernel.event.PlayerEvent;
import app.core.media.kernel.state.PlayerState;

/**
 * A layer over the video. The player attaches it, hands it the events whose category
 * getSupportedTypes() lists, routed by kind, and tells it about state changes.
 */
public abstract class BaseLayer {
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseLayer.this.handleMessage(msg);
        }
    };
    private VideoPlayerBase mPlayer;
    private Context mContext;

    public void attach(VideoPlayerBase player) {
        this.mPlayer = player;
        this.mContext = player.getContext();
    }

    public VideoPlayerBase getPlayer() {
        return mPlayer;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The view the player puts over the video; none by default.
     */
    public View getContentView() {
        return null;
    }

    public int[] getSupportedTypes() {
        return new int[]{PlayerEvent.TYPE_CONTROL, PlayerEvent.TYPE_LAYER, PlayerEvent.TYPE_PLAYER, PlayerEvent.TYPE_OTHER};
    }

    /**
     * Runs once the layer is attached and built.
     */
    public void onAttach() {
    }

    /**
     * Control and player events go to their own hooks, every other supported one to onLayerEvent.
     */
    public void onEvent(PlayerEvent event) {
        for (int type : getSupportedTypes()) {
            if (type == event.type) {
                if (type == PlayerEvent.TYPE_CONTROL) {
                    onControlEvent(event);
                } else if (type == PlayerEvent.TYPE_PLAYER) {
                    onPlayerEvent(event);
                } else {
                    onLayerEvent(event);
                }
                return;
            }
        }
    }

    public void onControlEvent(PlayerEvent event) {
    }

    public void onLayerEvent(PlayerEvent event) {
    }

    public void onPlayerEvent(PlayerEvent event) {
    }

    public void onStateChanged(PlayerState oldState, PlayerState newState) {
    }

    public void handleMessage(Message message) {
    }

    /**
     * To the player's other layers.
     */
    public void sendEvent(PlayerEvent event) {
        mPlayer.dispatcher.dispatch(event, this);
    }

    public void release() {
    }

    public void destroy() {
        release();
        handler.removeCallbacksAndMessages(null);
    }
}
