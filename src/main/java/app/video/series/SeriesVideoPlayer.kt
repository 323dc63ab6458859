/*
 * Runs a series video player on top of a shared player base. It builds the kernel under a fixed
 * kernel name, adds one control-panel layer and one plugin at init, and turns a page model into
 * stage info and a play url. setVideoSeries fills stageInfo and marks the model ready;
 * prepareVideoUrl then copies stageInfo.videoUrl onto the current model and starts playback, so it
 * expects setVideoSeries to have run first. The completion, error, state-change and restart
 * callbacks each call releasable.release(), and releasePlayer tears down the syncs, senders,
 * plugins, layers and registry entry.
 */
package app.video.series

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.core.BaseModel
import app.core.PlayerKernel
import app.core.PluginHost
import app.core.PluginSender
import app.core.StageInfo
import app.core.StatsReporter
import app.core.StatsSession
import app.core.VideoPlayerBase
import app.core.media.kernel.event.EventFactory
import app.player.layer.ControlPanelLayer
import app.sapi.util.SapiUtils
import app.video.model.VideoPageInfo
import app.videoplayer.callback.PlayerCallbackHolder
import com.baidu.cyberplayer.sdk.CyberVideoView

open class SeriesVideoPlayer : VideoPlayerBase {

    @JvmField
    var stageInfo: StageInfo = StageInfo()
    /**
     * Assigned only when setVideoSeries receives a VideoPageInfo; getModel reads it, so calling
     * getModel before that throws UninitializedPropertyAccessException.
     */
    lateinit var mVideoSeries: VideoPageInfo
    /**
     * Only the value 1 makes isSingleStage return true; the default 0 and any other value count as
     * not single stage.
     */
    @JvmField
    var layoutMode: Int = 0
    /**
     * Set by stepFrame and cleared by restartPlayback and releasePlayer.
     */
    @JvmField
    var isStepPending: Boolean = false

    constructor() : super(null, PlayerKernel("CyberVideoKernel"), "")

    constructor(key: String) : super(null, PlayerKernel("CyberVideoKernel"), key)

    /**
     * prepareVideoUrl writes this value into the model's mode before starting playback.
     */
    override fun getKernelType(): Int {
        val type: Int = 1
        return type
    }

    override fun getCallbacks(): PlayerCallbackHolder {
        // The cast holds only while callbackManager is the PlayerCallbackHolder that initCallback
        // installs; any other type throws ClassCastException.
        return callbackManager as PlayerCallbackHolder
    }

    override fun getModel(): BaseModel {
        return mVideoSeries
    }

    override fun initCallback() {
        callbackManager = PlayerCallbackHolder()
    }

    override fun initLayers(context: Context) {
        addLayer(ControlPanelLayer())
    }

    override fun initPlugins(context: Context) {
        // The host is set before the ids are registered on it. A null or empty id array registers
        // nothing. The sender is added only when plugin.kernel() returns non-null. Adding the
        // plugin to manager.plugins lets releasePlayer unregister it later.
        val plugin = PluginHost()
        val manager = pluginManager
        val host = manager.host.dispatcher
        plugin.host = host
        val ids: IntArray? = plugin.ids()
        if (ids != null && ids.size > 0) {
            for (id in ids) {
                host.register(id, plugin)
            }
        }
        plugin.manager = manager
        val owner = plugin.kernel()
        if (owner != null) {
            owner.dispatcher.addSender(PluginSender(plugin))
        }
        manager.plugins.add(plugin)
    }

    fun isSingleStage(): Boolean {
        val result: Boolean
        if (layoutMode == 1) {
            result = true
        } else {
            result = false
        }
        return result
    }

    override fun onCompletion() {
        super.onCompletion()
        val callbackHolder = getCallbacks()
        val currentPosition = position
        val duration = kernel?.player?.duration ?: 0
        val buffered = bufferedPercent
        // Reports a final progress before the release. Duration falls back to 0 when there is no
        // kernel or player.
        callbackHolder.callback?.progress(currentPosition, duration, buffered)
        releasable.release()
    }

    override fun onDestroyView() {
        releaseView()
    }

    override fun onError(what: Int, extra: Int, obj: Any?): Boolean {
        releasable.release()
        super.onError(what, extra, obj)
        return true
    }

    override fun onStateChanged() {
        super.onStateChanged()
        releasable.release()
        // The message is posted only after release has run.
        releasable.handler.obtainMessage(1).sendToTarget()
    }

    override fun restartPlayback() {
        super.restartPlayback()
        releasable.release()
        releasable.handler.obtainMessage(1).sendToTarget()
        isStepPending = false
    }

    /**
     * The argument is stored as isForeground, so true takes the foreground path. Both events and
     * the callback are sent before playback changes. true restarts playback; false disables the
     * orientation listener and stops playback.
     */
    open fun goBackOrForeground(isBackOrForeground: Boolean) {
        StatsReporter.log(logTag("goBackOrForeground($isBackOrForeground)"))
        this.isForeground = isBackOrForeground
        val statisticsEvent = EventFactory.obtainEvent("statistics_back_or_foreground")
        statisticsEvent.extras.put(8, isBackOrForeground)
        kernelSync.sender?.send(statisticsEvent)
        setElementsVisibility(isBackOrForeground)
        val playerEvent = EventFactory.obtainEvent("player_event_go_back_or_foreground")
        playerEvent.extras.put(4, isBackOrForeground)
        syncHolder.sender?.send(playerEvent)
        getCallbacks().callback?.onBackOrForeground(isBackOrForeground)
        if (isBackOrForeground) {
            stopOrientation()
        } else {
            orientationListener?.let {
                orientationEnabled = false
                it.disable()
            }
        }
        if (isBackOrForeground) {
            restartPlayback()
            stopOrientation()
        } else if (!TextUtils.equals(pageMode, "FLOATING_MODE")) {
            stopPlayback()
            orientationListener?.let {
                orientationEnabled = false
                it.disable()
            }
        }
    }

    open fun stopPlayback() {
        pause(0)
        releasable.release()
    }

    open fun setVideoSeries(series: BaseModel) {
        // A model that is not a VideoPageInfo skips the title, stage and HDR setup and leaves
        // mVideoSeries as it was. It still gets videoUrl, mode 1 and ready below.
        val pageInfo = series as? VideoPageInfo
        if (pageInfo != null) {
            mVideoSeries = pageInfo
            if (!TextUtils.isEmpty(pageInfo.title)) {
                title = mVideoSeries.title
            }
            stageInfo.url = pageInfo.url
            stageInfo.imageUrl = pageInfo.imageUrl
            val seconds = pageInfo.duration / 1000
            StatsReporter.log(logTag("setStageInfo(1, ${stageInfo.url}, ${stageInfo.imageUrl})"))
            kernel?.player?.setLoading(false)
            // An "hdr=1" query parameter on the play url selects the HDR kernel
            var isHdr = false
            // For example, "…?hdr=1" switches kernelName to "HDRVideoKernel" and sets brightness
            // to 1.0, while "hdr=0" or no parameter keeps the default. getQueryParameter throws on
            // opaque URIs such as "mailto:x"; that is caught and leaves isHdr false.
            val playUrl = pageInfo.getPlayUrl()
            if (!playUrl.isNullOrEmpty()) {
                val uri = Uri.parse(playUrl)
                try {
                    isHdr = uri.getQueryParameter("hdr") == "1"
                } catch (e: Exception) {
                }
            }
            if (isHdr) {
                pageInfo.kernelName = "HDRVideoKernel"
                // When the context is not an Activity, null is passed here.
                SapiUtils.setScreenBrightness(getContext() as? Activity, 1.0f)
            }
        }
        stageInfo.videoUrl = series.getPlayUrl()
        currentModel = series
        series.mode = 1
        series.ready = true
        syncHolder.sendState(series)
    }

    open fun prepareVideoUrl() {
        val videoUrl = stageInfo.videoUrl
        StatsReporter.log(logTag("setVideoUrl = $videoUrl"))
        // A null videoUrl becomes an empty string rather than leaving the previous url.
        currentModel.url = videoUrl ?: ""
        currentModel.also {
            it.ready = true
            it.mode = getKernelType()
        }
        syncHolder.sendState(currentModel)
        super.startPlayback(false)
    }

    fun stepFrame() {
        isStepPending = true
        // Stepping happens only when the player view is a CyberVideoView. Otherwise the flag stays
        // set and no frame is stepped.
        val view = kernel?.player?.view()
        (view as? CyberVideoView)?.stepToNextFrame()
    }

    open fun releasePlayer() {
        StatsReporter.log(logTag("release()"))
        kernelSync.unbind(sessionId)
        val sync = getPlayerSync()
        val player = getPlayer()
        // When the player differs from sync.second, second is unbound and cleared. Otherwise first
        // is unbound only if it differs from the player. For example, if the player is
        // sync.second, second is kept and first is unbound. third is always unbound, and the
        // player itself last.
        if (player != null) {
            if (player != sync.second) {
                sync.unbind(sync.second)
                sync.second = null
            } else if (player != sync.first) {
                sync.unbind(sync.first)
                sync.first = null
            }
            sync.unbind(sync.third)
            sync.third = null
            sync.unbind(player)
        }
        setElementsVisibility(false)
        getCallbacks().release()
        clearSession()
        kernelSync.sender = null
        syncHolder.sender = null
        eventSync.sender = null
        controlSync.sender = null
        val manager = pluginManager
        for (plugin in manager.plugins) {
            plugin.manager = null
            val host = plugin.host
            if (host != null) {
                host.unregister(plugin)
                plugin.host = null
            }
        }
        manager.plugins.clear()
        val container = layerContainer
        val size = container.layers.size
        // Each layer is destroyed by index before the list is cleared and the views are removed,
        // so every layer sees destroy while still attached.
        for (i in 0 until size) {
            container.layers[i].destroy()
        }
        container.layers.clear()
        container.removeAllViews()
        setPanelVisible(false)
        val session = StatsSession.instance
        StatsReporter.debug("session manager unbind player =>$this")
        val registry = session.playerRegistry
        // With a null registry, nothing is removed, but the dispatcher is closed anyway.
        if (registry != null) {
            registry.dispatchers.remove(dispatcher)
        }
        dispatcher.close()
        appContext = null
        paramCache.clear()
        releasable.release()
        isStepPending = false
    }
}
