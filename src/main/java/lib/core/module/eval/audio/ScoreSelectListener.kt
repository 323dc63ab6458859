package lib.core.module.eval.audio

import com.baidu.lingjing.app.audio.CompareAudioActivity

/**
 * Hands a tapped score option on to the screen.
 */
class ScoreSelectListener(private val activity: CompareAudioActivity) {
    fun onScoreSelected(score: Int, isCheck: Boolean) {
        activity.persistScore(score, isCheck)
    }
}
