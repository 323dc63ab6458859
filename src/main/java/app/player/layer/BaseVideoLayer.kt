/*
 * Narrows getPlayer to SeriesVideoPlayer and, on release, clears every pending callback and
 * message on the layer's handler.
 */
package app.player.layer

import app.video.series.SeriesVideoPlayer
import com.app.media.core.layer.BaseLayer

abstract class BaseVideoLayer : BaseLayer() {
    override fun getPlayer(): SeriesVideoPlayer {
        return super.getPlayer() as SeriesVideoPlayer
    }

    override fun release() {
        super.release()
        handler.removeCallbacksAndMessages(null)
    }
}
