package app.core.media.kernel.layer;

import android.content.Context;
import android.view.View;

import app.core.EventDispatcher;
import app.core.VideoPlayerBase;
import app.core.media.kernel.event.PlayerEvent;
import app.core.media.kernel.state.PlayerState;

/**
 * One control inside a layer. The layer sets player, context and dispatcher, calls initView, and
 * adds getView() to its own view; then it passes on the events and state changes it gets.
 */
public abstract class LayerElement {
    public EventDispatcher dispatcher;
    private VideoPlayerBase mPlayer;
    private Context mContext;

    public abstract View getView();

    public void initView() {
    }

    public void attach(VideoPlayerBase player, Context context) {
        this.mPlayer = player;
        this.mContext = context;
        this.dispatcher = player.dispatcher;
    }

    public Context getContext() {
        return mContext;
    }

    public VideoPlayerBase getPlayer() {
        return mPlayer;
    }

    /**
     * Only enabled elements are attached.
     */
    public boolean isEnabled() {
        return true;
    }

    public void onVisibilityChanged(int visibility) {
        getView().setVisibility(visibility);
    }

    public void onEvent(PlayerEvent event) {
    }

    public void onPlayerStateChanged(PlayerState status, PlayerState old) {
    }
}
