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
import app.core.view.ext.applySingleFrame
import app.core.view.ext.dpToPx
import app.ui.common.util.getScreenHeight
import app.video.evaluation.controller.VideoSeekBarController
import com.airbnb.lottie.LottieAnimationView
import com.baidu.lingjing.app.R

/**
 * 视频评测UI布局持有类
 */
class VideoEvaluationLayout(private val context: Context) : EvaluationView {
    /**
     * rootView is declared first because every findViewById initializer below reads it during
     * construction. The view is inflated with no parent, so it is detached until a caller attaches
     * it.
     */
    override val rootView: ConstraintLayout = View.inflate(context, R.layout.activity_compate_video_view_land, null) as ConstraintLayout

    // 视频显示容器
    override val videoViewHolderA: FrameLayout? = rootView.findViewById(R.id.video_view_holder_a)
    /**
     * Every lookup is nullable, so an id missing from this layout gives null instead of failing.
     */
    override val videoViewHolderB: FrameLayout? = rootView.findViewById(R.id.video_view_holder_b)

    override val playerContainerA: ViewGroup? = rootView.findViewById(R.id.ll_player_a)
    override val preImage: ImageView? = rootView.findViewById(R.id.video_evaluation_pre)
    override val nextImage: ImageView? = rootView.findViewById(R.id.video_evaluation_next)
    override val multiSingleFrameButton: Button? = rootView.findViewById(R.id.multi_switch_single_frame_btn)
    override val multiNextFrameButton: Button? = rootView.findViewById(R.id.next_frame_btn_b)
    override val contrastGoodView: CheckedTextView? = rootView.findViewById(R.id.video_evaluation_contrast_good)
    override val contrastBetterView: CheckedTextView? = rootView.findViewById(R.id.video_evaluation_contrast_better)
    override val nearlyView: CheckedTextView? = rootView.findViewById(R.id.video_evaluation_nearly)
    override val testGoodView: CheckedTextView? = rootView.findViewById(R.id.video_evaluation_test_good)
    override val testBetterView: CheckedTextView? = rootView.findViewById(R.id.video_evaluation_test_better)
    override val playerContainerB: ViewGroup? = rootView.findViewById(R.id.ll_player_b)
    override val changeTypeView: View? = rootView.findViewById(R.id.video_evaluation_change_type)
    override val evaluationTitle: TextView? = rootView.findViewById(R.id.video_evaluation_title)
    override val playButton: ImageView? = rootView.findViewById(R.id.iv_play_btn)
    private val fullscreenButton: Button? = rootView.findViewById(R.id.multi_video_switch_full_btn)
    override val loadingView: LottieAnimationView? = rootView.findViewById(R.id.loadingView)
    override val emptyLayout: View? = rootView.findViewById(R.id.empty_layout)

    override val videoViewLayout: ViewGroup? = rootView.findViewById(R.id.video_view_layout)
    private val videoTitle: View? = rootView.findViewById(R.id.video_title)
    private val videoTitle2: View? = rootView.findViewById(R.id.video_title_2)
    private val titleBack: View? = rootView.findViewById(R.id.title_back)
    override val multiBottomLayout: View? = rootView.findViewById(R.id.multi_video_evaluation_bottom_layout)
    private val remarkButton: Button? = rootView.findViewById(R.id.multi_video_remark)
    override val multiProgressBar: ProgressBar? = rootView.findViewById(R.id.video_evaluation_progressbar)
    override val progressText: TextView? = rootView.findViewById(R.id.video_evaluation_progressbar_str)

    // 单视频评测组件
    private val singleTitleContainer: View? = rootView.findViewById(R.id.single_ll_title_container)
    override val singleSwitchFrameButton: Button? = rootView.findViewById(R.id.single_switch_single_frame_btn)
    override val nextFrameButton: Button? = rootView.findViewById(R.id.next_frame_btn)
    private val singleRemarkButton: Button? = rootView.findViewById(R.id.single_video_remark)
    override val singleBottomLayout: RelativeLayout? = rootView.findViewById(R.id.single_video_evaluation_bottom_layout)
    override val specialGoodView: CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_special_good)
    override val goodView: CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_good)
    override val normalView: CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_normal)
    override val badView: CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_bad)
    override val specialBadView: CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_special_bad)
    override val resourceProblemView: CheckedTextView? = rootView.findViewById(R.id.single_video_evaluation_resource_problem)
    override val singleProgressBar: ProgressBar? = rootView.findViewById(R.id.single_video_evaluation_progressbar)
    override val singleProgressText: TextView? = rootView.findViewById(R.id.single_video_evaluation_progressbar_str)
    override val singleNextButton: Button? = rootView.findViewById(R.id.single_video_evaluation_next)
    override val singlePreButton: Button? = rootView.findViewById(R.id.single_video_evaluation_pre)
    override val singleEvaluationTitle: TextView? = rootView.findViewById(R.id.single_video_evaluation_title)
    override val singleChangeTypeView: View? = rootView.findViewById(R.id.single_video_evaluation_change_type)

    /**
     * LazyThreadSafetyMode.NONE does no locking. The controller is built on first access and must
     * only be touched from one thread.
     */
    override val config: VideoSeekBarController by lazy(LazyThreadSafetyMode.NONE) {
        VideoSeekBarController(context)
    }

    /**
     * One listener serves every control, so the handler must tell clicks apart by the clicked
     * view. Views missing from the layout are skipped by the null-safe calls.
     */
    override fun bindClickListener(onclick: View.OnClickListener) {
        titleBack?.setOnClickListener(onclick)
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
        emptyLayout?.setOnClickListener(onclick)
        videoViewLayout?.setOnClickListener(onclick)
        // A minimum height equal to the screen height lets the loading animation cover the full
        // screen height.
        loadingView?.minimumHeight = getScreenHeight(context)
        // 进度条视图加入根布局：宽度撑满约束，左右各留18dp，底部留25dp
        config.getSeekBarView().apply {
            this@VideoEvaluationLayout.rootView.addView(this)
            // The seek bar must already be a child of rootView at this point, because applyTo only
            // updates views that are in the layout.
            val set = ConstraintSet()
            // Cloning copies the current constraints of every existing child. Without it, applyTo
            // would replace those children's constraints with an empty set.
            set.clone(this@VideoEvaluationLayout.rootView)
            // MATCH_CONSTRAINT (0dp) makes the width follow the left and right connections, so the
            // bar spans the parent minus 18dp on each side.
            set.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
            // ConstraintSet side constants: 1 is LEFT, 2 is RIGHT and 4 is BOTTOM. So this pins
            // the right edge at 18dp, the next line the left edge at 18dp, and the one after that
            // the bottom at 25dp.
            set.connect(id, 2, ConstraintSet.PARENT_ID, 2, dpToPx(this@VideoEvaluationLayout.rootView, 18f))
            set.connect(id, 1, ConstraintSet.PARENT_ID, 1, dpToPx(this@VideoEvaluationLayout.rootView, 18f))
            set.connect(id, 4, ConstraintSet.PARENT_ID, 4, dpToPx(this@VideoEvaluationLayout.rootView, 25f))
            set.applyTo(this@VideoEvaluationLayout.rootView)
        }
    }

    override fun setSingleFrame(isSingleFrame: Boolean) = applySingleFrame(isSingleFrame)
}
