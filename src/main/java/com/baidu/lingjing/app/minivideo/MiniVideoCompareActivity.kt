/*
 * Runs a two-video comparison task one item at a time. onCreate builds the views and lays out the
 * split at half the screen width each, then makes two CachePlayers. It then shows an item passed
 * in the intent, or asks the server for the first one. A score option plus "next" sends the
 * verdict through submit, and ItemCallback either shows the answered item or ends the task.
 * fullPlayer, evaluation and startTime carry state between the title taps, the players and the
 * requests.
 */
package com.baidu.lingjing.app.minivideo

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.data.holder.TaggedValue
import app.evaluation.model.EvaluationData
import app.evaluation.model.EvaluationParser
import app.jalsavo.compare.PlayerSlideOutListener
import app.jalsavo.compare.PlayerSwitchListener
import app.jalsavo.compare.TitleResizeListener
import app.login.LoginHelper
import app.net.client.HttpClient
import app.net.http.result.JsonCallback
import app.sapi.util.SapiUtils
import app.sapi.util.ToastUtils
import app.session.Session
import app.video.model.VideoPageInfo
import app.video.series.CachePlayer
import com.baidu.lingjing.app.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * A/B comparison of two short vertical videos, item by item: A and B play side by side, each half
 * the width; tapping a title shows that video alone at full width (A slides out for B), tapping
 * again goes back to the split. A verdict goes to appEvaluate, which answers the next item.
 */
class MiniVideoCompareActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Both players are created in onCreate after the first layout, so the lifecycle callbacks
     * below assume onCreate has finished.
     */
    lateinit var playerA: CachePlayer
    lateinit var playerB: CachePlayer
    lateinit var playerContainerA: View
    private lateinit var playerContainerB: View
    lateinit var titleContainerA: View
    private lateinit var titleContainerB: View

    /** The width of the comparison area (the screen's). */
    @JvmField
    var containerWidth: Int = 0

    private lateinit var progressText: TextView
    /**
     * The five score options in layout order; onClick keeps at most one checked, and show unchecks
     * all of them.
     */
    private val scoreViews = ArrayList<CheckedTextView>()
    /**
     * Called with true for title A and false for title B.
     */
    private val switchListener: (Boolean) -> Unit = PlayerSwitchListener(this)

    /** The player shown alone at full width; null while both share the area. */
    private var fullPlayer: CachePlayer? = null
    /**
     * The item on screen; submit does nothing while this is still null, before the first item
     * arrives.
     */
    private var evaluation: EvaluationData? = null
    /**
     * Null when the activity was started without a bundle; it is still sent as task_id.
     */
    private var taskId: String? = null
    /**
     * Set when an item is shown, so time_interval is the time spent on that item in milliseconds.
     */
    private var startTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_mini_video_compare)
        playerContainerA = view(R.id.mini_video_player_a)
        playerContainerB = view(R.id.mini_video_player_b)
        titleContainerA = view(R.id.mini_video_title_a)
        titleContainerB = view(R.id.mini_video_title_b)
        progressText = view(R.id.mini_video_progress)
        for (id in intArrayOf(R.id.mini_video_score_1, R.id.mini_video_score_2, R.id.mini_video_score_3,
                R.id.mini_video_score_4, R.id.mini_video_score_5)) {
            val scoreView = view<CheckedTextView>(id)
            scoreView.setOnClickListener(this)
            scoreViews.add(scoreView)
        }
        view<View>(R.id.mini_video_next).setOnClickListener(this)
        view<View>(R.id.mini_video_back).setOnClickListener(this)
        titleContainerA.setOnClickListener { switchListener(true) }
        titleContainerB.setOnClickListener { switchListener(false) }

        containerWidth = HttpClient.getScreenWidth(this)
        // With no grown player, the else branch of layoutFor applies: for width 1080, both
        // containers are 540 wide, A sits at 0, B at 540, and title B is 540 wide.
        layoutFor(null, containerWidth / 2)
        playerA = CachePlayer("playerA")
        playerA.attachToContainer(playerContainerA as ViewGroup)
        playerB = CachePlayer("playerB")
        playerB.attachToContainer(playerContainerB as ViewGroup)

        taskId = intent.getStringExtra("task_id")
        // as? yields null when the extra is missing or not an EvaluationData, and then the server
        // is asked instead.
        val given = intent.getSerializableExtra("evaluation") as? EvaluationData
        if (given != null) {
            show(given)
        } else {
            startEvaluation()
        }
    }

    /**
     * Throws when the layout has no view with this id.
     */
    private fun <T : View> view(id: Int): T = ActivityCompat.requireViewById(this, id)

    override fun onPause() {
        super.onPause()
        playerA.pause(0)
        playerB.pause(0)
    }

    override fun onResume() {
        super.onResume()
        playerA.restartPlayback()
        playerB.restartPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerA.releasePlayer()
        playerB.releasePlayer()
    }

    /**
     * Only back, next and the five score options use this listener, because the titles have their
     * own lambdas; anything else here is a score option.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.mini_video_back -> finish()
            R.id.mini_video_next -> {
                // The score sent is the option's tag, which must be a String or the cast throws.
                val checked = scoreViews.firstOrNull { it.isChecked }
                when {
                    // This is checked before the selection, so a quick repeat tap shows its toast
                    // even when a score is chosen.
                    SapiUtils.isRepeatedClick() -> ToastUtils.showToast(getString(R.string.home_evaluation_video_double_click_toast))
                    checked == null -> ToastUtils.showToast(getString(R.string.home_evaluation_video_no_selected_toast))
                    else -> submit(checked.tag as String)
                }
            }
            else -> {
                for (scoreView in scoreViews) {
                    // Identity comparison checks the tapped option and unchecks the others, like a
                    // radio group.
                    scoreView.isChecked = scoreView === view
                }
            }
        }
    }

    /**
     * Shows player alone at full width, or, when one is shown so already, both side by side again.
     */
    fun switchPlayer(player: CachePlayer) {
        val shown = fullPlayer
        val animator: ValueAnimator
        // fullPlayer changes as the animation starts, not when it ends.
        if (shown == null) {
            fullPlayer = player
            (if (player === playerA) playerB else playerA).pause()
            // For width 1080 this runs 540 to 1080 over 300 ms.
            animator = ValueAnimator.ofInt(containerWidth / 2, containerWidth)
            animator.addUpdateListener { layoutFor(player, it.animatedValue as Int) }
            // Only B's growth gets the slide-out listener. When A grows, layoutFor pushes B past
            // the right edge by translation instead.
            if (player === playerB) {
                animator.addListener(PlayerSlideOutListener(this))
            }
        } else {
            fullPlayer = null
            (if (shown === playerA) playerB else playerA).play()
            animator = ValueAnimator.ofInt(containerWidth, containerWidth / 2)
            // For shown B, A's translation goes from -540 back to 0. For shown A, B's goes from
            // 1080 back to 540.
            animator.addUpdateListener { layoutFor(shown, it.animatedValue as Int) }
            animator.addListener(TitleResizeListener(this))
        }
        animator.duration = 300
        animator.start()
    }

    /**
     * Both containers value wide; the player growing over the area (A, or else B; value half the
     * area is the split) pushes the other aside, and title B takes B's share of the title row.
     */
    private fun layoutFor(grown: CachePlayer?, value: Int) {
        // Both containers always share one width; only their translations tell them apart.
        playerContainerA.layoutParams.width = value
        playerContainerB.layoutParams.width = value
        playerContainerA.requestLayout()
        playerContainerB.requestLayout()
        if (grown != null && grown === playerA) {
            // When A grows to 1080, B sits at 1080, off the screen, and title B shrinks to 0.
            playerContainerB.translationX = value.toFloat()
            updateTitleWidth(this, containerWidth - value)
        } else {
            // When B grows to 1080, A sits at -540 and B at 0, with title B 1080 wide; at value
            // 540 this gives the split.
            playerContainerA.translationX = (containerWidth / 2 - value).toFloat()
            playerContainerB.translationX = (containerWidth - value).toFloat()
            updateTitleWidth(this, value)
        }
    }

    private fun params(): HashMap<String, String?> {
        // A fresh map each call, so submit can add its fields without touching other requests.
        val params = HashMap<String, String?>()
        params["&task_id="] = taskId
        params["&user_name="] = Session.getInstance().displayName
        params["&BDUSS="] = LoginHelper.getBduss()
        return params
    }

    private fun startEvaluation() {
        HttpClient.request(API + "startAppEvaluate?", params(), ItemCallback())
    }

    private fun submit(score: String) {
        // A verdict before any item is shown is dropped.
        val current = evaluation ?: return
        val params = params()
        params["&result="] = score
        // seq is the shown item's position; is_swap echoes the item's own swapFlag back.
        params["&seq="] = current.current.toString()
        params["&pre="] = "0"
        params["&is_swap="] = current.swapFlag.toString()
        params["&time_interval="] = (System.currentTimeMillis() - startTime).toString()
        HttpClient.request(API + "appEvaluate?", params, ItemCallback())
    }

    /**
     * Shows the item an answer hands out; an answer without media at the last place is "task
     * done", any other is bad data.
     */
    private inner class ItemCallback : JsonCallback {
        /**
         * The parser may give null, which falls to the data-error toast.
         */
        override fun onJsonResult(json: JSONObject) {
            val next = EvaluationParser().parse(json)
            // An item with video A is shown even when it is the last one.
            if (next != null && !TextUtils.isEmpty(next.videoUrlA)) {
                show(next)
            } else if (next != null && next.total > 0 && next.current == next.total) {
                ToastUtils.showToast(getString(R.string.task_complete))
                // This is posted before finish, with the task id as the value, so subscribers
                // learn which task ended.
                EventBus.getDefault().post(TaggedValue().apply {
                    tag = 20001
                    value = taskId
                })
                finish()
            } else {
                ToastUtils.showToast(getString(R.string.data_error))
            }
        }

        /**
         * The screen stays on the current item, so "next" can be tapped again.
         */
        override fun onError(err: String) {
            ToastUtils.showToast(err)
        }
    }

    private fun show(item: EvaluationData) {
        evaluation = item
        // For example, "3/10".
        progressText.text = "${item.current}/${item.total}"
        for (scoreView in scoreViews) {
            scoreView.isChecked = false
        }
        // An empty URL is skipped, so that player keeps its previous media.
        play(playerA, item.videoUrlA)
        play(playerB, item.videoUrlB)
        startTime = System.currentTimeMillis()
    }

    private fun play(player: CachePlayer, url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        player.setVideoSeries(VideoPageInfo().apply { this.url = url!! })
        // While the other player fills the screen, this one gets the new media but stays paused
        // until switchPlayer restores the split.
        if (fullPlayer == null || fullPlayer === player) {
            player.play()
        }
    }

    companion object LAUNCHER {
        private const val API = "https://evaluation.example/mvideoamis/clarity/api/"

        /**
         * The task is bundle's task_id; an item with media goes along and is shown without asking
         * the server.
         */
        fun start(context: Context?, evaluation: EvaluationData?, bundle: Bundle?) {
            // A null context starts nothing.
            if (context == null) {
                return
            }
            val intent = Intent(context, MiniVideoCompareActivity::class.java)
            // An item without video A is left out, so the activity fetches the first item from the
            // server itself.
            if (evaluation != null && !TextUtils.isEmpty(evaluation.videoUrlA)) {
                intent.putExtra("evaluation", evaluation)
            }
            if (bundle != null) {
                // A bundle without task_id passes null.
                intent.putExtra("task_id", bundle.getString("task_id"))
            }
            context.startActivity(intent)
        }

        /**
         * Title B's width; it lies over the right of title A.
         */
        @JvmStatic
        fun updateTitleWidth(activity: MiniVideoCompareActivity, width: Int) {
            // layoutFor sets this to half the width at the split, 0 when A is full, and the full
            // width when B is full.
            activity.titleContainerB.layoutParams.width = width
            activity.titleContainerB.requestLayout()
        }
    }
}
