package app.player.layer

import com.app.media.core.layer.BaseLayer

/**
 * The replay layer shows nothing of its own: after completion a tap brings the control panel back
 * and its play button starts the video over.
 */
class ReplayLayer : BaseLayer()
