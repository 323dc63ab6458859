/*
 * Plays one audio clip inside a vertical layout with a play/pause button, a seek bar and a time
 * label. A tap moves the view through its states: unprepared, then preparing asynchronously, then
 * toggling between playing and paused. Every change of playing state goes through onStateChanged,
 * which swaps the button icon, starts or stops the half-second progress poll on the main-thread
 * handler, and tells the listener. The player, the prepared flag and the poll are shared state
 * that release() tears down together. setUrl releases first, so the next tap prepares the new
 * source.
 */
package lib.core.module.eval.audio.player

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.baidu.lingjing.app.R

/**
 * One audio clip with its title, a play/pause button, a seek bar and the time. The clip is
 * prepared on the first tap of play and played through MediaPlayer.
 */
class AudioPlayerView(context: Context, title: String, private var url: String?) : LinearLayout(context) {
    private val playButton: ImageView
    private val seekBar: SeekBar
    private val timeText: TextView
    private var player: MediaPlayer? = null
    private var prepared = false
    private var listener: AudioPlayerListener? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The poll reschedules itself only while the current player is prepared and playing. A pause,
     * a completion or a release therefore ends the loop without any explicit removal.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val p = player ?: return
            if (prepared && p.isPlaying) {
                setProgress(p.currentPosition, p.duration)
                handler.postDelayed(this, 500)
            }
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_audio_player, this, true)
        findViewById<TextView>(R.id.audio_player_title)!!.text = title
        playButton = findViewById<ImageView>(R.id.audio_player_play)!!
        seekBar = findViewById<SeekBar>(R.id.audio_player_seek)!!
        timeText = findViewById<TextView>(R.id.audio_player_time)!!
        // Before preparation, a tap only starts the asynchronous prepare, and playback begins
        // later in the prepared listener. After that, taps toggle between pause and resume.
        playButton.setOnClickListener {
            when {
                !prepared -> prepare()
                isPlaying() -> pause()
                else -> resume()
            }
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user seek the player. setProgress also changes the bar's
                // progress, but those changes arrive with fromUser set to false and are ignored.
                if (fromUser) {
                    seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        // The view starts with the play icon and the label reads 00:00/00:00.
        setPlayState(false)
        setProgress(0, 0)
    }

    fun setAudioPlayerListener(listener: AudioPlayerListener) {
        this.listener = listener
    }

    /** Another clip: the current one is released, the new one is prepared on the next play. */
    fun setUrl(url: String) {
        release()
        this.url = url
    }

    fun isPrepared(): Boolean = prepared

    /**
     * A null player counts as not playing, because the comparison is with true.
     */
    fun isPlaying(): Boolean = prepared && player?.isPlaying == true

    fun pause() {
        if (!isPlaying()) return
        player?.pause()
        onStateChanged(false)
    }

    fun resume() {
        if (!prepared || isPlaying()) return
        player?.start()
        onStateChanged(true)
    }

    fun seekTo(position: Int) {
        if (!prepared) return
        player?.seekTo(position)
        // The bar and the label are refreshed at once, because the poll runs only while playing
        // and would not update a paused view.
        setProgress(position, player?.duration ?: 0)
    }

    fun release() {
        // The playing state is captured before teardown, because isPlaying() is false afterwards.
        // The listener hears a stop only when playback was actually running.
        val wasPlaying = isPlaying()
        handler.removeCallbacks(progressUpdater)
        player?.release()
        player = null
        prepared = false
        setPlayState(false)
        if (wasPlaying) {
            listener?.onPlayStateChanged(false)
        }
    }

    /** Shows the pause button while playing, the play button otherwise. */
    fun setPlayState(playing: Boolean) {
        playButton.setImageResource(if (playing) R.drawable.bdvideoplayer_pause else R.drawable.bdvideoplayer_play)
    }

    /** Position and duration in milliseconds. */
    fun setProgress(position: Int, duration: Int) {
        seekBar.max = duration
        seekBar.progress = position
        // For example, a position of 65000 and a duration of 180000 show as 01:05/03:00.
        timeText.text = "${format(position)}/${format(duration)}"
    }

    private fun prepare() {
        val source = url
        // With a null or blank URL the tap does nothing and the view stays unprepared.
        if (source.isNullOrBlank()) return
        val p = MediaPlayer()
        player = p
        p.setOnPreparedListener {
            // A player replaced by release() and a later prepare() may still report that it is
            // prepared. The identity check ignores such a callback, so the stale player never
            // starts.
            if (player !== it) return@setOnPreparedListener
            prepared = true
            it.start()
            onStateChanged(true)
        }
        p.setOnCompletionListener {
            // On completion the bar shows as full and the poll stops. prepared stays true, so the
            // next tap goes to resume() and not to prepare().
            setProgress(it.duration, it.duration)
            onStateChanged(false)
        }
        p.setOnErrorListener { mp, _, _ ->
            if (player === mp) {
                release()
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for it.
            true
        }
        // setDataSource can throw on a bad source. release() then drops the half-built player, so
        // the next tap tries again.
        try {
            p.setDataSource(source)
            p.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            release()
        }
    }

    private fun onStateChanged(playing: Boolean) {
        setPlayState(playing)
        handler.removeCallbacks(progressUpdater)
        if (playing) {
            handler.post(progressUpdater)
        }
        listener?.onPlayStateChanged(playing)
    }

    private fun format(ms: Int): String {
        // Integer division drops the milliseconds, and minutes are not capped at 59. For example,
        // 6000000 ms prints as 100:00.
        val seconds = ms / 1000
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }
}
