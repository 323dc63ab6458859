package app.player.layer

import app.core.media.kernel.event.PlayerEvent
import com.app.media.core.layer.BaseLayer

/**
 * Carries the controls' requests to the player: layer_event_seek seeks to its key 1 (seconds).
 */
class ControlCallback : BaseLayer() {
    override fun onLayerEvent(event: PlayerEvent) {
        if (event.action == "layer_event_seek") {
            player.seekTo(event.getInt(1))
        }
    }
}
