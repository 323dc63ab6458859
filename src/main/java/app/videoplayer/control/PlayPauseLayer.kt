/*
 * Drives a play/pause toggle: player states and player events pick the icon, and a click starts,
 * pauses or replays the player before telling the player's callback. The view is created only in
 * initView, so initView must run before getView, whose !! would otherwise throw.
 */
package app.videoplayer.control

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.core.media.kernel.event.PlayerEvent
import app.core.media.kernel.layer.LayerElement
import app.core.media.kernel.state.PlayerState
import app.sapi.util.SapiUtils
import app.video.series.SeriesVideoPlayer
import com.baidu.lingjing.app.R

class PlayPauseLayer : LayerElement(), View.OnClickListener {
    var playPauseView: ImageView? = null

    override fun getView(): View {
        return playPauseView!!
    }

    override fun initView() {
        if (playPauseView == null) {
            playPauseView = ImageView(context)
        }

        playPauseView?.run {
            val size = SapiUtils.dipToPxFromView(this, 42f)
            layoutParams = ViewGroup.LayoutParams(size, size)
            setOnClickListener(this@PlayPauseLayer)
        }
    }

    override fun onPlayerStateChanged(status: PlayerState, old: PlayerState) {
        // 序号 1-3 的状态显示暂停图标
        when (status) {
            PlayerState.PREPARING, PlayerState.PREPARED, PlayerState.PLAYING -> {
                // Passing true shows the pause icon, because the player is playing or about to
                // play.
                updatePlayIcon(true)
            }
            else -> {
                updatePlayIcon(false)
            }
        }
    }

    override fun getPlayer(): SeriesVideoPlayer {
        return super.getPlayer() as SeriesVideoPlayer
    }

    override fun onEvent(event: PlayerEvent) {
        when (event.action) {
            "player_event_on_info" -> {
                val what = event.getInt(1)
                // Info codes 904 and 956 always switch to the pause icon, while 702 does so only
                // when the player also reports completed; other codes leave the icon as it is.
                if (what == 904 ||
                    what == 956 ||
                    (what == 702 && player.isCompleted)
                ) {
                    updatePlayIcon(true)
                }
            }

            "control_event_resume" -> {
                updatePlayIcon(true)
            }

            "control_event_pause" -> {
                updatePlayIcon(false)
            }

            "control_event_status_sync" -> {
                // Reads the player's own isPlaying instead of trusting the event, so the icon is
                // resynchronised.
                updatePlayIcon(player.isPlaying)
            }
        }
    }

    override fun onVisibilityChanged(visibility: Int) {
        // A show request while playing with a step pending is ignored and the current visibility
        // is kept; any other request, including a hide, is applied.
        if (visibility == View.VISIBLE && player.isPlaying && player.isStepPending) {
            // 保持当前可见性
        } else {
            getView().visibility = visibility
        }
    }

    fun updatePlayIcon(isPause: Boolean) {
        // No-op before initView has created the view.
        playPauseView ?: return
        if (isPause) {
            playPauseView!!.setImageResource(R.drawable.bdvideoplayer_pause)
        } else {
            playPauseView!!.setImageResource(R.drawable.bdvideoplayer_play)
        }
    }

    override fun onClick(v: View?) {
        val player = player
        // Completed is checked first, so a finished video restarts through play(1) rather than
        // start().
        if (player.isCompleted) {
            player.play(1)
        } else if (player.isPlaying) {
            player.pause()
        } else {
            player.start()
        }
        player.callbacks.callback?.onPlayPauseClick()
    }
}
