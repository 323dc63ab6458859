/*
 * Drives one kernel video view through the PlayerState machine and reports each state change and
 * playback event to its layers through the dispatcher and to the callback holder's listener. The
 * constructor registers the player in the shared PlayerManager and its dispatcher in StatsSession,
 * routes the view's prepared, info, completion, error and buffering callbacks to the private
 * handlers, and only then runs initCallback, initLayers and initPlugins. startPlayback hands a url
 * to the view, onPrepared applies a pending seek and starts if asked, and play, pause and stop
 * move between the loaded states. Every state change goes through setState, except in
 * clearSession.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.media.kernel.event.EventFactory;
import app.core.media.kernel.event.PlayerEvent;
import app.core.media.kernel.state.PlayerState;
import app.core.media.player.control.ControlChannel;
import app.core.media.player.kernel.KernelSession;
import app.core.media.player.message.MessageSender;
import app.main.media.player.callback.PlayerCallbackBase;
import app.main.media.player.callback.PlayerListener;
import app.videoplayer.callback.PlayerCallbackHolder;

import com.app.media.core.layer.BaseLayer;
import com.baidu.cyberplayer.sdk.CyberVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A video player: the kernel's video view under a container of layers, both in videoView.
 * Positions and durations are in seconds. Without a context of its own the player uses
 * AppGlobals.context. Subclasses pick the callback holder, layers and plugins in the init hooks,
 * which the constructor runs.
 */
public abstract class VideoPlayerBase {
    public static boolean globalMuted;
    /**
     * Pre-incremented in the constructor, so the first player gets id 1, the next 2, and ids are
     * not reused within the process.
     */
    private static int lastPlayerId;
    /**
     * One registry for every player in the process; each instance's playerManager points at it.
     */
    private static final PlayerManager PLAYERS = new PlayerManager();

    public Context appContext;
    public final PlayerKernel kernel;
    public String sessionId;
    public final int playerId;
    public final PlayerManager playerManager = PLAYERS;
    public PlayerCallbackBase callbackManager;
    public KernelSession kernelSession;
    public final LayerContainer layerContainer;
    public final FrameLayout videoView;
    public final EventDispatcher dispatcher;
    public final ControlChannel kernelSync;
    public final ControlChannel syncHolder;
    public final ControlChannel eventSync;
    public final ControlChannel controlSync;
    public final ControlChannel controlChannel;
    public final ControlChannel internalChannel;
    public final PlayerReleasable releasable;
    public final PluginManager pluginManager;
    public BaseModel currentModel;
    public final Map<String, Object> paramCache = new HashMap<>();
    public String title = "";
    public String pageMode = "";
    public boolean isForeground = true;
    public OrientationEventListener orientationListener;
    public boolean orientationEnabled;
    public boolean active = true;
    public int bufferedPercent;

    private PlayerState state = PlayerState.IDLE;
    private boolean fullScreen;
    /**
     * Set when playback is asked for before the video is prepared; onPrepared clears it and calls
     * play.
     */
    private boolean startWhenPrepared;
    /**
     * Seek target in seconds kept while nothing is loaded; -1 means none. onPrepared applies it
     * and resets it to -1, and getPosition reports it meanwhile.
     */
    private int pendingSeek = -1;
    /**
     * 0 for a system pause, 1 for the user's; read only by restartPlayback.
     */
    private int pauseReason;
    /**
     * The url last handed to the view. stop, onError and clearSession set it to null, so the next
     * startPlayback loads again even for the same url.
     */
    private String loadedUrl;
    private int displayMode;

    public VideoPlayerBase(Context context, PlayerKernel kernel, String key) {
        this.appContext = context != null ? context : AppGlobals.context;
        this.kernel = kernel;
        this.sessionId = key;
        this.playerId = ++lastPlayerId;
        // The player stays in the shared map until PlayerManager.unregister is called with its id.
        PLAYERS.players.put(playerId, this);
        layerContainer = new LayerContainer(appContext);
        // The dispatcher gets the container's own list, so layers added later through addLayer are
        // reached by dispatch.
        dispatcher = new EventDispatcher(layerContainer.layers);
        StatsSession.instance.playerRegistry.dispatchers.add(dispatcher);
        // Resolves to the one-argument dispatch, so events sent through any channel go to every
        // layer and sender.
        MessageSender toLayers = dispatcher::dispatch;
        // All six channels share this player and the same sender; they differ only by the field
        // that holds them.
        kernelSync = new ControlChannel(this, toLayers);
        syncHolder = new ControlChannel(this, toLayers);
        eventSync = new ControlChannel(this, toLayers);
        controlSync = new ControlChannel(this, toLayers);
        controlChannel = new ControlChannel(this, toLayers);
        internalChannel = new ControlChannel(this, toLayers);
        releasable = new PlayerReleasable(this);
        pluginManager = new PluginManager(this);

        // The kernel's player is replaced by each VideoPlayerBase built with it, so a shared
        // kernel ends up pointing at the newest view.
        kernel.player = new KernelPlayer(appContext);
        CyberVideoView view = kernel.player.videoView;
        view.setOnPreparedListener(mp -> onPrepared());
        view.setOnInfoListener((mp, what, extra) -> {
            onInfo(what, extra);
            return true;
        });
        view.setOnCompletionListener(mp -> onCompletion());
        view.setOnErrorListener((mp, what, extra) -> onError(what, extra, null));
        view.setOnBufferingUpdateListener((mp, percent) -> onBufferUpdate(percent));
        videoView = new FrameLayout(appContext);
        // The kernel view is added first, so the layer container, filling the same area, draws on
        // top of the video.
        videoView.addView(view, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        videoView.addView(layerContainer, new FrameLayout.LayoutParams(-1, -1));

        // These overridable hooks run from the superclass constructor, so a subclass's own field
        // initializers have not run yet when they are called.
        initCallback();
        initLayers(appContext);
        initPlugins(appContext);
    }

    public int getKernelType() {
        return 0;
    }

    public PlayerCallbackHolder getCallbacks() {
        // initCallback must leave a PlayerCallbackHolder here, or this cast throws
        // ClassCastException in play, pause, stop and the other callers.
        return (PlayerCallbackHolder) callbackManager;
    }

    public BaseModel getModel() {
        return currentModel;
    }

    public void initCallback() {
        callbackManager = new PlayerCallbackHolder();
    }

    public void initLayers(Context context) {
    }

    public void initPlugins(Context context) {
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * The layer gets the player before its content view is read, and onAttach runs once it is
     * already in the dispatch list; a layer with a null view still receives events.
     */
    public void addLayer(BaseLayer layer) {
        layer.attach(this);
        layerContainer.layers.add(layer);
        View view = layer.getContentView();
        if (view != null) {
            layerContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        layer.onAttach();
    }

    /**
     * Puts the player's view into group, out of any earlier parent.
     */
    public void attachToContainer(ViewGroup group) {
        // A view that still has a parent cannot be added to another ViewGroup, so it is detached
        // first.
        releaseView();
        group.addView(videoView, new ViewGroup.LayoutParams(-1, -1));
    }

    public void releaseView() {
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeView(videoView);
        }
    }

    /**
     * Loads the current model's url unless it is loading already; play starts it once prepared.
     */
    public void startPlayback(boolean play) {
        String url = currentModel == null ? null : currentModel.getPlayUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same url still preparing: only the start request is merged. For example
        // startPlayback(true) then startPlayback(false) still starts once prepared, since true OR
        // false is true.
        if (url.equals(loadedUrl) && state == PlayerState.PREPARING) {
            startWhenPrepared |= play;
            return;
        }
        loadedUrl = url;
        // A new load replaces the start request rather than merging it.
        startWhenPrepared = play;
        if (!TextUtils.isEmpty(currentModel.kernelName)) {
            kernel.name = currentModel.kernelName;
        }
        kernelSession = new KernelSession(kernel);
        // Layers see PREPARING and the start event before the url reaches the view.
        setState(PlayerState.PREPARING);
        dispatcher.dispatch(EventFactory.obtainEvent("control_event_start"));
        kernel.player.videoView.setVideoPath(url);
    }

    /**
     * Starts a loaded video (a completed one over from the beginning), or loads the current model
     * and starts it once prepared.
     */
    public void play() {
        if (state == PlayerState.PLAYING) {
            return;
        }
        if (isLoaded()) {
            // Captured before setState overwrites the state, so onResume fires only after a pause,
            // not on the first start or a restart after completion.
            boolean wasPaused = state == PlayerState.PAUSE;
            kernel.player.videoView.start();
            setState(PlayerState.PLAYING);
            dispatcher.dispatch(EventFactory.obtainEvent("control_event_resume"));
            PlayerListener listener = getCallbacks().listener;
            if (wasPaused && listener != null) {
                listener.onResume();
            }
        } else if (state == PlayerState.PREPARING) {
            // The url is already loading; onPrepared will start it.
            startWhenPrepared = true;
        } else {
            // IDLE, STOP or ERROR: loads the current model; a missing model or empty url leaves
            // the player as it is.
            startPlayback(true);
        }
    }

    /**
     * play(); the reason matters only to pause(int).
     */
    public void play(int reason) {
        play();
    }

    public void start() {
        play();
    }

    public void pause() {
        pause(1);
    }

    /**
     * Pauses a playing video. reason 0 is the system's (the page went to the background), and
     * restartPlayback() resumes only such a pause; 1 is the user's.
     */
    public void pause(int reason) {
        // Any state but PLAYING is left unchanged, so the reason of an earlier pause is kept.
        if (state == PlayerState.PLAYING) {
            kernel.player.videoView.pause();
            pauseReason = reason;
            setState(PlayerState.PAUSE);
            dispatcher.dispatch(EventFactory.obtainEvent("control_event_pause"));
            PlayerListener listener = getCallbacks().listener;
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void suspend() {
        pause();
    }

    /**
     * Starts a paused video again where it was paused; in any other state it does nothing.
     */
    public void resume() {
        if (state == PlayerState.PAUSE) {
            play();
        }
    }

    /**
     * true pauses a playing video (as the user's pause), false resumes a paused one.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else {
            resume();
        }
    }

    public void restartPlayback() {
        if (state == PlayerState.PAUSE && pauseReason == 0) {
            play();
        }
    }

    public void stop() {
        // Read before stopping: once the state is STOP, isLoaded is false and getPosition would
        // give the pending seek or 0.
        int position = getPosition();
        if (isLoaded()) {
            kernel.player.videoView.stopPlayback();
        }
        loadedUrl = null;
        setState(PlayerState.STOP);
        dispatcher.dispatch(EventFactory.obtainEvent("control_event_stop"));
        PlayerListener listener = getCallbacks().listener;
        if (listener != null) {
            listener.onStop(position);
        }
    }

    /**
     * Before the video is prepared, the position is kept and applied once it is.
     */
    public void seekTo(int seconds) {
        if (isLoaded()) {
            // Seconds to the view's milliseconds, e.g. 75 becomes 75000.
            kernel.player.videoView.seekTo(seconds * 1000);
        } else {
            // Applied by onPrepared; a later startPlayback does not reset it.
            pendingSeek = seconds;
        }
    }

    public int getPosition() {
        if (isLoaded()) {
            // Integer division truncates, e.g. 75900 ms reports 75 s.
            return kernel.player.videoView.getCurrentPosition() / 1000;
        }
        // No pending seek (-1) reports 0.
        return Math.max(pendingSeek, 0);
    }

    public int getDuration() {
        // KernelPlayer.getDuration is already in seconds; 0 until prepared.
        return isLoaded() ? kernel.player.getDuration() : 0;
    }

    public PlayerState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    public boolean isPaused() {
        return state == PlayerState.PAUSE;
    }

    public boolean isCompleted() {
        return state == PlayerState.COMPLETE;
    }

    /**
     * Prepared and not started yet.
     */
    public boolean isReady() {
        return state == PlayerState.PREPARED;
    }

    /**
     * This player has no screen lock.
     */
    public boolean isLocked() {
        return false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * A change is told to the layers as layer_event_switch_full or layer_event_switch_half.
     */
    public void setFullScreen(boolean fullScreen) {
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            // Calling again with the current value sends nothing.
            dispatcher.dispatch(EventFactory.obtainEvent(fullScreen ? "layer_event_switch_full" : "layer_event_switch_half"));
        }
    }

    /**
     * The scaling mode (the pages pass 0 for 3:2 videos); the video view has one scaling only, so
     * it is just kept.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Detaching tells the layers with player_event_detach.
     */
    public void setDetached(boolean detached) {
        // false sends nothing and changes no state.
        if (detached) {
            dispatcher.dispatch(EventFactory.obtainEvent("player_event_detach"));
        }
    }

    public void setMuted(boolean muted) {
        kernel.player.videoView.muteOrUnmuteAudio(muted);
    }

    /**
     * Shows or hides all layers.
     */
    public void setElementsVisibility(boolean visible) {
        layerContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Tells the layers with layer_event_panel_visible_changed (key 9: visible).
     */
    public void setPanelVisible(boolean visible) {
        PlayerEvent event = EventFactory.obtainEvent("layer_event_panel_visible_changed");
        event.extras.put(9, visible);
        dispatcher.dispatch(event);
    }

    /**
     * The player schedules no hiding of its own; the panel layer keeps its timer.
     */
    public void cancelAutoHide() {
    }

    public void stopOrientation() {
        if (orientationListener != null) {
            // With no listener set, orientationEnabled is left as it was.
            orientationEnabled = false;
            orientationListener.disable();
        }
    }

    public KernelPlayer getPlayer() {
        return kernel.player;
    }

    public PlayerSync getPlayerSync() {
        return PlayerSync.Holder.instance;
    }

    /**
     * Ends the kernel session and frees the kernel's media; the player plays nothing afterwards.
     */
    public void clearSession() {
        kernelSession = null;
        loadedUrl = null;
        // Assigned directly rather than through setState, so neither the layers nor onStateChanged
        // hear of the move to IDLE.
        state = PlayerState.IDLE;
        kernel.player.videoView.release();
    }

    public String logTag(String message) {
        // For example sessionId "abc" and "start" give "[abc] start"; a null sessionId prints as
        // "null".
        return "[" + sessionId + "] " + message;
    }

    public String statsEvent(String name) {
        return logTag(name);
    }

    /**
     * Sends control_event_sync_progress (1: position, 2: duration, 3: buffered, in seconds) to
     * the layers and the same to the callback's and the listener's progress hooks.
     */
    public void syncProgress() {
        int position = getPosition();
        int duration = getDuration();
        // Integer math in seconds, e.g. duration 200 and bufferedPercent 35 give 70; multiplying
        // first keeps small percentages from truncating to 0.
        int buffered = duration * bufferedPercent / 100;
        PlayerEvent event = EventFactory.obtainEvent("control_event_sync_progress");
        event.extras.put(1, position);
        event.extras.put(2, duration);
        event.extras.put(3, buffered);
        dispatcher.dispatch(event);
        PlayerCallbackHolder holder = getCallbacks();
        if (holder.callback != null) {
            // The callback takes position, duration, buffered, while the listener below takes
            // position, buffered, duration; keep both orders when changing either.
            holder.callback.progress(position, duration, buffered);
        }
        if (holder.listener != null) {
            holder.listener.onProgress(position, buffered, duration);
        }
    }

    public void onStateChanged() {
    }

    public void onCompletion() {
        // Completion keeps the video loaded: isLoaded stays true, so play() restarts it through
        // the view.
        setState(PlayerState.COMPLETE);
        dispatcher.dispatch(EventFactory.obtainEvent("player_event_on_complete"));
        PlayerListener listener = getCallbacks().listener;
        if (listener != null) {
            listener.onPlayFinished();
        }
    }

    public boolean onError(int what, int extra, Object obj) {
        // Cleared so the next startPlayback loads the url again; extras 1 and 2 carry the kernel's
        // what and extra, and a null obj reaches the listener as "null".
        loadedUrl = null;
        setState(PlayerState.ERROR);
        PlayerEvent event = EventFactory.obtainEvent("player_event_on_error");
        event.extras.put(1, what);
        event.extras.put(2, extra);
        dispatcher.dispatch(event);
        PlayerListener listener = getCallbacks().listener;
        if (listener != null) {
            listener.onError(what, extra, String.valueOf(obj));
        }
        // The view's error listener returns this, so every error is reported to the view as
        // handled.
        return true;
    }

    public void onBufferUpdate(int percent) {
        // Only stored; syncProgress turns it into buffered seconds.
        bufferedPercent = percent;
    }

    public void onDestroyView() {
    }

    private void onPrepared() {
        // PREPARED is set first, so layers, the listener and any seekTo or play they call already
        // treat the video as loaded.
        setState(PlayerState.PREPARED);
        if (pendingSeek >= 0) {
            // Pending seconds to milliseconds, then cleared so the seek is applied once.
            kernel.player.videoView.seekTo(pendingSeek * 1000);
            pendingSeek = -1;
        }
        dispatcher.dispatch(EventFactory.obtainEvent("player_event_on_prepared"));
        PlayerListener listener = getCallbacks().listener;
        if (listener != null) {
            listener.onPrepared();
        }
        // Starts only if no layer or listener moved the state during the callbacks above;
        // otherwise the start request stays set.
        if (startWhenPrepared && state == PlayerState.PREPARED) {
            startWhenPrepared = false;
            play();
        }
    }

    private void onInfo(int what, int extra) {
        // Same extras layout as the error event: 1 is what, 2 is extra.
        PlayerEvent event = EventFactory.obtainEvent("player_event_on_info");
        event.extras.put(1, what);
        event.extras.put(2, extra);
        dispatcher.dispatch(event);
        PlayerListener listener = getCallbacks().listener;
        if (listener != null) {
            listener.onPlayerEvent(what, extra);
        }
    }

    /**
     * True once the view holds prepared media: PREPARED, PLAYING, PAUSE or COMPLETE; PREPARING,
     * IDLE, STOP and ERROR are not.
     */
    private boolean isLoaded() {
        return state == PlayerState.PREPARED || state == PlayerState.PLAYING || state == PlayerState.PAUSE
                || state == PlayerState.COMPLETE;
    }

    private void setState(PlayerState newState) {
        PlayerState oldState = state;
        state = newState;
        // Layers hear (old, new) over a copy of the list, so a layer may add or remove layers in
        // onStateChanged; the hook runs after every layer, and setting the same state again still
        // notifies.
        for (BaseLayer layer : new ArrayList<>(layerContainer.layers)) {
            layer.onStateChanged(oldState, newState);
        }
        onStateChanged();
    }

    /**
     * The view the layers are put in.
     */
    public static class LayerContainer extends FrameLayout {
        public final List<BaseLayer> layers = new ArrayList<>();

        public LayerContainer(Context context) {
            super(context);
        }
    }

    public static class PluginManager {
        public final VideoPlayerBase host;
        public final List<PluginHost> plugins = new ArrayList<>();

        public PluginManager(VideoPlayerBase host) {
            this.host = host;
        }
    }

    /**
     * The players alive in the process, by id.
     */
    public static class PlayerManager {
        public final SparseArray<VideoPlayerBase> players = new SparseArray<>();

        /**
         * An id that is not present is ignored by SparseArray.remove.
         */
        public void unregister(int playerId) {
            players.remove(playerId);
        }
    }
}
