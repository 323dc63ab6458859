package lib.core.module.eval.audio.player

/**
 * Told whenever an AudioPlayerView starts or stops playing.
 */
interface AudioPlayerListener {
    fun onPlayStateChanged(isPlaying: Boolean)
}
