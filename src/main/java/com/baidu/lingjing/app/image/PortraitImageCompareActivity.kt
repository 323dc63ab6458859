/*
 * Shows two images, A and B, from one evaluation item, lets the user check one of up to six rating
 * labels and submits the choice to a server, whose answer carries the next item. onCreate reads
 * the launch extras, either binds an item passed in or fetches the first one, and sets the label
 * texts and tags by evaluation type. Rating taps and restored ratings go through ImageHandler; for
 * items with several dimensions it stores one rating per key of resultKeys in resultMap, walking
 * them with currentIndex. submitEvaluation sends either that map as JSON or the single checked
 * tag, and on success replaces evaluationData, resets the selection state and rebinds. Four lazily
 * built animators widen or narrow the A and B containers for a full-screen view.
 */
package com.baidu.lingjing.app.image

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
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

import app.net.client.HttpClient
import app.net.http.result.JsonCallback
import app.evaluation.model.EvaluationData
import app.evaluation.model.EvaluationParser
import com.core.client.app.anim.SlideOutListener
import com.core.client.app.anim.SlideInListener
import com.core.client.app.media.ImageInfo
import app.data.holder.TaggedValue
import app.ui.dialog.MessageDialog
import app.session.Session
import app.login.LoginHelper
import app.sapi.util.SapiUtils
import app.sapi.util.GlideHelper
import app.sapi.util.ToastUtils

import com.airbnb.lottie.LottieAnimationView
import com.baidu.lingjing.app.R
import com.baidu.lingjing.common.widget.GestureFrameLayout

import org.greenrobot.eventbus.EventBus

import java.lang.ref.WeakReference

import org.json.JSONObject

class PortraitImageCompareActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var backBtn: View
    private lateinit var progressBar: ProgressBar
    private lateinit var progressStr: TextView
    private lateinit var loadingView: LottieAnimationView
    private lateinit var emptyView: View
    private lateinit var preBtnContainerView: View
    private lateinit var nextBtnContainerView: View
    private lateinit var controlContainerView: ViewGroup

    private lateinit var imageEvaluationSpecialGood: CheckedTextView
    private lateinit var imageEvaluationGood: CheckedTextView
    private lateinit var imageEvaluationNormal: CheckedTextView
    private lateinit var imageEvaluationBad: CheckedTextView
    private lateinit var imageEvaluationSpecialBad: CheckedTextView
    private lateinit var imageEvaluationResourceProblem: CheckedTextView
    private lateinit var selectedTitle: TextView
    /**
     * Nullable and wired with a safe call; a tap opens the remark dialog built in onClick.
     */
    private var miniImageRemark: Button? = null

    lateinit var imageViewA : ImageView
    lateinit var imageViewB : ImageView
    lateinit var imageViewHorizontalA : ImageView
    lateinit var imageViewHorizontalB : ImageView
    private lateinit var fullBtnViewA: View
    private lateinit var fullBtnViewB: View

    private lateinit var imageHolderA: FrameLayout
    private lateinit var imageHolderB: FrameLayout
    private lateinit var imageContainerA: View
    private lateinit var imageContainerB: View
    private lateinit var titleContainerA: View
    private lateinit var allImageContainerView: GestureFrameLayout
    private lateinit var imageViewLayoutHorizontal: ViewGroup

    /**
     * A new remark dialog and new views are created on every tap of the remark button, so these
     * fields point at the most recent dialog only.
     */
    private var remarkDialog: AlertDialog? = null
    private var dialogCheckbox: LinearLayout? = null
    private var remarkInput: EditText? = null
    private var resourceErrorCheckBox: CheckBox? = null
    private var evaluationDialog: MessageDialog? = null
    /**
     * remark is sent as the notes parameter, and resourceError as resource_error ("1" when the
     * dialog box is checked, else empty) except when isJalsaVo() is true. Both are cleared or
     * reset after a successful submit.
     */
    private var remark: String = ""
    private var resourceError: String = ""

    /**
     * The item on screen. It is replaced by fetchEvaluation and by each successful submit
     * response; its current and total drive the progress bar, the hidden pre button on item 1 and
     * isLastImage().
     */
    private var evaluationData: EvaluationData? = null
    private var taskId: String? = null
    /**
     * Text from the launch extras; onCreate parses it with toInt for the progress bar, so it must
     * be an integer string when present.
     */
    private var videoNum: String? = null
    /**
     * onCreate fetches an item only while both are still null, which holds exactly when
     * bindEvaluation has not run, because bindEvaluation always sets imageInfoA.
     */
    private var imageInfoA: ImageInfo? = null
    private var imageInfoB: ImageInfo? = null

    /**
     * The six rating labels in a fixed order. ImageHandler and submitEvaluation both take the
     * first match or the first checked label in this order.
     */
    private val checkedViews: ArrayList<CheckedTextView> = ArrayList()
    /**
     * resultKeys and resultValues are parallel lists filled from scoreKeyMap; resultMap maps a key
     * to its chosen rating, and submit requires it to be at least as large as resultKeys.
     */
    private val resultKeys: ArrayList<String> = ArrayList()
    private val resultValues: ArrayList<String> = ArrayList()
    private var resultMap: MutableMap<String, Int> = HashMap()
    /**
     * Set by either full-screen button and sent as is_fullscreen ("2" when set, else "1"); it is
     * reset just before each submit request.
     */
    private var fullScreenUsed = false
    /**
     * One flag shared by both full-screen buttons, so it records whether any full-screen state is
     * active, not which image is enlarged.
     */
    private var fullScreen = false
    /**
     * Set by the pre and next buttons right before submitting and sent as pre "1" or "0".
     */
    private var isPre = false
    /**
     * Index into resultKeys of the dimension the next rating is stored under. Reset to 0 for each
     * new item.
     */
    private var currentIndex = 0

    private lateinit var imageHandler: ImageHandler
    /**
     * Set in onCreate before any animator is built; each lazy animator reads it once when first
     * used.
     */
    var screenWidth = 0
    /**
     * 1, 2 and 3 select the label sets in onCreate; 2 also makes isJalsaVo() true.
     */
    private var evaluationVideoType = 0
    private var imageType = 0

    /**
     * time_interval is endTime minus startTime. bindEvaluation resets startTime for each item, and
     * endTime is taken at every submit attempt, even one that stops at a toast.
     */
    private var startTime = 0L
    private var endTime = 0L

    /**
     * Grows both containers from half to full width while A slides left and B slides to the left
     * edge. With a width of 1080: at 540, A sits at 0 and B at 540; at 1080, A sits at −540 and B
     * at 0. The holders ease back to translation 0.
     */
    private val enterBAnimator = lazy {
        val animator = ValueAnimator.ofInt(screenWidth / 2, screenWidth)
        animator.duration = 300
        // Captured once, when the lazy value is first built, not on each start, so later runs ease
        // from that first value.
        val translationX = imageHolderA.translationX
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            setContainerWidth(value)
            imageContainerA.translationX = (screenWidth / 2 - value).toFloat()
            imageContainerB.translationX = (screenWidth - value).toFloat()
            imageHolderA.translationX = translationX * (1 - it.animatedFraction)
            imageHolderB.translationX = translationX * (1 - it.animatedFraction)
        }
        animator.addListener(SlideOutListener(this@PortraitImageCompareActivity))
        return@lazy animator
    }

    /**
     * Runs value from 0 to half width: A moves from −w/2 back to 0, B from 0 to w/2, and A's title
     * shrinks from full to half width. With 1080, the title ends at 540.
     */
    private val exitBAnimator = lazy {
        val animator = ValueAnimator.ofInt(0, screenWidth / 2)
        animator.duration = 300
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            imageContainerA.translationX = (value - screenWidth / 2).toFloat()
            imageContainerB.translationX = value.toFloat()
            titleContainerA.layoutParams.width = screenWidth - value
            titleContainerA.requestLayout()
        }
        animator.addListener(SlideInListener(this@PortraitImageCompareActivity))
        return@lazy animator
    }

    /**
     * Grows both containers from half to full width while B's translation follows the width,
     * keeping B pushed past the right edge so that A fills the screen.
     */
    private val enterAAnimator = lazy {
        val animator = ValueAnimator.ofInt(screenWidth / 2, screenWidth)
        animator.duration = 300
        val translationX = imageHolderA.translationX
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            setContainerWidth(value)
            imageContainerB.translationX = value.toFloat()
            imageHolderA.translationX = translationX * (1 - it.animatedFraction)
            imageHolderB.translationX = translationX * (1 - it.animatedFraction)
        }
        return@lazy animator
    }

    /**
     * The reverse of enterAAnimator: the containers shrink from full to half width and B moves
     * back from w to w/2.
     */
    private val exitAAnimator = lazy {
        val animator = ValueAnimator.ofInt(screenWidth, screenWidth / 2)
        animator.duration = 300
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            setContainerWidth(value)
            imageContainerB.translationX = value.toFloat()
        }
        return@lazy animator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_portrait_image_evaluation)
        // Must come before the first use of any animator, because their lazy builders read
        // screenWidth.
        screenWidth = HttpClient.getScreenWidth(this)
        HttpClient.getStatusBarHeight(this)
        resources.getDimension(R.dimen.dimens_45dp)
        HttpClient.setTransparentStatusBar(this)
        backBtn = findViewById(R.id.title_back)
        loadingView = findViewById(R.id.loadingView)
        emptyView = findViewById(R.id.image_empty_layout)
        progressBar = findViewById(R.id.image_evaluation_progressbar)
        progressStr = findViewById(R.id.image_evaluation_progressbar_str)
        preBtnContainerView = findViewById(R.id.image_evaluation_pre)
        nextBtnContainerView = findViewById(R.id.image_evaluation_next)
        controlContainerView = findViewById(R.id.ll_bottom_container)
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
        miniImageRemark = findViewById(R.id.mini_image_remark)

        imageViewHorizontalA = findViewById(R.id.image_a_horizontal)
        imageViewHorizontalB = findViewById(R.id.image_b_horizontal)
        imageViewLayoutHorizontal = findViewById(R.id.image_view_layout_horizontal)

        // The start() helper puts this extra only when the item has a non-empty videoUrlA;
        // otherwise it is null and the item is fetched below.
        val evaluation = intent.getSerializableExtra("evaluation")
        taskId = intent.getStringExtra("task_id")
        videoNum = intent.getStringExtra("video_num")
        evaluationVideoType = intent.getIntExtra("evaluation_video_type",0)
        imageType = intent.getIntExtra("image_type",0)
        intent.getIntExtra("ev_image_num",0)

        // The type 2 or horizontal modes use the gesture container with imageViewA and imageViewB;
        // every other mode uses the other layout with the *Horizontal image views. setEmptyState,
        // showContent and bindEvaluation make the same choice.
        if (isJalsaVo() || isHorizontalImage()) {
            imageViewLayoutHorizontal.visibility = View.GONE
            allImageContainerView.visibility = View.VISIBLE
        } else {
            imageViewLayoutHorizontal.visibility = View.VISIBLE
            allImageContainerView.visibility = View.GONE
        }

        // Here resultKeys and resultValues are filled from scoreKeyMap whether or not
        // isMultiResult() is true; fetchEvaluation and submitEvaluation fill them only for
        // multi-result items.
        if(evaluation != null && evaluation is EvaluationData) {
            evaluationData = evaluation
            // The item's dimensions, as for a fetched evaluation.
            evaluation.scoreKeyMap?.let {
                resultKeys.addAll(it.keys)
                resultValues.addAll(it.values)
            }
            bindEvaluation()
        }

        // Runs only when no item was passed in, since bindEvaluation sets imageInfoA even for an
        // empty URL.
        if(imageInfoA == null && imageInfoB == null) {
            fetchEvaluation()
        }
        // A placeholder of 1 out of videoNum until updateProgress replaces it with the item's
        // current and total. A non-numeric videoNum makes toInt throw here.
        if (videoNum != null) {
            progressBar.max = videoNum!!.toInt()
            progressBar.progress = 1
            progressStr.text = "1/"+videoNum
        }

        when {
            evaluationVideoType == 1 -> {
                selectedTitle.text =
                    getString(R.string.home_evaluation_image_selected_tips_two)
                imageEvaluationSpecialGood.text =
                    getString(R.string.mini_video_score_poor)
                imageEvaluationSpecialGood.tag = "1"
                imageEvaluationGood.text =
                    getString(R.string.mini_video_score_very_poor)
                imageEvaluationGood.tag = "2"
                imageEvaluationNormal.text =
                    getString(R.string.mini_video_score_normal)
                imageEvaluationNormal.tag = "3"
                imageEvaluationBad.text =
                    getString(R.string.mini_video_score_good)
                imageEvaluationBad.tag = "4"
                imageEvaluationSpecialBad.text =
                    getString(R.string.mini_video_score_excellent)
                imageEvaluationSpecialBad.tag = "5"
            }
            evaluationVideoType == 3 -> {
                selectedTitle.text =
                    getString(R.string.home_evaluation_image_selected_tips_two)
                imageEvaluationSpecialGood.text =
                    getString(R.string.multi_video_score_same)

                imageEvaluationGood.text =
                    getString(R.string.multi_video_score_not_obvious_same)

                imageEvaluationNormal.text =
                    getString(R.string.multi_video_score_slight_poor)

                imageEvaluationBad.text =
                    getString(R.string.multi_video_score_relatively_poor)

                imageEvaluationSpecialBad.text =
                    getString(R.string.multi_video_score_very_bad)
            }
            evaluationVideoType == 2 -> {
                selectedTitle.text =
                    getString(R.string.home_evaluation_image_selected_tips)
                imageEvaluationSpecialGood.text =
                    getString(R.string.single_video_score_very_poor)
                imageEvaluationSpecialGood.tag = "1"
                imageEvaluationGood.text =
                    getString(R.string.single_video_score_poor)
                imageEvaluationGood.tag = "2"
                imageEvaluationNormal.text =
                    getString(R.string.single_video_score_normal)
                imageEvaluationNormal.tag = "3"
                imageEvaluationBad.text =
                    getString(R.string.single_video_score_good)
                imageEvaluationBad.tag = "4"
                imageEvaluationSpecialBad.text =
                    getString(R.string.single_video_score_excellent)
                imageEvaluationSpecialBad.tag = "5"

                imageEvaluationResourceProblem.text =
                    getString(R.string.single_video_score_resource_error)
                // The resource-problem label is hidden at the start of onCreate and shown only for
                // type 2.
                imageEvaluationResourceProblem.visibility = View.VISIBLE
            }
        }

        backBtn.setOnClickListener {
            finish()
        }

        loadingView.minimumHeight = HttpClient.getStatusBarHeight(this)
        emptyView.setOnClickListener(this)
        preBtnContainerView.setOnClickListener(this)
        nextBtnContainerView.setOnClickListener(this)

        imageEvaluationSpecialGood.setOnClickListener(this)
        imageEvaluationGood.setOnClickListener(this)
        imageEvaluationNormal.setOnClickListener(this)
        imageEvaluationBad.setOnClickListener(this)
        imageEvaluationSpecialBad.setOnClickListener(this)
        imageEvaluationResourceProblem.setOnClickListener(this)
        // This order decides which label wins when several could match a rating or are checked.
        checkedViews.add(imageEvaluationSpecialGood)
        checkedViews.add(imageEvaluationGood)
        checkedViews.add(imageEvaluationNormal)
        checkedViews.add(imageEvaluationBad)
        checkedViews.add(imageEvaluationSpecialBad)
        checkedViews.add(imageEvaluationResourceProblem)

        fullBtnViewB.setOnClickListener(this)
        fullBtnViewA.setOnClickListener(this)
        allImageContainerView.setOnClickListener(this)
        miniImageRemark?.setOnClickListener(this)

        // With no item yet, nothing is checked, so both buttons start disabled and the pre button
        // stays visible.
        updateButtons()

        // Created last; rating taps and the message posted after a successful submit both reach it
        // through this field.
        imageHandler = ImageHandler(this)
    }

    /**
     * This handler restores, applies or records (a tap) a rating selection. It reads activity
     * state through the weak reference, except currentIndex, which it reads from the enclosing
     * instance.
     */
    private inner class ImageHandler(val activity: PortraitImageCompareActivity) : Handler() {
        /**
         * The handler is an inner class, so it holds the activity anyway; the weak reference only
         * guards the reads that go through it.
         */
        private val activityRef: WeakReference<PortraitImageCompareActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Drops the message if the activity has been collected.
            val activity = activityRef.get() ?: return
            var changeState = 0
            // Int.MAX_VALUE marks "no rating to show"; it survives when nothing is stored or when
            // parsing throws.
            var result = Int.MAX_VALUE
            if (msg.obj != null) {
                // A message with a non-null obj must carry an Int rating. It is matched against
                // the view tags; with what 1 (a tapped rating) it is also stored below.
                result = msg.obj as Int
                changeState = msg.what
            } else {
                // The restore path: for multi-result items it uses the rating stored for the
                // current key, otherwise it parses expectedResult. For example expectedResult "3"
                // checks the label tagged "3". A non-numeric value throws, is caught, and leaves
                // the sentinel.
                try {
                    result = if (activity.isMultiResult() && activity.resultKeys.isNotEmpty()) {
                        activity.resultMap[activity.resultKeys[currentIndex]] ?: Int.MAX_VALUE
                    } else {
                        if (activity.evaluationData != null && activity.evaluationData!!.expectedResult.isNotEmpty()) {
                            activity.evaluationData!!.expectedResult.toInt()
                        } else {
                            Int.MAX_VALUE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Messages without obj run the store-and-advance step below too.
                changeState = 1
            }
            // No stored rating and no expected result: leave every label unchecked.
            if (result == Int.MAX_VALUE) {
                return
            }
            var targetView: CheckedTextView? = null
            // Labels without a String tag are skipped by the safe cast; the first label whose tag
            // parses to the rating is checked.
            for (childView in activity.checkedViews) {
                if ((childView.tag as? String)?.toInt() == result) {
                    targetView = childView
                    childView.isChecked = true
                    break
                }
            }
            if (targetView != null) {
                val position = parseTag(targetView)
                // Only a stored rating that matches a label reaches the walk; a rating with no
                // matching label just refreshes the buttons.
                if (!activity.isJalsaVo() && changeState != 0 && activity.isMultiResult()) {
                    try {
                        // Store the rating for the current key, then move on to the next key that already has one
                        run handled@{
                            // This walk runs on a tap and on the restore pass, where changeState is
                            // 1, and only when isMultiResult() is true and isJalsaVo() is false. It
                            // stores the rating under the current key, then moves currentIndex
                            // forward through the later keys.
                            val key = activity.resultKeys[currentIndex]
                            val currentResult = activity.resultMap[key]
                            // If the key already holds this same rating, the handler clears the
                            // checks and calls handleMessage directly, not through the queue, with
                            // the rating in obj. That call only re-checks the view and never
                            // advances, because its what, and so changeState, stays 0.
                            if (currentResult != null && currentResult == position) {
                                activity.clearChecked()
                                val storedMsg = Message.obtain()
                                storedMsg.obj = currentResult
                                activity.imageHandler.handleMessage(storedMsg)
                                return@handled
                            }
                            val value = activity.resultValues[currentIndex]
                            activity.resultMap[key] = position
                            // On the last key the rating is stored and stays checked; currentIndex
                            // does not move.
                            if (currentIndex == activity.resultKeys.size - 1) {
                                return@handled
                            }
                            // The walk clears the checks, then skips over later keys that already
                            // hold a rating. It stops at the first key with no rating, leaving
                            // currentIndex there for the next tap, or at a negative stored rating.
                            // Example: keys [a, b, c], index 0, map {b: 2}; a tap of 4 stores a =
                            // 4, passes b and stops at c with index 2.
                            activity.clearChecked()
                            var findNext: Int
                            do {
                                currentIndex++
                                val keyNext = activity.resultKeys[currentIndex]
                                findNext = activity.resultMap[keyNext] ?: return@handled
                                if (findNext < 0) {
                                    return@handled
                                }
                                if (currentIndex == activity.resultKeys.size - 1) {
                                    // On reaching the last key, its stored rating is checked
                                    // through a direct call with what 0, so the index stays on
                                    // that key.
                                    val storedMsg = Message.obtain()
                                    storedMsg.obj = findNext
                                    activity.imageHandler.handleMessage(storedMsg)
                                    return@handled
                                }
                            } while (true)
                        }
                    } catch (e: Exception) {
                        // For example an index past the end of resultKeys, such as a key list
                        // shorter than the restored index; the walk then starts over from the
                        // first key.
                        currentIndex = 0
                    }
                }
            }
            // Runs on every message that carried a rating, so the buttons follow the check state
            // the handler left.
            activity.updateButtons()
            // Clears the reference on the message object once it has been handled.
            msg.obj = null
        }
    }

    /**
     * Pre and next are enabled only while some label is checked. The pre button is hidden on item
     * 1, and next shows a completion background on the last item, where current equals total.
     */
    private fun updateButtons() {
        val hasSelected = hasSelection()
        preBtnContainerView.isEnabled = hasSelected
        nextBtnContainerView.isEnabled = hasSelected
        preBtnContainerView.visibility =
            if (evaluationData?.current == 1) View.INVISIBLE else View.VISIBLE
        nextBtnContainerView.setBackgroundResource(
                    if (isLastImage()) R.drawable.mini_next_complete else R.drawable.mini_next_btn_selector
                )
    }

    /**
     * Requests the item to evaluate and shows the loader until the response or error arrives.
     */
    private fun fetchEvaluation() {
        // setEmptyState(false) also makes the loader and, in some modes, the image container
        // visible; the next lines then hide the content until the response arrives.
        setEmptyState(false)
        loadingView.visibility = View.VISIBLE
        allImageContainerView.visibility = View.INVISIBLE
        controlContainerView.visibility = View.INVISIBLE
        val url =
            "https://eval-host.example/mvideoamis/clarity/" + "api/startAppEvaluate?"
        // Each key already holds the separator and the equals sign around the parameter name.
        // Values may be null, for example a missing task id.
        val eParam = HashMap<String, String?>()
        eParam["&user_name="] = Session.getInstance().displayName
        eParam["&BDUSS="] = LoginHelper.getBduss()
        eParam["&task_id="] = taskId
        eParam["&phone_info="] = SapiUtils.getDeviceModelInfo(this)
        eParam["&phone_sys="] = android.os.Build.VERSION.RELEASE
        eParam["&app_ver="] = "v2.0.5"
        eParam["&resolution_ratio="] = SapiUtils.getScreenSize(applicationContext)
        eParam["&phone_brand="] = android.os.Build.BRAND
        eParam["&brightness="] = SapiUtils.getScreenBrightness(applicationContext).toString()
        eParam["&network="] = HttpClient.getNetworkType(applicationContext)
        // On a valid item the index returns to 0, the key lists are refilled for multi-result
        // items, and the item is bound, shown and counted in the progress bar. Anything else shows
        // the empty view, and tapping it calls this method again.
        HttpClient.request(url, eParam, object : JsonCallback {
            override fun onJsonResult(result: JSONObject) {
                val parser = EvaluationParser()
                evaluationData = parser.parse(result)
                val evaluationData = evaluationData
                // Data counts as loaded only when it parses and is valid for videoUrlA. Otherwise
                // the empty view is shown.
                if (evaluationData != null && evaluationData.isValid(evaluationData.videoUrlA)) {
                    currentIndex = 0
                    // The item's dimensions, in the order ImageHandler walks them (as for the
                    // items that follow, in submitEvaluation).
                    val checkMap = evaluationData.scoreKeyMap
                    if (isMultiResult() && checkMap != null) {
                        resultKeys.clear()
                        resultValues.clear()
                        resultKeys.addAll(checkMap.keys)
                        resultValues.addAll(checkMap.values)
                    }
                    bindEvaluation()
                    showContent(this@PortraitImageCompareActivity)
                    updateProgress(this@PortraitImageCompareActivity)
                } else {
                    setEmptyState(true)
                }
            }

            // showContent runs first, but setEmptyState(true) then hides the loader, the images
            // and the controls again, so only the empty view stays visible.
            override fun onError(message: String) {
                showContent(this@PortraitImageCompareActivity)
                setEmptyState(true)
            }
        })
    }

    /**
     * isEmpty false shows the loader and the content together; isEmpty true hides both and shows
     * the empty view. Only the image layout that matches the current mode is touched.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        val visible = if (isEmpty) View.GONE else View.VISIBLE
        if (isJalsaVo() || isHorizontalImage()) {
            allImageContainerView.visibility = visible
        } else {
            imageViewLayoutHorizontal.visibility = visible
        }
        controlContainerView.visibility = visible
        loadingView.visibility = visible
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Loads the current item's images into the views of the active layout and sizes the containers
     * for the mode. The item's timer starts here.
     */
    fun bindEvaluation() {
        startTime = System.currentTimeMillis()
        val urlA = evaluationData?.videoUrlA ?: ""
        // imageInfoA is replaced on every bind, even for an empty URL. imageInfoB is replaced only
        // when urlB is non-empty, so it can keep the previous item's value.
        imageInfoA = ImageInfo()
        imageInfoA?.setImageUrl(urlA)
        if (!TextUtils.isEmpty(urlA)) {
            val imageView = if (isJalsaVo() || isHorizontalImage()) imageViewA else imageViewHorizontalA
            loadImage(urlA, imageView)
        }
        val urlB = evaluationData?.videoUrlB ?: ""
        if(!TextUtils.isEmpty(urlB)) {
            imageInfoB = ImageInfo()
            imageInfoB?.setImageUrl(urlB)
            val imageView = if (isJalsaVo() || isHorizontalImage()) imageViewB else imageViewHorizontalB
            loadImage(urlB, imageView)
        }
        // isJalsaVo() shows A alone: holder and container take the full width, the gesture layout
        // gets style 1, and A's full-screen button is hidden.
        if (isJalsaVo()) {
            val lp = imageHolderA.layoutParams
            lp.width = screenWidth
            imageHolderA.layoutParams = lp
            val lp2 = imageContainerA.layoutParams
            lp2.width = screenWidth
            imageContainerA.layoutParams = lp2
            allImageContainerView.setLayoutStyle(1)
            fullBtnViewA.visibility = View.GONE
        } else if (isHorizontalImage()) {
            val lp = imageHolderA.layoutParams
            lp.width = screenWidth
            imageHolderA.layoutParams = lp
            val lp2 = imageContainerA.layoutParams
            lp2.width = screenWidth / 2
            imageContainerA.layoutParams = lp2

            val lp1 = imageHolderB.layoutParams
            lp1.width = screenWidth
            imageHolderB.layoutParams = lp1
            val lp3 = imageContainerB.layoutParams
            lp3.width = screenWidth / 2
            imageContainerB.layoutParams = lp3

            allImageContainerView.setLayoutStyle(2)
            fullBtnViewA.visibility = View.VISIBLE
        } else {
            val params = imageViewHorizontalA.layoutParams
            params.width = screenWidth
            // Height is screenWidth × imageHeight / imageWidth, computed in float and truncated.
            // With 1080, 1280 and 720 it gives 607. Without both sizes it is wrap_content.
            val imageWidth = evaluationData?.videoWidth?.toIntOrNull() ?: 0
            val imageHeight = evaluationData?.videoHeight?.toIntOrNull() ?: 0
            params.height = if (imageWidth > 0 && imageHeight > 0) (params.width.toFloat() * imageHeight / imageWidth).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
            imageViewHorizontalA.layoutParams = params

            val paramsB = imageViewHorizontalB.layoutParams
            paramsB.width = screenWidth
            // Both images get the same height, taken from the item's sizes.
            paramsB.height = params.height
            imageViewHorizontalB.layoutParams = paramsB
        }
    }

    /**
     * Sets the bar to current out of total, for example 3 and 10 showing "3/10", then refreshes
     * the buttons, since pre visibility and the last-item background depend on the same numbers.
     */
    private fun updateProgress(activity: PortraitImageCompareActivity) {
        val evaluation = activity.evaluationData
        if (evaluation != null) {
            progressBar.max = evaluation.total
            progressBar.progress = evaluation.current
            progressStr.text = "${evaluation.current}/${evaluation.total}"
            activity.updateButtons()
        }
    }

    /**
     * Hides the loader and shows the image layout for the mode and the controls; the empty view is
     * left as it is.
     */
    private fun showContent(activity: PortraitImageCompareActivity) {
        activity.loadingView.visibility = View.GONE
        if (isJalsaVo() || isHorizontalImage()) {
            activity.allImageContainerView.visibility = View.VISIBLE
        } else {
            activity.imageViewLayoutHorizontal.visibility = View.VISIBLE
        }
        activity.controlContainerView.visibility = View.VISIBLE
    }

    /**
     * Throws if the label has no tag or the tag is not an integer string.
     */
    private fun parseTag(textView: CheckedTextView): Int {
        return (textView.tag as String?)!!.toInt()
    }

    private fun loadImage(url: String, view : ImageView) {
        // Loads the URL into the given view through GlideHelper's request manager for this
        // activity.
        GlideHelper.getRequestManager(this).load(url).into(view)
    }

    private fun hasSelection(): Boolean {
        return checkedViews.any { it.isChecked }
    }

    /**
     * Also refreshes the buttons, which become disabled since nothing is checked.
     */
    private fun clearChecked() {
        for (childView in checkedViews) {
            childView.isChecked = false
        }
        updateButtons()
    }

    /**
     * False when there is no item. When the response to the last submit carries no next item,
     * evaluationData is not replaced, so this stays true.
     */
    private fun isLastImage(): Boolean {
        val evaluationData = evaluationData
        return evaluationData != null && evaluationData.current == evaluationData.total
    }

    private fun isMultiResult(): Boolean {
        return evaluationData?.hasKeys ?: false
    }

    /**
     * The layout params are changed in place, so requestLayout is needed for the new width to
     * apply.
     */
    private fun setContainerWidth(width: Int) {
        imageContainerA.layoutParams.width = width
        imageContainerB.layoutParams.width = width
        imageContainerA.requestLayout()
        imageContainerB.requestLayout()
    }

    /**
     * Sends the current rating; onAnswered runs on any successful response, before it is parsed.
     */
    private fun submitEvaluation(onAnswered: () -> Unit = {}) {
        endTime = System.currentTimeMillis()
        // The checks run in order: something must be checked, and every dimension of a
        // multi-result item must be rated, each failure ending with a toast and no request.
        if (!hasSelection()) {
            ToastUtils.showToast(getString(R.string.home_evaluation_image_no_selected_toast))
            return
        }
        if (isMultiResult() && resultMap.size < resultKeys.size) {
            ToastUtils.showToast(getString(R.string.tip_finish_current_eval))
            return
        }
        val resultStr = if (isMultiResult()) {
            // The ratings are sent as a JSON object of key to rating. The map is emptied when the
            // next item arrives, so a failed request keeps them.
            JSONObject(resultMap).toString()
        } else {
            // Single-result items send the first checked label's tag, for example "4"; -1 only if
            // the tag is missing.
            var result = -1
            for (childView in checkedViews) {
                if (childView.isChecked) {
                    result = (childView.tag as? String)?.toInt() ?: -1
                    break
                }
            }
            result.toString()
        }
        val url = "https://eval-host.example/mvideoamis/clarity/" + "api/appEvaluate?"
        val eParam = HashMap<String, String?>()
        eParam["&task_id="] = taskId
        eParam["&user_name="] = Session.getInstance().displayName
        eParam["&BDUSS="] = LoginHelper.getBduss()
        eParam["&result="] = resultStr
        eParam["&is_fullscreen="] = if(fullScreenUsed) "2" else "1"
        // current is nullable, so with no item this sends the text "null".
        eParam["&seq="] = evaluationData?.current.toString()
        eParam["&notes="] = remark
        if(!isJalsaVo()){
            eParam["&resource_error="] = resourceError
        }

        if (isPre) {
            eParam["&pre="] = "1"
        } else {
            eParam["&pre="] = "0"
        }
        // Sent as 0 when the item has no swapFlag.
        eParam["&is_swap="] = (evaluationData?.swapFlag ?: 0).toString()
        eParam["&time_interval="] = (endTime - startTime).toString()
        // Reset before the request, so a later submit reports full screen only if it was used
        // again.
        fullScreenUsed = false
        HttpClient.request(url, eParam, object : JsonCallback {
            override fun onJsonResult(result: JSONObject) {
                onAnswered()
                val activity = this@PortraitImageCompareActivity
                val parser = EvaluationParser()
                val bean = parser.parse(result)
                val str: String
                if (bean == null || TextUtils.isEmpty(bean.videoUrlA)) {
                    // No videoUrlA in the response means there is no next item. isLastImage()
                    // still looks at the previous evaluationData here, because it has not been
                    // replaced yet.
                    str = if (activity.isLastImage()) {
                        getString(R.string.task_complete)
                    } else {
                        getString(R.string.data_error)
                    }
                    ToastUtils.showToast(str)
                } else {
                    // The response carries the next item, which replaces the current one and
                    // resets the whole rating state.
                    activity.evaluationData = bean
                    val checkMap = bean.scoreKeyMap
                    // The order of scoreKeyMap sets the order of resultKeys and resultValues.
                    // ImageHandler walks the keys in that order. The two lists are parallel by
                    // index.
                    if (activity.isMultiResult() && checkMap != null) {
                        activity.resultKeys.clear()
                        activity.resultValues.clear()
                        activity.resultKeys.addAll(checkMap.keys)
                        activity.resultValues.addAll(checkMap.values)
                    }
                    // resultMap becomes the new item's scoreIndexMap when it has one, else stays
                    // empty, so ratings restored from it count toward the completeness check in
                    // submit.
                    activity.resultMap.clear()
                    if (activity.isMultiResult()) {
                        val resMap = bean.scoreIndexMap
                        if (resMap != null) {
                            activity.resultMap = resMap
                        }
                    }
                    // Resetting these before the message below means the handler restores from key
                    // 0. Unchecking the dialog's box also sets resourceError back to empty through
                    // its listener.
                    currentIndex = 0
                    clearChecked()
                    remark = ""
                    activity.remarkInput?.setText("")
                    activity.resourceErrorCheckBox?.isChecked = false

                    bindEvaluation()

                    updateProgress(this@PortraitImageCompareActivity)
                    // Leaves full screen without animation: the title goes back to full width, the
                    // containers to half width and B to its right-half position.
                    activity.run {
                        if (fullScreen) {
                            titleContainerA.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                            titleContainerA.requestLayout()
                            setContainerWidth(screenWidth / 2)
                            imageContainerB.translationX = (screenWidth / 2).toFloat()
                            imageContainerA.translationX = 0f
                            fullScreen = false
                            allImageContainerView.setFullScreenStatus(false)
                        }
                    }
                    // what 1 with no obj takes the restore path: the handler checks the stored or
                    // expected rating, and for multi-result items it stores it and walks on.
                    // Because it is queued, it runs after this callback returns.
                    val msg = Message.obtain()
                    msg.what = 1
                    imageHandler.sendMessage(msg)
                }
            }

            // The rating, map and remark are kept, so the user can retry.
            override fun onError(message: String) {
                ToastUtils.showToast(message)
            }
        })
    }

    override fun onClick(view: View) {
        when(view.id) {
            // Each button picks its own pair of animators from the shared flag; the lazy animators
            // are built on first use and reused afterwards.
            R.id.full_btn_a -> {
                fullScreenUsed = true
                val animator: ValueAnimator
                if (!fullScreen) {
                    fullScreen = true
                    animator = enterAAnimator.value
                } else {
                    fullScreen = false
                    animator = exitAAnimator.value
                }
                animator.start()
                allImageContainerView.setFullScreenStatus(fullScreen)
            }
            R.id.full_btn_b -> {
                fullScreenUsed = true
                val animator: ValueAnimator
                if (!fullScreen) {
                    fullScreen = true
                    animator = enterBAnimator.value
                } else {
                    fullScreen = false
                    animator = exitBAnimator.value
                }
                animator.start()
                allImageContainerView.setFullScreenStatus(fullScreen)
            }
            R.id.mini_image_remark -> {
                // A new dialog is built on each tap. Its content view is set after show(), and the
                // views are looked up only once that content is in place.
                val alertDialog = AlertDialog.Builder(this).create()
                remarkDialog = alertDialog
                alertDialog.show()
                val window = remarkDialog?.window
                window?.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT)
                )
                window?.setContentView(R.layout.dialog_remark)
                // Clearing this flag lets the remark EditText in the custom content bring up the
                // soft keyboard.
                remarkDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                resourceErrorCheckBox = remarkDialog?.findViewById(R.id.dialog_resource_error)
                remarkInput = remarkDialog?.findViewById(R.id.remarkInformation)
                dialogCheckbox = remarkDialog?.findViewById(R.id.dialog_checkbox)

                // The resource-error row is hidden for type 2, matching submit, which omits
                // resource_error there.
                if (isJalsaVo()) {
                    dialogCheckbox?.visibility = View.GONE
                }

                // Restores the text and checkbox from the saved values, since the views are new on
                // each open.
                remarkInput?.setText(remark)

                if (resourceError == "1") {
                    resourceErrorCheckBox?.isChecked = true
                }

                // The remark text is read back only when the dialog is cancelled, for example by
                // back or an outside tap.
                remarkDialog?.setOnCancelListener {
                    remark = remarkInput?.text.toString()
                }

                // Tapping the row toggles the box, and the change listener below turns that into
                // resourceError.
                dialogCheckbox?.setOnClickListener {
                    resourceErrorCheckBox?.run {
                        isChecked = !isChecked
                    }
                }

                resourceErrorCheckBox?.setOnCheckedChangeListener { _, isChecked ->
                    run {
                        resourceError = if (isChecked) "1" else ""
                        updateButtons()
                    }
                }
            }
            // Submits with pre "1". submitEvaluation still shows a toast and sends nothing when no
            // rating is chosen or dimensions are missing.
            R.id.image_evaluation_pre -> {
                if (SapiUtils.isRepeatedClick()) {
                    ToastUtils.showToast(getString(R.string.home_evaluation_video_double_click_toast))
                    return
                }
                isPre= true
                submitEvaluation()
            }
            // Shows a single toast for a repeated click, no selection or unfinished dimensions; a
            // valid state submits and returns before the toast.
            R.id.image_evaluation_next -> {
                val message: String
                if (SapiUtils.isRepeatedClick()) {
                    message = getString(R.string.home_evaluation_video_double_click_toast)
                } else {
                    isPre= false
                    message = if (!hasSelection()) {
                        getString(R.string.home_evaluation_image_no_selected_toast)
                    } else {
                        if (!isMultiResult() || resultMap.size >= resultKeys.size) {
                            // Captured before the request, so it reflects the item just rated,
                            // whatever the response does to evaluationData.
                            val isLast = isLastImage()
                            // The completion dialog opens once the server has answered the
                            // last submit.
                            submitEvaluation {
                                if (isLast) {
                                    // The dialog is kept in evaluationDialog so the back key can
                                    // dismiss it first.
                                    evaluationDialog = HttpClient.createMessageDialog(this@PortraitImageCompareActivity) {
                                        val messageEvent = TaggedValue()
                                        messageEvent.tag = 20001
                                        messageEvent.value = taskId
                                        // After the final item this posts a TaggedValue of tag
                                        // 20001 carrying the task id, then closes the screen.
                                        EventBus.getDefault().post(messageEvent)
                                        finish()
                                    }
                                }
                            }
                            return
                        }
                        getString(R.string.tip_finish_current_eval)
                    }
                }
                // Reached only when nothing was submitted.
                ToastUtils.showToast(message)
            }
            // Retries the first request after a failure or an empty response.
            R.id.image_empty_layout -> {
                fetchEvaluation()
            }
            // Tapping a checked rating keeps it checked. Tapping another one clears all ratings,
            // checks only that one and hands it to ImageHandler, which on a multi-dimension item
            // stores it for the current dimension and moves on.
            R.id.image_evaluation_excellent, R.id.image_evaluation_good, R.id.image_evaluation_normal, R.id.image_evaluation_poor, R.id.image_evaluation_very_poor, R.id.image_evaluation_resource_problem -> {
                val checkedTextView = (view as CheckedTextView)
                if (!checkedTextView.isChecked) {
                    clearChecked()
                    for (childView in checkedViews) {
                        if (view == childView) {
                            checkedTextView.isChecked = true
                        }
                    }
                    val msg = Message.obtain()
                    // Called directly rather than queued, so the rating is stored and the walk
                    // done before updateButtons runs below.
                    msg.obj = parseTag(checkedTextView)
                    msg.what = 1
                    imageHandler.handleMessage(msg)
                }
                updateButtons()
            }
        }
    }

    override fun onBackPressed() {
        // While the completion dialog is showing, back only closes it.
        val dialog = evaluationDialog?.dialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending messages, such as the restore message posted after a successful submit, so
        // none run after the activity is destroyed.
        imageHandler.removeCallbacksAndMessages(null)
    }

    private fun isJalsaVo() : Boolean {
        return evaluationVideoType == 2
    }

    private fun isHorizontalImage() : Boolean {
        return imageType == 2
    }

    companion object {
        /**
         * Launches the screen with the task extras from the bundle. Nothing happens when context
         * is null.
         */
        fun start(
            context: Context?,
            evaluationData: EvaluationData?,
            bundle: Bundle
        ){
            if (context != null) {
                val intent = Intent(context, PortraitImageCompareActivity::class.java)
                // The item is passed only when it has a non-empty videoUrlA; otherwise the screen
                // fetches its own first item.
                if(!TextUtils.isEmpty(evaluationData?.videoUrlA)) {
                    intent.putExtra("evaluation", evaluationData)
                }
                intent.putExtra("task_id", bundle.getString("task_id"))
                intent.putExtra("video_num", bundle.getString("video_num"))
                // Missing int keys in the bundle come through as 0, which selects none of the
                // special evaluation types or image types.
                intent.putExtra("evaluation_video_type", bundle.getInt("evaluation_video_type"))
                intent.putExtra("ev_image_num", bundle.getInt("ev_image_num"))
                intent.putExtra("image_type", bundle.getInt("image_type"))
                intent.putExtra("from_history", false)
                context.startActivity(intent)
            }
        }

    }
}
