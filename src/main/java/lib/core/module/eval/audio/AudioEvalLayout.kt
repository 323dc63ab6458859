/*
 * Inflates the audio screen's layout into itself and looks every view up once in init, exposing
 * each as a nullable property for the screen to use. Where two properties hold the same view,
 * calls through either reach that one view: a click listener set on mRetryBtn replaces one set on
 * mEmptyView, and the same holds for mCommitBtn and mMultiNextLayout. After construction, only
 * updateTitleMode changes any view.
 */
package lib.core.module.eval.audio

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.lingjing.app.R

/**
 * The audio screen's views. The previous and next buttons are each one icon in a labelled
 * container that answers taps under the same id; the remark and retry targets are single views
 * under two names.
 */
class AudioEvalLayout(context: Context) : FrameLayout(context) {
    var mCloseBtn: View? = null
    var mNextAudioBtn: ImageView? = null
    var mPreAudioBtn: ImageView? = null
    var mPreChangeTypeBtn: View? = null
    var mRetryBtn: View? = null
    var mCommitBtn: View? = null
    var mRemarkLayout: View? = null
    var mMultiPreLayout: View? = null
    var mMultiNextLayout: View? = null
    var mLoadingView: View? = null
    var mAudioViewLayout: View? = null
    var mEmptyView: View? = null
    var mEvalRecyclerView: RecyclerView? = null
    var mPlayerFirstRow: ViewGroup? = null
    var mPlayerSecondRow: ViewGroup? = null
    var mProgressBar: ProgressBar? = null
    var mProgressText: TextView? = null
    var mTipsText: TextView? = null
    var mSelectedTitle: TextView? = null
    var mSingleTitleView: TextView? = null
    var mMultiRemarkBtn: View? = null
    var mMultiPreAudioBtn: View? = null
    var mMultiNextAudioBtn: ImageView? = null
    private var selectedTitleLayout: View? = null

    init {
        // With attachToRoot set to true, the inflated views become children of this layout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.activity_audio_evaluation, this, true)
        mCloseBtn = findViewById(R.id.title_back)
        mSingleTitleView = findViewById(R.id.audio_single_title)
        mProgressBar = findViewById(R.id.audio_progress_bar)
        mProgressText = findViewById(R.id.audio_progress_text)
        mTipsText = findViewById(R.id.audio_tips_text)
        mLoadingView = findViewById(R.id.audio_loading)
        mEmptyView = findViewById(R.id.empty_layout)
        mRetryBtn = mEmptyView
        mAudioViewLayout = findViewById(R.id.audio_view_layout)
        mPlayerFirstRow = findViewById(R.id.audio_player_first_row)
        mPlayerSecondRow = findViewById(R.id.audio_player_second_row)
        selectedTitleLayout = findViewById(R.id.audio_selected_layout)
        mSelectedTitle = findViewById(R.id.audio_selected_title)
        mPreChangeTypeBtn = findViewById(R.id.audio_evaluation_change_type)
        mEvalRecyclerView = findViewById(R.id.audio_eval_recycler)
        mRemarkLayout = findViewById(R.id.multi_audio_remark)
        mMultiRemarkBtn = mRemarkLayout
        // The !! makes construction fail if this container is missing, and the cast throws unless
        // its first child is an ImageView.
        val preLayout = findViewById<ViewGroup>(R.id.audio_evaluation_pre)!!
        mMultiPreLayout = preLayout
        mMultiPreAudioBtn = preLayout
        mPreAudioBtn = preLayout.getChildAt(0) as ImageView
        val nextLayout = findViewById<ViewGroup>(R.id.audio_evaluation_next)!!
        mMultiNextLayout = nextLayout
        // mCommitBtn and mMultiNextLayout are the next container itself, while mNextAudioBtn and
        // mMultiNextAudioBtn are the icon inside it.
        mCommitBtn = nextLayout
        mNextAudioBtn = nextLayout.getChildAt(0) as ImageView
        mMultiNextAudioBtn = mNextAudioBtn
    }

    /** Items with score dimensions show which one is being scored, with its switch button. */
    fun updateTitleMode(multi: Boolean) {
        // GONE rather than INVISIBLE, so the row takes no space for items without dimensions.
        selectedTitleLayout?.visibility = if (multi) View.VISIBLE else View.GONE
    }
}
