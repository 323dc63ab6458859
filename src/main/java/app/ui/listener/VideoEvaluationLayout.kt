/*
 * Inflates one landscape ConstraintLayout at construction and exposes its child views through
 * EvaluationView getters, covering both a two-video comparison mode and a single-video mode.
 * Overridden getters look views up by id on every call, while a few private fields resolve theirs
 * once. bindClickListener routes every interactive view to one shared listener. It then adds the
 * seek bar view from a lazily created VideoSeekBarController to the root and constrains it, so it
 * should run once, after construction. setSingleFrame forwards to HttpClient along with this
 * layout.
 */
package app.ui.listener

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.net.client.HttpClient
import app.sapi.util.SapiUtils
import app.video.evaluation.controller.VideoSeekBarController
import com.airbnb.lottie.LottieAnimationView
import com.baidu.lingjing.app.R

/**
 * 视频评测UI布局持有类
 */
class VideoEvaluationLayout(private val context: Context) : EvaluationView {
    /**
     * Inflated without a parent, so the XML root's layout_* attributes are not applied until a
     * caller adds it to a container. The cast throws ClassCastException at construction if the
     * layout root is not a ConstraintLayout.
     */
    private val rootView: ConstraintLayout = View.inflate(context, R.layout.activity_compate_video_view_land, null) as ConstraintLayout

    override fun getRootView(): ConstraintLayout = rootView

    // 视频显示容器
    override fun getVideoViewHolderA(): FrameLayout? = rootView.findViewById(R.id.video_view_holder_a)
    override fun getVideoViewHolderB(): FrameLayout? = rootView.findViewById(R.id.video_view_holder_b)

    override fun getPlayerContainerA(): ViewGroup? = rootView.findViewById(R.id.ll_player_a)
    override fun getPreImage(): ImageView? = rootView.findViewById(R.id.video_evaluation_pre)
    override fun getNextImage(): ImageView? = rootView.findViewById(R.id.video_evaluation_next)
    override fun getMultiSingleFrameButton(): Button? = rootView.findViewById(R.id.multi_switch_single_frame_btn)
    override fun getMultiNextFrameButton(): Button? = rootView.findViewById(R.id.next_frame_btn_b)
    override fun getContrastGoodView(): CheckedTextView? = rootView.findViewById(R.id.video_evaluation_contrast_good)
    override fun getContrastBetterView(): CheckedTextView? = rootView.findViewById(R.id.video_evaluation_contrast_better)
    override fun getNearlyView(): CheckedTextView? = rootView.findViewById(R.id.video_evaluation_nearly)
    override fun getTestGoodView(): CheckedTextView? = rootView.findViewById(R.id.video_evaluation_test_good)
    override fun getTestBetterView(): CheckedTextView? = rootView.findViewById(R.id.video_evaluation_test_better)
    override fun getPlayerContainerB(): ViewGroup? = rootView.findViewById(R.id.ll_player_b)
    override fun getChangeTypeView(): View? = rootView.findViewById(R.id.video_evaluation_change_type)
    override fun getEvaluationTitle(): TextView? = rootView.findViewById(R.id.video_evaluation_title)
    override fun getPlayButton(): ImageView? = rootView.findViewById(R.id.iv_play_btn)
    /**
     * Unlike the getters, private view fields are looked up once during construction and are used
     * here only for click binding.
     */
    private val fullscreenButton: Button? = rootView.findViewById(R.id.multi_video_switch_full_btn)
    override fun getLoadingView(): LottieAnimationView? = rootView.findViewById(R.id.loadingView)
    override fun getEmptyLayout(): View? = rootView.findViewById(R.id.empty_layout)

    override fun getVideoViewLayout(): ViewGroup? = rootView.findViewById(R.id.video_view_layout)
    private val videoTitle: View? = rootView.findViewById(R.id.video_title)
    private val videoTitle2: View? = rootView.findViewById(R.id.video_title_2)
    private val titleBack: View? = rootView.findViewById(R.id.title_back)
    override fun getMultiBottomLayout(): View? = rootView.findViewById(R.id.multi_video_evaluation_bottom_layout)
    private val remarkButton: Button? = rootView.findViewById(R.id.multi_video_remark)
    override fun getMultiProgressBar(): ProgressBar? = rootView.findViewById(R.id.video_evaluation_progressbar)
    override fun getProgressText(): TextView? = rootView.findViewById(R.id.video_evaluation_progressbar_str)

    // 单视频评测组件
    private val singleTitleContainer: View? = rootView.findViewById(R.id.single_ll_title_container)
    override fun getSingleSwitchFrameButton(): Button? = rootView.findViewById(R.id.single_switch_single_frame_btn)
    override fun getNextFrameButton(): Button? = rootView.findViewById(R.id.next_frame_btn)
    private val singleRemarkButton: Button? = rootView.findViewById(R.id.single_video_remark)
    override fun getSingleBottomLayout(): RelativeLayout? = rootView.findViewById(R.id.single_video_evaluation_bottom_layout)
    override fun getSpecialGoodView(): CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_special_good)
    override fun getGoodView(): CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_good)
    override fun getNormalView(): CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_normal)
    override fun getBadView(): CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_bad)
    override fun getSpecialBadView(): CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_special_bad)
    override fun getResourceProblemView(): CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_resource_problem)
    override fun getSingleProgressBar(): ProgressBar? = rootView.findViewById(R.id.single_video_evaluation_progressbar)
    override fun getSingleProgressText(): TextView? = rootView.findViewById(R.id.single_video_evaluation_progressbar_str)
    override fun getSingleNextButton(): Button? = rootView.findViewById(R.id.single_video_evaluation_next)
    override fun getSinglePreButton(): Button? = rootView.findViewById(R.id.single_video_evaluation_pre)
    override fun getSingleEvaluationTitle(): TextView? = rootView.findViewById(R.id.single_video_evaluation_title)
    override fun getSingleChangeTypeView(): View? = rootView.findViewById(R.id.single_video_evaluation_change_type)

    /**
     * Created on first access without synchronization, so it should be touched only from one
     * thread. In the shown code that first access comes from getSeekBarController or
     * bindClickListener.
     */
    private val controller: VideoSeekBarController by lazy(LazyThreadSafetyMode.NONE) {
        VideoSeekBarController(context)
    }

    override fun getSeekBarController(): VideoSeekBarController = controller

    /**
     * Every click source gets the same listener, so that listener must tell the views apart, for
     * example by id. Views missing from the layout are skipped by the safe calls.
     */
    override fun bindClickListener(onclick: View.OnClickListener) {
        titleBack?.setOnClickListener(onclick)
        // playButton and the other bare names resolve through the overridden getters, so each of
        // these lines does a fresh id lookup.
        playButton?.setOnClickListener(onclick)
        fullscreenButton?.setOnClickListener(onclick)
        contrastGoodView?.setOnClickListener(onclick)
        contrastBetterView?.setOnClickListener(onclick)
        nearlyView?.setOnClickListener(onclick)
        testGoodView?.setOnClickListener(onclick)
        testBetterView?.setOnClickListener(onclick)
        nextImage?.setOnClickListener(onclick)
        preImage?.setOnClickListener(onclick)
        multiSingleFrameButton?.setOnClickListener(onclick)
        multiNextFrameButton?.setOnClickListener(onclick)
        remarkButton?.setOnClickListener(onclick)
        changeTypeView?.setOnClickListener(onclick)
        // the single-video controls
        specialGoodView?.setOnClickListener(onclick)
        goodView?.setOnClickListener(onclick)
        normalView?.setOnClickListener(onclick)
        badView?.setOnClickListener(onclick)
        specialBadView?.setOnClickListener(onclick)
        resourceProblemView?.setOnClickListener(onclick)
        singleNextButton?.setOnClickListener(onclick)
        singlePreButton?.setOnClickListener(onclick)
        singleSwitchFrameButton?.setOnClickListener(onclick)
        nextFrameButton?.setOnClickListener(onclick)
        singleRemarkButton?.setOnClickListener(onclick)
        singleChangeTypeView?.setOnClickListener(onclick)
        // The empty placeholder and the video area also get the shared listener, so taps on them
        // reach the same handler as the buttons.
        emptyLayout?.setOnClickListener(onclick)
        videoViewLayout?.setOnClickListener(onclick)
        // Because it sits here, the loading view's minimum height is set only once binding runs.
        loadingView?.minimumHeight = SapiUtils.getScreenHeight(context)
        // 进度条视图加入根布局：宽度撑满约束，左右各留18dp，底部留25dp
        controller.getSeekBarView().apply {
            // Must come before clone, because ConstraintSet.clone copies constraints only for
            // views already in the root. Calling this method a second time would add a view that
            // already has a parent and throw IllegalStateException.
            this@VideoEvaluationLayout.rootView.addView(this)
            val set = ConstraintSet()
            set.clone(this@VideoEvaluationLayout.rootView)
            // MATCH_CONSTRAINT makes the width follow the left and right connections below, so the
            // bar spans the root minus both margins.
            set.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
            // The raw side ints are ConstraintSet constants: 2 is RIGHT, 1 is LEFT and 4 is
            // BOTTOM. The margins come from SapiUtils.dipToPxFromView.
            set.connect(id, 2, ConstraintSet.PARENT_ID, 2, SapiUtils.dipToPxFromView(this@VideoEvaluationLayout.rootView, 18f))
            set.connect(id, 1, ConstraintSet.PARENT_ID, 1, SapiUtils.dipToPxFromView(this@VideoEvaluationLayout.rootView, 18f))
            set.connect(id, 4, ConstraintSet.PARENT_ID, 4, SapiUtils.dipToPxFromView(this@VideoEvaluationLayout.rootView, 25f))
            // applyTo writes the edited constraints back onto the root's children; without it, the
            // connections above have no effect.
            set.applyTo(this@VideoEvaluationLayout.rootView)
        }
    }

    /**
     * Delegates to HttpClient.setSingleFrame, passing this layout and the flag; whatever that call
     * returns becomes this override's result.
     */
    override fun setSingleFrame(isSingleFrame: Boolean) = HttpClient.setSingleFrame(this, isSingleFrame)
}
