/*
 * Shows one entry of a saved evaluation history at a time: one or two images, the score stored for
 * that entry and its remark, which cannot be edited. onCreate reads the list and a one-based
 * position from the intent. loadCurrentImageData then copies that entry into evaluationImageData
 * and the score, remark and resource fields. loadImages fetches the images with Glide, and
 * refreshScoreSelection and updateProgress update the buttons and progress bar; switchImage runs
 * the same chain again after moving the position. With a second image the two containers share the
 * width, and lazily built animators widen or restore them. The companion's start builds the
 * launching intent, and resolveScoreType maps a pair of scores to a result code.
 */
package com.baidu.lingjing.app.image

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.baidu.lingjing.app.R
import com.baidu.lingjing.app.ui.history.model.HistoryDetailTask
import com.baidu.lingjing.common.widget.GestureFrameLayout
import com.core.client.app.anim.SlideInListener
import com.core.client.app.anim.SlideOutListener
import com.core.client.app.media.ImageInfo
import app.evaluation.model.EvaluationData
import app.sapi.util.GlideHelper
import app.sapi.util.ToastUtils
import app.sapi.util.SapiUtils
import app.net.client.HttpClient

/**
 * 图片化比较页面
 */
class HistoryPortraitImageCompareActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var progressBar: ProgressBar
    private lateinit var progressStr: TextView

    private lateinit var preBtnContainerView: View
    private lateinit var nextBtnContainerView: View

    private lateinit var loadingView: LottieAnimationView

    private lateinit var backBtn: View

    /**
     * Total entry count as a string from the "video_num" extra; loadCurrentImageData and
     * switchImage parse it with toInt, so a non-numeric value throws there.
     */
    private lateinit var imageNum: String

    /**
     * Chooses the label set in onCreate: 1, 2 and 3 relabel the five score buttons, 2 also shows
     * the resource-problem button, and any other value keeps the layout's labels.
     */
    private var evaluationVideoType: Int = 0


    private lateinit var imageEvaluationSpecialGood: CheckedTextView
    private lateinit var imageEvaluationGood: CheckedTextView
    private lateinit var imageEvaluationNormal: CheckedTextView
    private lateinit var imageEvaluationBad: CheckedTextView
    private lateinit var imageEvaluationSpecialBad: CheckedTextView
    private lateinit var imageEvaluationResourceProblem: CheckedTextView

    private lateinit var selectedTitle: TextView

    /**
     * Filled in onCreate in a fixed order, the five score buttons and then the resource-problem
     * button; refreshScoreSelection sets the checked state on it and updateEvaluationButtons reads
     * it back.
     */
    private val evaluationButtons = mutableListOf<CheckedTextView>()

    private lateinit var bottomContainer: ViewGroup

    /**
     * Set from the screen width in onCreate. Every width and animator range is this value or half
     * of it. The lazy animators read it when they are first built.
     */
    private var containerWidth: Int = 0

    /**
     * Shared by both full-screen buttons: each tap flips it, and the new value picks which
     * animator runs and is passed to the gesture container.
     */
    private var isFullScreen: Boolean = false

    private lateinit var imageViewA: ImageView
    private lateinit var imageViewB: ImageView

    private lateinit var titleContainerA: View

    private lateinit var fullBtnViewA: View
    private lateinit var fullBtnViewB: View

    private lateinit var imageHolderA: FrameLayout
    private lateinit var imageHolderB: FrameLayout

    private lateinit var imageContainerA: View
    private lateinit var imageContainerB: View

    private lateinit var allImageContainerView: GestureFrameLayout

    private var imageInfoA: ImageInfo? = null
    /**
     * Stays null when the entry has no second image URL; onCreate and the remark dialog treat null
     * or empty as single-image mode.
     */
    private var imageInfoB: ImageInfo? = null


    private lateinit var imageEmptyLayout: View

    private lateinit var evaluationImageData: EvaluationData

    /**
     * Score stored in the current history entry, compared with each button's numeric tag to decide
     * which button is checked.
     */
    private var currentScore = 0

    private var remarkText = ""

    /**
     * Copied from the entry; only the value "1" ticks the resource-error box in the remark dialog.
     */
    private var resourceErrorText = ""

    private lateinit var taskId: String

    private lateinit var remarkBtn: Button

    /**
     * Replaced by a new dialog on every remark tap.
     */
    private lateinit var alertDialog: AlertDialog

    private lateinit var dialogCheckbox: LinearLayout

    private lateinit var remarkInformation: EditText

    private lateinit var dialogResourceError: CheckBox

    private lateinit var historyDetailList: ArrayList<HistoryDetailTask>

    /**
     * One-based: entry N is historyDetailList[N - 1] and N is also the progress value, so it must
     * stay between 1 and the list size.
     */
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.let { supportActionBar ->
            supportActionBar.hide()
        }
        setContentView(R.layout.activity_portrait_image_evaluation)

        // 获取屏幕等尺寸
        containerWidth = HttpClient.getScreenWidth(this)
        // 状态栏高度
        val statusBarHeight = HttpClient.getStatusBarHeight(this)
        val titleContainerHeight = resources.getDimension(R.dimen.dimens_45dp)
        HttpClient.setTransparentStatusBar(this)


        backBtn = findViewById(R.id.title_back)

        loadingView = findViewById(R.id.loadingView)


        imageEmptyLayout = findViewById(R.id.image_empty_layout)

        progressBar = findViewById(R.id.image_evaluation_progressbar)
        progressStr = findViewById(R.id.image_evaluation_progressbar_str)

        preBtnContainerView = findViewById(R.id.image_evaluation_pre)
        nextBtnContainerView = findViewById(R.id.image_evaluation_next)

        bottomContainer = findViewById(R.id.ll_bottom_container)

        imageEvaluationSpecialGood = findViewById(R.id.image_evaluation_excellent)
        imageEvaluationGood = findViewById(R.id.image_evaluation_good)
        imageEvaluationNormal = findViewById(R.id.image_evaluation_normal)
        imageEvaluationBad = findViewById(R.id.image_evaluation_poor)
        imageEvaluationSpecialBad = findViewById(R.id.image_evaluation_very_poor)

        imageEvaluationResourceProblem = findViewById(R.id.image_evaluation_resource_problem)
        imageEvaluationResourceProblem.visibility = View.GONE

        selectedTitle = findViewById(R.id.image_evaluation_title)

        imageViewA = findViewById(R.id.image_a)
        imageViewB = findViewById(R.id.image_b)
        fullBtnViewA = findViewById(R.id.full_btn_a)
        fullBtnViewB = findViewById(R.id.full_btn_b)
        imageContainerA = findViewById(R.id.ll_player_a)
        imageContainerB = findViewById(R.id.ll_player_b)
        imageHolderA = findViewById(R.id.video_view_holder_a)
        imageHolderB = findViewById(R.id.video_view_holder_b)

        allImageContainerView = findViewById(R.id.image_view_layout)
        titleContainerA = findViewById(R.id.rl_title_a)
        remarkBtn = findViewById(R.id.mini_image_remark)
        evaluationButtons.add(imageEvaluationSpecialGood)
        evaluationButtons.add(imageEvaluationGood)
        evaluationButtons.add(imageEvaluationNormal)
        evaluationButtons.add(imageEvaluationBad)
        evaluationButtons.add(imageEvaluationSpecialBad)
        evaluationButtons.add(imageEvaluationResourceProblem)

        // The as String casts throw if the extras are absent; start copies both from its Bundle,
        // where a missing key yields null.
        taskId = intent.getStringExtra("task_id") as String
        imageNum = intent.getStringExtra("video_num") as String
        evaluationVideoType = intent.getIntExtra("evaluation_video_type", 0)
        val evImageNum = intent.getIntExtra("ev_image_num", 0)
        // The element type is not checked by this cast; a wrong element type only fails where an
        // element is read in loadCurrentImageData.
        historyDetailList = intent.getSerializableExtra("history_detail_list") as ArrayList<HistoryDetailTask>
        position = intent.getIntExtra("position", 0)

        // Order matters: loadCurrentImageData creates evaluationImageData, which loadImages reads
        // for the URLs and updateEvaluationButtons reads for current and total; calling the others
        // first would hit an uninitialized lateinit.
        loadCurrentImageData()
        loadImages()
        refreshScoreSelection()
        updateProgress()

        // Types 1 and 2 tag the five buttons "1".."5", as the layout already does, so the score
        // checked above stays on the matching button. The resource-problem button (layout tag
        // "0") is only shown for type 2.
        when (evaluationVideoType) {
            // For type 2 the first button, despite its ID, carries the very-poor label and tag
            // "1", rising to the excellent label with tag "5" on the fifth button.
            2 -> {
                selectedTitle.text = getString(R.string.home_evaluation_image_selected_tips)
                imageEvaluationSpecialGood.apply {
                    this.text = getString(R.string.single_video_score_very_poor)
                    this.tag = "1"
                }
                imageEvaluationGood.apply {
                    this.text = getString(R.string.single_video_score_poor)
                    this.tag = "2"
                }
                imageEvaluationNormal.apply {
                    this.text = getString(R.string.single_video_score_normal)
                    this.tag = "3"
                }
                imageEvaluationBad.apply {
                    this.text = getString(R.string.single_video_score_good)
                    this.tag = "4"
                }
                imageEvaluationSpecialBad.apply {
                    this.text = getString(R.string.single_video_score_excellent)
                    this.tag = "5"
                }
                imageEvaluationResourceProblem.apply {
                    this.text = getString(R.string.single_video_score_resource_error)
                    this.visibility = View.VISIBLE
                }
            }
            1 -> {
                selectedTitle.text = getString(R.string.home_evaluation_image_selected_tips_two)
                imageEvaluationSpecialGood.apply {
                    this.text = getString(R.string.mini_video_score_poor)
                    this.tag = "1"
                }
                imageEvaluationGood.apply {
                    this.text = getString(R.string.mini_video_score_very_poor)
                    this.tag = "2"
                }
                imageEvaluationNormal.apply {
                    this.text = getString(R.string.mini_video_score_normal)
                    this.tag = "3"
                }
                imageEvaluationBad.apply {
                    this.text = getString(R.string.mini_video_score_good)
                    this.tag = "4"
                }
                imageEvaluationSpecialBad.apply {
                    this.text = getString(R.string.mini_video_score_excellent)
                    this.tag = "5"
                }
            }
            // Type 3 only changes the labels; the tags stay as the layout set them, so stored
            // scores still match the same buttons.
            3 -> {
                selectedTitle.text = getString(R.string.home_evaluation_image_selected_tips_two)
                imageEvaluationSpecialGood.text = getString(R.string.multi_video_score_same)
                imageEvaluationGood.text = getString(R.string.multi_video_score_not_obvious_same)
                imageEvaluationNormal.text = getString(R.string.multi_video_score_slight_poor)
                imageEvaluationBad.text = getString(R.string.multi_video_score_relatively_poor)
                imageEvaluationSpecialBad.text = getString(R.string.multi_video_score_very_bad)
            }
        }

        // Navigation, full-screen, image-area and remark clicks all go to onClick, which
        // dispatches on the view ID; the back button finishes directly.
        nextBtnContainerView.setOnClickListener(this)
        preBtnContainerView.setOnClickListener(this)

        // 退出
        backBtn.setOnClickListener {
            finish()
        }
        loadingView.minimumHeight = HttpClient.getStatusBarHeight(this)

        fullBtnViewB.setOnClickListener(this)
        fullBtnViewA.setOnClickListener(this)
        allImageContainerView.setOnClickListener(this)
        remarkBtn.setOnClickListener(this)

        // Runs again after the relabeling with evaluationImageData already loaded. It sets the
        // enabled state, the previous button's visibility and the next button's background for the
        // starting position.
        updateEvaluationButtons()

        // No second image: image A's holder and container both take the whole width (for example
        // 1080 px), its full-screen button is hidden and the gesture container gets mode 1.
        if (imageInfoB?.getImageUrl().isNullOrEmpty()) {
            imageHolderA.layoutParams = imageHolderA.layoutParams.apply {
                this.width = containerWidth
            }
            imageContainerA.layoutParams = imageContainerA.layoutParams.apply {
                this.width = containerWidth
            }
            // 设置滑动模式
            allImageContainerView.setLayoutStyle(1)
            fullBtnViewA.visibility = View.GONE
        } else {
            // Two images: each container gets half the width (1080 px gives 540 each) while each
            // holder is set to the full width; the gesture container gets mode 2 and A's
            // full-screen button is shown.
            imageHolderA.layoutParams = imageHolderA.layoutParams.apply {
                this.width = containerWidth
            }
            imageContainerA.layoutParams = imageContainerA.layoutParams.apply {
                this.width = containerWidth / 2
            }
            imageHolderB.layoutParams = imageHolderB.layoutParams.apply {
                this.width = containerWidth
            }
            imageContainerB.layoutParams = imageContainerB.layoutParams.apply {
                this.width = containerWidth / 2
            }
            // 设置滑动模式
            allImageContainerView.setLayoutStyle(2)
            fullBtnViewA.visibility = View.VISIBLE
        }
    }

    /**
     * 加载当前图片信息
     */
    private fun loadCurrentImageData() {
        // A new object per entry, so no value from the previous entry carries over; score, remark
        // and resource flag are copied out to fields for the button and dialog code.
        evaluationImageData = EvaluationData()
        // position 3 reads element 2; a position below 1 or above the list size throws
        // IndexOutOfBoundsException, as does the default 0 from a missing extra.
        val historyDetailTask = historyDetailList[position - 1]
        evaluationImageData.videoUrlA = historyDetailTask.imageUrlA
        evaluationImageData.videoUrlB = historyDetailTask.imageUrlB
        // total comes from the "video_num" extra rather than the list size, and switchImage stops
        // at that same number.
        evaluationImageData.total = imageNum.toInt()
        evaluationImageData.current = position
        currentScore = historyDetailTask.score
        remarkText = historyDetailTask.notes
        resourceErrorText = historyDetailTask.resourceError
    }

    /**
     * 加载图片
     */
    private fun loadImages() {
        // Null URLs become empty strings so one emptiness check covers both cases.
        val imageUrlA = evaluationImageData.videoUrlA ?: ""
        // imageInfoA is replaced on every call, even for an empty URL; Glide is only asked to load
        // a non-empty URL.
        imageInfoA = ImageInfo()
            .apply {
                setImageUrl(imageUrlA)
            }
        if (!TextUtils.isEmpty(imageUrlA)) {
            GlideHelper.getRequestManager(this)
                .load(imageUrlA)
                .into(imageViewA)
        }
        val imageUrlB = evaluationImageData.videoUrlB ?: ""
        // An empty B URL skips both the ImageInfo and the Glide request, which is what makes
        // onCreate choose the single-image layout.
        if (!TextUtils.isEmpty(imageUrlB)) {
            imageInfoB = ImageInfo()
                .apply {
                    setImageUrl(imageUrlB)
                }
            GlideHelper.getRequestManager(this)
                .load(imageUrlB)
                .into(imageViewB)
        }

    }

    /**
     * 更新评分选择状态和按钮状态
     */
    private fun refreshScoreSelection() {
        // Example: a stored score of 4 checks only the button tagged "4"; a score that matches no
        // tag, or a button whose tag is not a String, leaves that button unchecked.
        evaluationButtons.forEach {
            // The layout tags the buttons "0".."5", so a stored score checks its button for every
            // type. A String tag that is not numeric throws NumberFormatException.
            val tagString = it.tag as? String
            val tagInt = tagString?.toInt()
            it.isChecked = tagInt == currentScore
        }
        // Called here because the navigation buttons' enabled state depends on the checked state
        // just set.
        updateEvaluationButtons()
    }

    private fun updateEvaluationButtons() {
        // If the stored score matches no button, all stay unchecked and both navigation buttons
        // are disabled on that entry.
        val anyChecked = evaluationButtons.any { it.isChecked }
        if (anyChecked) {
            nextBtnContainerView.isEnabled = true
            preBtnContainerView.isEnabled = true
        } else {
            nextBtnContainerView.isEnabled = false
            preBtnContainerView.isEnabled = false
        }
        // On the first entry the previous button is hidden (INVISIBLE keeps its space), so
        // switchImage cannot move position below 1 through it.
        if (evaluationImageData.current == 1) {
            preBtnContainerView.visibility = View.INVISIBLE
        } else {
            preBtnContainerView.visibility = View.VISIBLE
        }
        // On the last entry, for example current 10 of total 10, the next button shows the
        // completion drawable; tapping it there only shows the last-group toast from switchImage.
        val nextBtnDrawableId = if (evaluationImageData.current == evaluationImageData.total) {
            R.drawable.mini_next_complete
        } else {
            R.drawable.mini_next_btn_selector

        }
        nextBtnContainerView.setBackgroundResource(nextBtnDrawableId)
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress() {
        // Example: current 3 and total 10 set the bar's max to 10, its progress to 3 and the text
        // to "3/10".
        evaluationImageData.let {
            progressBar.max = it.total
            progressBar.progress = it.current
            progressStr.text = "${it.current}/${it.total}"

            updateEvaluationButtons()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.full_btn_a -> {
                // Button A pairs enterFullAnimator with exitFullAnimator: the containers grow from
                // half to full width and back, with B's offset tracking the width.
                val animator: ValueAnimator
                if (!isFullScreen) {
                    isFullScreen = true
                    animator = enterFullAnimator
                } else {
                    isFullScreen = false
                    animator = exitFullAnimator
                }
                animator.start()
                // The gesture container receives the new state right after the animation starts,
                // so it holds the target state for the whole animation.
                allImageContainerView.setFullScreenStatus(isFullScreen)
            }
            // Button B pairs slideOutAnimator with collapseAnimator; since isFullScreen is shared,
            // the direction depends on the last tap of either full-screen button.
            R.id.full_btn_b -> {
                val animator: ValueAnimator
                if (!isFullScreen) {
                    isFullScreen = true
                    animator = slideOutAnimator
                } else {
                    isFullScreen = false
                    animator = collapseAnimator
                }
                animator.start()
                allImageContainerView.setFullScreenStatus(isFullScreen)
            }

            R.id.image_evaluation_pre -> {
                // Only the previous button is throttled: a quick repeat shows a toast and changes
                // nothing.
                if (SapiUtils.isRepeatedClick()) {
                    ToastUtils.showToast(getString(R.string.home_evaluation_video_double_click_toast))
                    return
                }

                switchImage(isPre = true)
            }
            // Next has no repeat-click check; its upper bound is checked in switchImage.
            R.id.image_evaluation_next -> {

                switchImage(isPre = false)
            }
            R.id.mini_image_remark -> {
                // A fresh dialog is built on every tap; it is shown before its window content is
                // replaced, and the views below can only be found once setContentView has run.
                alertDialog = AlertDialog.Builder(this@HistoryPortraitImageCompareActivity).create()
                alertDialog.show()
                alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                alertDialog.window?.setContentView(R.layout.dialog_remark)
                // Clearing FLAG_ALT_FOCUSABLE_IM allows the dialog window to take input-method
                // focus.
                alertDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                dialogResourceError = alertDialog.findViewById(R.id.dialog_resource_error)
                remarkInformation = alertDialog.findViewById(R.id.remarkInformation)
                dialogCheckbox = alertDialog.findViewById(R.id.dialog_checkbox)
                // Removing the key listener blocks typing, so the stored note is only displayed;
                // an empty note leaves the hint visible.
                remarkInformation.keyListener = null
                remarkInformation.hint = "无备注"
                // Single-image entries hide the checkbox row; two-image entries show it with the
                // stored flag.
                if (imageInfoB?.getImageUrl().isNullOrEmpty()) {
                    dialogCheckbox.visibility = View.GONE
                }
                remarkInformation.setText(remarkText)
                // Any value other than "1" leaves the box as the layout created it.
                if (resourceErrorText == "1") {
                    dialogResourceError.isChecked = true
                }
            }
            else -> {
            }
        }
    }


    /**
     * Moves position by one and reloads in the same order as onCreate, except that the score
     * buttons are refreshed before the images load.
     */
    private fun switchImage(isPre: Boolean) {
        if (isPre) {
            position--
        } else {
            // Example: with imageNum "10", position 10 shows the toast and stays, while position 9
            // moves to 10. Going back is not checked here and relies on the previous button being
            // hidden on entry 1.
            if (position == imageNum.toInt()) {
                ToastUtils.showToast("已是最后一组了～")
                return
            }
            position++
        }
        // loadCurrentImageData must run first because the other three read the data object and
        // score it rebuilds.
        loadCurrentImageData()
        refreshScoreSelection()
        loadImages()
        updateProgress()
    }

    /**
     * Built on first use. With width 1080 the value runs 0 to 540, moving container A's offset
     * from -540 to 0 and B's from 0 to 540. Container widths are not changed.
     */
    private val collapseAnimator: ValueAnimator by lazy {
        ValueAnimator.ofInt(0, containerWidth / 2).apply {
            duration = 300
            addUpdateListener {
                val translation = it.animatedValue as Int
                imageContainerA.translationX = (translation - (containerWidth / 2)).toFloat()
                imageContainerB.translationX = translation.toFloat()

                // The title row width is the screen width minus the animated value, shrinking from
                // 1080 to 540 in the example.
                titleContainerA.layoutParams.width = containerWidth - translation
                titleContainerA.requestLayout()
            }

            addListener(SlideInListener(this@HistoryPortraitImageCompareActivity))
        }
    }


    /**
     * Built on first use: holderEnterTranslation is read from imageHolderA at that moment and
     * reused on every later run, not read again when the animator starts.
     */
    private val slideOutAnimator: ValueAnimator by lazy {
        ValueAnimator.ofInt(containerWidth / 2, containerWidth).apply {
            duration = 300
            val holderEnterTranslation = imageHolderA.translationX
            addUpdateListener {
                val translation = it.animatedValue as Int

                setContainerWidth(translation)

                // With width 1080 the value runs 540 to 1080: both containers widen from 540 to
                // 1080, A's offset goes from 0 to -540 and B's from 540 to 0.
                imageContainerA.translationX = ((containerWidth / 2) - translation).toFloat()
                imageContainerB.translationX = (containerWidth - translation).toFloat()

                // The holders move linearly from the captured offset to 0 as the fraction goes
                // from 0 to 1; a captured -200 becomes -100 halfway.
                setHolderTranslation(holderEnterTranslation * (1 - it.animatedFraction))
            }
            addListener(SlideOutListener(this@HistoryPortraitImageCompareActivity))
        }
    }

    /**
     * Also lazy. With width 1080 the containers widen from 540 to 1080, and B's offset follows the
     * same value. The holders ease from the offset captured at creation to 0.
     */
    private val enterFullAnimator: ValueAnimator by lazy {
        ValueAnimator.ofInt(containerWidth / 2, containerWidth).apply {
            duration = 300
            val holderEnterTranslation = imageHolderA.translationX
            addUpdateListener {
                val translation = it.animatedValue as Int

                setContainerWidth(translation)
                imageContainerB.translationX = translation.toFloat()
                setHolderTranslation(holderEnterTranslation * (1 - it.animatedFraction))
            }
        }
    }

    /**
     * Reverses enterFullAnimator's width and B offset, 1080 back to 540; holder offsets are left
     * where they were.
     */
    private val exitFullAnimator: ValueAnimator by lazy {
        ValueAnimator.ofInt(containerWidth, containerWidth / 2).apply {
            duration = 300
            addUpdateListener {
                val translation = it.animatedValue as Int

                setContainerWidth(translation)
                imageContainerB.translationX = translation.toFloat()
            }
        }
    }

    /**
     * Both containers always get the same width; requestLayout is needed because editing
     * layoutParams.width in place does not start a new layout pass.
     */
    private fun setContainerWidth(width: Int) {

        imageContainerA.layoutParams.width = width
        imageContainerB.layoutParams.width = width
        imageContainerA.requestLayout()
        imageContainerB.requestLayout()
    }

    /**
     * Both holders always get the same offset.
     */
    private fun setHolderTranslation(translation: Float) {
        imageHolderA.translationX = translation
        imageHolderB.translationX = translation
    }

    companion object {

        /**
         * A null context returns without starting anything. onCreate casts "task_id" and
         * "video_num" to non-null String, so the Bundle must carry both; missing ints become 0.
         * position is passed through unchanged and read as one-based.
         */
        fun start(context: Context?, bundle: Bundle, historyDetailList: ArrayList<HistoryDetailTask>, position: Int) {
            if (context == null) {
                return
            }

            val intent = Intent(context, HistoryPortraitImageCompareActivity::class.java)
            intent.putExtra("history_detail_list", historyDetailList)
            intent.putExtra("position", position)
            intent.putExtra("task_id", bundle.getString("task_id"))
            intent.putExtra("video_num", bundle.getString("video_num"))
            intent.putExtra("evaluation_video_type", bundle.getInt("evaluation_video_type"))
            intent.putExtra("ev_image_num", bundle.getInt("ev_image_num"))
            context.startActivity(intent)
        }

        /**
         * 解析评分结果
         */
        @JvmStatic
        fun resolveScoreType(evaluationVideoType: Int, customerScoreA: Int, customerScoreB: Int, evaluateResource: String): Int {
            // Branches are tried in order. Type 1 with A=3, B=2 gives 1, and type 1 with A=1, B=2
            // gives 3. Otherwise B=1 with resource "2" gives 2 for any type, so type 3, A=5, B=1,
            // "2" gives 2. Everything else gives 0, including type 1 with A=2, B=2.
            return when {
                evaluationVideoType == 1
                        && customerScoreA == 3
                        && customerScoreB == 2 -> {
                    1
                }
                evaluationVideoType == 1
                        && customerScoreA == 1
                        && customerScoreB == 2 -> {
                    3
                }
                customerScoreB == 1 && evaluateResource == "2" -> {
                    2
                }
                else -> {
                    0
                }
            }
        }
    }
}
