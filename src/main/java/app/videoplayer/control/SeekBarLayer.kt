/*
 * Wraps a seek bar with position and duration labels. Player events push position, duration,
 * buffering and layout changes into it, and releasing a drag turns the final progress into a
 * layer_event_seek for the dispatcher plus an onSeek callback. The view is created once in
 * initView, so getView must not be called before that.
 */
package app.videoplayer.control

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.video.evaluation.controller.SeekBarProgressView
import app.core.AppGlobals
import app.core.media.kernel.event.EventFactory
import app.core.media.kernel.event.PlayerEvent
import app.core.media.kernel.layer.LayerElement
import app.sapi.util.SapiUtils
import app.ui.seekbar.SeekBarView
import app.video.series.SeriesVideoPlayer
import com.baidu.lingjing.app.R
import com.baidu.lingjing.app.view.BdThumbSeekBar

open class SeekBarLayer : LayerElement(), SeekBarView.SeekBarListener {

    var seekBarView: SeekBarProgressView? = null

    override fun getView(): View {
        return seekBarView!!
    }

    override fun initView() {
        if (seekBarView == null) {
            // Created only if absent, so repeated initView calls reuse the same view and its fixed
            // id.
            seekBarView = SeekBarProgressView(context, null, 0).apply {
                id = R.id.bdvideoplayer_seekbar
            }
        }

        seekBarView?.run {
            setSeekBarHolderListener(this@SeekBarLayer)
            val px3 = SapiUtils.dipToPxFromView(this, 3f)
            val px35 = SapiUtils.dipToPxFromView(this, 35f)
            // Full width minus 3dp on each side, and 35dp tall.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                px35
            ).apply {
                this.leftMargin = px3
                this.rightMargin = px3
            }
        }
    }

    override fun getPlayer(): SeriesVideoPlayer {
        return super.getPlayer() as SeriesVideoPlayer
    }

    override fun onEvent(event: PlayerEvent) {
        when (event.action) {
            "control_event_sync_progress" -> {
                // Keys 1, 2 and 3 hold position, duration and buffered position.
                val position = event.getInt(1)
                val duration = event.getInt(2)
                val bufferProgress = event.getInt(3)
                seekBarView?.apply {
                    // Skipped while the view's seeking flag is set, so incoming progress does not
                    // overwrite the value being chosen.
                    if (!seeking) {
                        setPosition(position)
                        setDuration(duration)
                        setBufferingPosition(bufferProgress)
                    }
                }
            }
            "player_event_detach" -> {
                // After detach the bar is GONE. Progress syncs still update it, but
                // onStopTrackingTouch then dispatches nothing.
                seekBarView?.visibility = View.GONE
            }

            "layer_event_switch_full" -> {
                seekBarView?.apply {
                    // Label size is density times 12, rounded: for example, density 2.0 gives 2 *
                    // 12 + 0.5 = 24.5, truncated to 24.
                    mProgressView.setTextSize((AppGlobals.context.resources.displayMetrics.density * 12f + 0.5f).toInt().toFloat())
                    durationView.setTextSize((AppGlobals.context.resources.displayMetrics.density * 12f + 0.5f).toInt().toFloat())
                    val params = seekBar.layoutParams as RelativeLayout.LayoutParams
                    // Full screen gives the bar a 3dp left and 1dp right margin, and half screen
                    // below uses 3dp on both sides, each rounded by adding 0.5 before truncating.
                    params.leftMargin = (AppGlobals.context.resources.displayMetrics.density * 3f + 0.5f).toInt()
                    params.rightMargin = (AppGlobals.context.resources.displayMetrics.density * 1f + 0.5f).toInt()
                    seekBar.layoutParams = params
                }
            }

            "layer_event_switch_half" -> {
                seekBarView?.apply {
                    // Same rounding with 10 instead of 12: density 3.0 gives 30.5, so 30.
                    mProgressView.setTextSize((AppGlobals.context.resources.displayMetrics.density * 10f + 0.5f).toInt().toFloat())
                    durationView.setTextSize((AppGlobals.context.resources.displayMetrics.density * 10f + 0.5f).toInt().toFloat())
                    val params = seekBar.layoutParams as RelativeLayout.LayoutParams
                    params.leftMargin = (AppGlobals.context.resources.displayMetrics.density * 3f + 0.5f).toInt()
                    params.rightMargin = (AppGlobals.context.resources.displayMetrics.density * 3f + 0.5f).toInt()
                    seekBar.layoutParams = params
                }
            }

            "player_event_on_prepared" -> {
                // Takes the duration straight from the player rather than from event extras.
                seekBarView?.setDuration(player.getDuration())
            }

            "layer_event_position_slide" -> {
                val showedPosition = event.getInt(2)
                val deltaPosition = event.getInt(3)
                // Shows the sliding target, which is the shown position at key 2 plus the delta at
                // key 3, for example 30000 + 5000 = 35000; no seek is sent here.
                seekBarView?.setPosition(showedPosition + deltaPosition)
            }
            else -> {

            }
        }
    }

    /**
     * Nothing happens until release, so intermediate progress is ignored.
     */
    override fun onStartTrackingTouch(seekBar: BdThumbSeekBar) {

    }

    override fun onProgressChanged(seekBar: BdThumbSeekBar, progress: Int, fromUser: Boolean) {

    }

    override fun onStopTrackingTouch(seekBar: BdThumbSeekBar) {
        seekBarView?.let {
            if (it.visibility == View.VISIBLE) {
                // The seek event carries the progress where the touch is released, under key 1,
                // and is sent only when the bar is visible.
                val event = EventFactory.obtainEvent("layer_event_seek")
                // Progress comes from the BdThumbSeekBar passed in, not from the wrapper view.
                event.extras.put(1, seekBar.progress)
                dispatcher.dispatch(event)

                // Runs after the dispatch and is skipped when no callback is set.
                player.callbacks.callback?.onSeek(seekBar.progress)
            }
        }

    }

}
