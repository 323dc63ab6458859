/*
 * Hosts a cache overlay inside a FrameLayout whose touches go through a GestureDetector. onAttach
 * must create the detector before any touch or release, because the field is lateinit. A confirmed
 * single tap shows the root and sends layer_event_touch_down, unless the player is locked or in
 * error.
 */
package app.player.layer

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.core.media.kernel.event.EventFactory
import app.core.media.kernel.event.PlayerEvent
import app.core.media.kernel.layer.LayerElement
import app.core.media.kernel.state.PlayerState
import app.video.series.SeriesVideoPlayer
import app.videoplayer.control.CacheOverlayView
import com.app.media.core.layer.LayerBase

class GestureLayer : LayerBase<FrameLayout, LayerElement>() {
    /**
     * Assigned in onAttach; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var gestureDetector: GestureDetector

    override fun addElements() {
        CacheOverlayView().also {
            if (!mElements.contains(it)) mElements.add(it)
        }
    }

    override fun createContentView() {
        mview = TouchFrameLayout(context)
    }

    override fun release() {
        super.release()
        // GestureDetector registers a SimpleOnGestureListener as its double-tap listener too, so
        // this detaches TapListener.
        gestureDetector.setOnDoubleTapListener(null)
    }

    override fun getSupportedTypes(): IntArray {
        return intArrayOf(PlayerEvent.TYPE_PLAYER, PlayerEvent.TYPE_CONTROL, PlayerEvent.TYPE_LAYER, PlayerEvent.TYPE_OTHER)
    }

    override fun onAttach() {
        super.onAttach()
        gestureDetector = GestureDetector(context, TapListener())
    }

    override fun getPlayer(): SeriesVideoPlayer {
        return super.getPlayer() as SeriesVideoPlayer
    }

    inner class TapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Taps are ignored while locked or in ERROR, but still count as consumed.
            if (!getPlayer().isLocked() && getPlayer().getState() != PlayerState.ERROR) {
                mview.visibility = View.VISIBLE
                // The event passed here must be a down action before the touch-down event is sent.
                if (e.action == MotionEvent.ACTION_DOWN && !getPlayer().isLocked()) {
                    sendEvent(EventFactory.obtainEvent("layer_event_touch_down"))
                }
            }
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

    inner class TouchFrameLayout(context: Context) : FrameLayout(context) {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Single-stage mode skips the detector entirely.
            if (getPlayer().isSingleStage()) {
                return super.onTouchEvent(event)
            }
            if (gestureDetector.onTouchEvent(event)) {
                return true
            }
            // An unhandled DOWN is still claimed so the view keeps receiving the rest of the
            // gesture; other actions fall through to FrameLayout.
            return if (event.action != MotionEvent.ACTION_DOWN) {
                super.onTouchEvent(event)
            } else true
        }
    }
}
