package app.core.media.player.control;

import android.text.TextUtils;

import app.core.BaseModel;
import app.core.VideoPlayerBase;
import app.core.media.player.message.MessageSender;

/**
 * A way for events out of the player: sender takes them (none when it is null), and the model
 * state goes to the bound player.
 */
public class ControlChannel {
    public MessageSender sender;
    public VideoPlayerBase player;

    public ControlChannel(VideoPlayerBase player, MessageSender sender) {
        this.player = player;
        this.sender = sender;
    }

    /**
     * A ready model makes the bound player load its url.
     */
    public void sendState(BaseModel model) {
        if (player != null && model.ready) {
            player.startPlayback(false);
        }
    }

    public void unbind(String sessionId) {
        if (player != null && TextUtils.equals(player.sessionId, sessionId)) {
            player = null;
        }
    }
}
