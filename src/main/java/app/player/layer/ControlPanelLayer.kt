/*
 * Builds a RelativeLayout control panel of title, play/pause, seek bar, volume, landscape-switch
 * and back elements, and shows or hides them in response to taps and player, control and layer
 * events. addElements must run before attachViews, because attachViews and the event handlers read
 * the element fields it sets. setPanelVisible shows the elements and posts handler message 100
 * with a 5000 ms delay, and handleMessage hides them when that message arrives. panelVisible
 * follows whatever setElementsVisibility last applied. Each event handler forwards the event to
 * the elements through dispatchEvent after its own handling, and single-stage mode keeps the panel
 * out of the way.
 */
package app.player.layer

import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import app.core.media.kernel.event.EventFactory
import app.core.media.kernel.event.PlayerEvent
import app.core.media.kernel.layer.LayerElement
import app.core.media.kernel.state.PlayerState
import app.sapi.util.SapiUtils
import app.video.series.SeriesVideoPlayer
import app.videoplayer.control.BackLayer
import app.videoplayer.control.LandscapeSwitchLayer
import app.videoplayer.control.PlayPauseLayer
import app.videoplayer.control.SeekBarLayer
import app.videoplayer.control.TitleOverlayView
import app.videoplayer.control.VolumeControlView
import com.app.media.core.layer.LayerBase
import com.baidu.lingjing.app.R

open class ControlPanelLayer : LayerBase<RelativeLayout, LayerElement>() {
    /**
     * These element references are assigned in addElements and stay null until it runs.
     */
    var seekBarElement: SeekBarLayer? = null
    var fullscreenElement: BackLayer? = null
    var leftControlElement: VolumeControlView? = null
    var rightControlElement: LandscapeSwitchLayer? = null
    var playPauseElement: PlayPauseLayer? = null
    /**
     * True only when the last value given to setElementsVisibility was View.VISIBLE; taps flip it.
     */
    var panelVisible: Boolean = false

    /**
     * Adds the elements to mElements in this order; TitleOverlayView is the only one with no field
     * keeping a reference to it.
     */
    override fun addElements() {
        TitleOverlayView().also {
            if (!mElements.contains(it)) mElements.add(it)
        }
        PlayPauseLayer().also { playPauseElement = it
            if (!mElements.contains(it)) mElements.add(it)
        }
        SeekBarLayer().also { seekBarElement = it
            if (!mElements.contains(it)) mElements.add(it)
        }
        VolumeControlView().also { leftControlElement = it
            if (!mElements.contains(it)) mElements.add(it)
        }
        LandscapeSwitchLayer().also { rightControlElement = it
            if (!mElements.contains(it)) mElements.add(it)
        }
        BackLayer().also { fullscreenElement = it
            if (!mElements.contains(it)) mElements.add(it)
        }
    }

    /**
     * The rule numbers are RelativeLayout constants: 13 centers in the parent, 9 and 11 align to
     * the parent's left and right, and 6 and 8 align top and bottom to the seek bar. This puts the
     * mute and landscape controls level with the seek bar at either end. The !! throws if the
     * play/pause element exists but has no view.
     */
    override fun attachViews(root: RelativeLayout) {
        (playPauseElement?.let { it.playPauseView!!.layoutParams } as? RelativeLayout.LayoutParams)?.addRule(13)
        // The first layout gives the seek bar 36 dp margins on both sides.
        applyMarginLayout(inFullscreen = true)
        (leftControlElement?.getMuteButton()?.getLayoutParams() as? RelativeLayout.LayoutParams)?.apply {
            addRule(9)
            addRule(6, R.id.bdvideoplayer_seekbar)
            addRule(8, R.id.bdvideoplayer_seekbar)
            leftMargin = SapiUtils.dipToPxFromView(mview, 15.0f)
        }
        (rightControlElement?.getView()?.getLayoutParams() as? RelativeLayout.LayoutParams)?.apply {
            addRule(11)
            addRule(6, R.id.bdvideoplayer_seekbar)
            addRule(8, R.id.bdvideoplayer_seekbar)
            rightMargin = SapiUtils.dipToPxFromView(mview, 15.0f)
        }
    }

    override fun createContentView() {
        // The root view is the click target, and onClick compares the clicked view against mview.
        mview = RelativeLayout(context).apply { setOnClickListener(this@ControlPanelLayer) }
    }

    override fun getPlayer(): SeriesVideoPlayer {
        return super.getPlayer() as SeriesVideoPlayer
    }

    override fun onClick(v: View?) {
        // A tap toggles the panel relative to the current flag, then announces the touch to other
        // layers.
        if (v == mview) {
            setPanelVisible(!panelVisible)
            sendEvent(EventFactory.obtainEvent("layer_event_touch_down"))
        }
    }

    override fun onControlEvent(event: PlayerEvent) {
        when (event.action) {
            "control_event_start" -> {
                setElementsVisibility(View.INVISIBLE)
                if (!getPlayer().isSingleStage()) {
                    mview.setOnClickListener(this)
                }
            }
            "control_event_resume" -> {
                if (!getPlayer().isSingleStage()) {
                    mview.setOnClickListener(this)
                }
            }
        }
        // Forwarding comes after local handling, so the elements see the panel already updated.
        dispatchEvent(event)
    }

    override fun onLayerEvent(event: PlayerEvent) {
        when (event.action) {
            "layer_event_touch_down" -> {
                // The animated path also sets the root's own visibility, not only the elements'.
                setPanelVisible(panelVisible.not(), animated = true)
            }
            "layer_event_net_error_show" -> {
                setElementsVisibility(View.INVISIBLE)
            }
            "layer_event_switch_full" -> {
                // Pins the back element top-left with 5 dp and 12 dp margins. It then lays out the
                // seek bar with 36 dp left and 15 dp right margins and shows the panel, but only
                // if the back element exists.
                fullscreenElement?.let { element ->
                    element.getView()?.layoutParams?.let { it as? RelativeLayout.LayoutParams }?.apply {
                        addRule(9)
                        addRule(10)
                        leftMargin = SapiUtils.dipToPxFromView(mview, 5.0f)
                        topMargin = SapiUtils.dipToPxFromView(mview, 12.0f)
                    }
                    applyMarginLayout(inFullscreen = false)
                    setPanelVisible(true)
                }
            }
            "layer_event_switch_half" -> {
                // Hides only once addElements has created the back element.
                if (fullscreenElement != null) {
                    setElementsVisibility(View.INVISIBLE)
                }
            }
            "action_orientation_change" -> {
                // Single-stage mode removes the root from layout and stops it taking taps;
                // otherwise it is shown and clickable again.
                if (getPlayer().isSingleStage()) {
                    mview.visibility = View.GONE
                    mview.isClickable = false
                    mview.setOnClickListener(null)
                } else {
                    mview.visibility = View.VISIBLE
                    mview.isClickable = true
                    mview.setOnClickListener(this)
                }
            }
        }
        dispatchEvent(event)
    }

    override fun onPlayerEvent(event: PlayerEvent) {
        when (event.action) {
            "player_event_on_error", "player_event_on_complete" -> {
                // Errors and completion hide both the elements and the root itself.
                setElementsVisibility(View.INVISIBLE)
                mview.visibility = View.GONE
            }
        }
        dispatchEvent(event)
    }

    override fun onStateChanged(oldState: PlayerState?, newState: PlayerState?) {
        super.onStateChanged(oldState, newState)
        // When the previous state was active, the root is shown again, undoing the GONE set on
        // error or completion, except in single-stage mode.
        if (PlayerState.isActive(oldState) && !getPlayer().isSingleStage()) {
            mview.visibility = View.VISIBLE
        }
    }

    override fun handleMessage(message: Message?) {
        // message 100 hides the controls automatically
        if (message?.what == 100) {
            setElementsVisibility(View.INVISIBLE)
        }
        // Every message, including 100, still reaches super.
        super.handleMessage(message)
    }

    /**
     * Rules 12 and 14 anchor the seek bar to the parent's bottom and center it horizontally. The
     * left margin is always 36 dp, and the right margin is 36 dp when inFullscreen is true,
     * otherwise 15 dp; at density 2 that is 72 px against 30 px.
     */
    open fun applyMarginLayout(inFullscreen: Boolean) {
        // The !! throws if the element exists but its seek bar view is null.
        val seekBarView = seekBarElement?.let { it.seekBarView!! }
        val layoutParams = seekBarView?.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.apply {
            addRule(12)
            addRule(14)
            val at = SapiUtils.dipToPxFromView(mview, 36.0f)

            leftMargin = at
            rightMargin = if (inFullscreen) at else SapiUtils.dipToPxFromView(mview, 15.0f)
        }
    }

    /**
     * Any value other than VISIBLE, GONE included, sets the flag false. Only elements whose view
     * currently has a parent get the callback.
     */
    fun setElementsVisibility(visibility: Int) {
        panelVisible = (visibility == View.VISIBLE)
        mElements.forEach {
            it?.view?.let { view -> view.parent?.let { _ -> it.onVisibilityChanged(visibility) } }
        }
    }

    open fun setPanelVisible(visible: Boolean = false, animated: Boolean = false) {
        // In single-stage mode nothing changes and no event is dispatched.
        if (getPlayer().isSingleStage()) return
        if (animated) {
            mview.visibility = if (visible) View.VISIBLE else View.GONE
        }
        if (visible) {
            // The player's own auto-hide is cancelled in both branches before this layer applies
            // its state.
            getPlayer().cancelAutoHide()
            setElementsVisibility(View.VISIBLE)
            // Removing first restarts the timer: showing again at 3 s moves the hide from 5 s to 8
            // s.
            handler?.removeMessages(100)
            // hide the controls again after 5 seconds
            handler?.obtainMessage(100)?.let { handler?.sendMessageDelayed(it, 5000L) }
        } else {
            getPlayer().cancelAutoHide()
            setElementsVisibility(View.INVISIBLE)
            // Hiding also drops any pending auto-hide.
            handler?.removeMessages(100)
        }
        // The event carries the requested visible flag under extras key 9.
        dispatchEvent(EventFactory.obtainEvent("layer_event_panel_visible_changed").apply {
            extras.put(9, visible)
        })
    }
}
