/*
 * Runs an image rating session. The first item either arrives through the intent or is requested
 * from the server; its image is shown, the user checks one of six rating options, and each submit
 * returns the next item to show. Each successful submit response replaces evaluationData, reloads
 * the image, clears the options and queues an ImageHandler message that re-checks any answer the
 * new item carries. When the item has keys, one image is rated once per key: resultKeys and
 * currentIndex pick the key being answered, and resultMap collects each key's option value until
 * every key has one. Button state is recomputed from the checked options and the item's current
 * and total counts after every change.
 */
package com.baidu.lingjing.app.image

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.util.Util
import com.airbnb.lottie.LottieAnimationView
import com.baidu.lingjing.app.R
import com.baidu.lingjing.app.application.HkApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import app.net.client.HttpClient
import app.login.LoginHelper
import app.ui.dialog.MessageDialog
import app.data.holder.TaggedValue
import app.session.Session
import app.sapi.util.SapiUtils
import app.sapi.util.GlideHelper
import app.sapi.util.ToastUtils
import app.evaluation.model.EvaluationData
import app.evaluation.model.EvaluationParser
import app.video.model.VideoPageInfo
import app.net.http.result.JsonCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.lang.ref.WeakReference

class ImageEvaluationActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Entry point for opening the screen. The evaluation extra is put only when the item has a
     * non-empty videoUrlA, so a launch without it makes onCreate request the first item from the
     * server.
     */
    companion object Launcher {
        fun start(context: Context?, data: EvaluationData?, dataExtra: Bundle?,
                  fromHistory: Boolean) {
            context ?:return
            val intent = Intent(context, ImageEvaluationActivity::class.java)
            if (!TextUtils.isEmpty(data?.videoUrlA)) {
                intent.putExtra("evaluation", data)
            }
            // The task id, expected item count and type are copied from the caller's bundle;
            // onCreate later parses video_num with toInt, so it must be an integer string when
            // present.
            if (dataExtra != null) {
                intent.putExtra("task_id", dataExtra.getString("task_id"))
                intent.putExtra("video_num", dataExtra.getString("video_num"))
                intent.putExtra("evaluation_video_type", dataExtra.getInt("evaluation_video_type"))
            }
            intent.putExtra("from_history", fromHistory)
            context.startActivity(intent)
        }
    }

    private lateinit var backBtn: View
    /**
     * The item being rated: videoUrlA is the image URL, current and total give its position, and
     * hasKeys with scoreKeyMap turns on multi-key rating.
     */
    private var evaluationData: EvaluationData ?= null
    private var taskId: String ?= null
    private var videoNum: String ?= null
    private lateinit var loadingView: LottieAnimationView
    private lateinit var emptyView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var progressStr: TextView
    private lateinit var preBtnContainerView: View
    private lateinit var nextBtnContainerView: View
    private lateinit var controlContainerView: ViewGroup
    private var titleView: View? = null
    private var excellentOption: CheckedTextView? = null
    private var goodOption: CheckedTextView? = null
    private var normalOption: CheckedTextView? = null
    private var poorOption: CheckedTextView? = null
    private var veryPoorOption: CheckedTextView? = null
    private var resourceProblemOption: CheckedTextView? = null
    private lateinit var imageView: ImageView

    /**
     * Space for the image in pixels, computed once in onCreate; loadImage sizes the view from it.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Set when the last item's answer is acknowledged; onBackPressed dismisses its dialog first.
     */
    private var dialogHolder: MessageDialog ?= null
    /**
     * Set by every loadImage call, even one with an empty URL; onCreate requests data from the
     * server only while it is still null.
     */
    private var imageRequestState: VideoPageInfo ?= null
    /**
     * Sent as the pre parameter of the next submit: true for the previous button, false for next.
     */
    private var isPrevious = false
    /**
     * In multi-key mode, the position in resultKeys of the key being rated. It goes back to 0
     * whenever a new item arrives or an index lookup fails.
     */
    var currentIndex = 0
    /**
     * resultKeys and resultValues are parallel lists filled from scoreKeyMap in its iteration
     * order; resultMap maps a key to the chosen option value and counts as complete once it has at
     * least as many entries as resultKeys.
     */
    private var resultKeys: MutableList<String> = ArrayList()
    private var resultValues: MutableList<String> = ArrayList()
    private var resultMap: MutableMap<String, Int> = HashMap()
    /**
     * Filled in onCreate in the order excellent, good, normal, poor, very poor, resource problem;
     * every selection scan walks this list in that order.
     */
    private val optionViews: MutableList<CheckedTextView?> = ArrayList()
    private lateinit var imageHandler: ImageHandler

    /**
     * Takes videoUrlA as the image to show, loads it into imageView, then sizes the view and
     * centers it in its RelativeLayout parent. With no URL it only records an empty
     * imageRequestState and leaves the view untouched.
     */
    private fun loadImage() {
        var imageUrl = ""
        evaluationData?.videoUrlA?.let {
            imageUrl = it
        }
        imageRequestState = VideoPageInfo().also { it.url = imageUrl }
        imageRequestState?.setUrl(imageUrl)
        if (imageUrl != "") {
            // When the activity is destroyed and Util.isOnMainThread() is false, the load goes through the
            // application-wide request manager instead of one bound to this activity.
            val requestManager: RequestManager = if (!Util.isOnMainThread() && isDestroyed) {
                GlideHelper.getRequestManager(HkApplication.instance)
            } else {
                Glide.with(this)
            }
            requestManager.load(imageUrl).into(imageView)

            var imageWidth = screenWidth
            var imageHeight = screenHeight
            val screenRatio = imageWidth.toDouble() / imageHeight.toDouble()
            // The source size is zero, so the target ratio is NaN and the view keeps the screen size.
            val sourceWidth = 0.0
            val sourceHeight = 0.0
            val targetRatio = sourceWidth / sourceHeight
            if (screenRatio > targetRatio) {
                imageWidth = (sourceWidth / (sourceHeight / imageHeight)).toInt()
            } else if (screenRatio < targetRatio) {
                imageHeight = (sourceHeight / (sourceWidth / imageWidth)).toInt()
            }
            var params = imageView.layoutParams as? RelativeLayout.LayoutParams
            params?.width = imageWidth
            params?.height = imageHeight
            params?.addRule(RelativeLayout.CENTER_IN_PARENT)
            imageView.layoutParams = params
        }
    }

    /**
     * Requests the first item for taskId together with device details such as model, OS release,
     * screen size, brightness, brand and network type. While waiting, the loader shows and the
     * controls stay invisible but keep their space.
     */
    private fun fetchEvaluationData() {
        showEmptyState(false)
        loadingView.visibility = View.VISIBLE
        controlContainerView.visibility = View.INVISIBLE
        val url = "https://evaluation.example/mvideoamis/clarity/api/" + "startAppEvaluate?"
        val params: MutableMap<String, String?> = HashMap()
        params["&user_name="] = Session.getInstance().displayName
        params["&BDUSS="] = LoginHelper.getBduss()
        params["&task_id="] = taskId
        params["&phone_info="] = SapiUtils.getDeviceModelInfo(this)
        params["&phone_sys="] = Build.VERSION.RELEASE
        params["&app_ver="] = "v1.9.1"
        params["&resolution_ratio="] = SapiUtils.getScreenSize(applicationContext)
        params["&phone_brand="] = Build.BRAND
        params["&brightness="] = SapiUtils.getScreenBrightness(applicationContext).toString()
        params["&network="] = HttpClient.getNetworkType(applicationContext)
        HttpClient.request(url, params, object : JsonCallback {
            override fun onJsonResult(jsonObject: JSONObject) {
                val parser = EvaluationParser()
                evaluationData = parser.parse(jsonObject)
                val evaluationData = evaluationData
                // An item counts only when it parses and isValid accepts its videoUrlA; anything
                // else shows the empty view, whose tap calls this method again.
                if (evaluationData != null && evaluationData.isValid(evaluationData.videoUrlA)) {
                    currentIndex = 0
                    evaluationData?.let { evaluation ->
                        val kv = evaluation.scoreKeyMap
                        if (!kv.isNullOrEmpty()) {
                            // The key order from scoreKeyMap is the order in which the user rates
                            // the keys.
                            resultKeys.addAll(kv.keys)
                            resultValues.addAll(kv.values)
                        }
                    }
                    checkMultiResult()
                    loadImage()
                    showControls()
                    updateProgress()
                } else {
                    showEmptyState(true)
                }
            }

            // showControls hides the loader, then showEmptyState hides the controls again and
            // shows the tappable empty view for a retry.
            override fun onError(s: String) {
                showControls()
                showEmptyState(true)
            }
        })
    }

    /**
     * Both buttons are enabled only while some option is checked. The previous button is hidden on
     * item 1, and on the last item (current equals total) the next button takes the completion
     * background.
     */
    private fun updateButtons() {
        val nextEnabled = hasAnySelection()
        nextBtnContainerView.isEnabled = nextEnabled
        preBtnContainerView.isEnabled = nextEnabled
        preBtnContainerView.visibility = if (evaluationData?.current == 1) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        if (isLastImage()) {
            nextBtnContainerView.setBackgroundResource(R.drawable.mini_next_complete)
        } else {
            nextBtnContainerView.setBackgroundResource(R.drawable.mini_next_btn_selector)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Validation mirrors submitResult so the toast explains why nothing is sent: a
            // repeated click, no checked option, or, in multi-key mode, fewer answers in resultMap
            // than keys.
            R.id.image_evaluation_next -> {
                val errorMsg: String
                if (SapiUtils.isRepeatedClick()) {
                    errorMsg = getString(R.string.home_evaluation_video_double_click_toast)
                } else {
                    isPrevious = false
                    if (!hasAnySelection()) {
                        errorMsg = getString(R.string.home_evaluation_image_no_selected_toast)
                    } else if (checkMultiResult() && resultMap.size < resultKeys.size) {
                        errorMsg = getString(R.string.tip_finish_current_eval)
                    } else {
                        // Captured at click time so the check refers to the item being submitted,
                        // whatever the response later puts in evaluationData.
                        val isLast = isLastImage()
                        submitResult {
                            if (isLast) {
                                // The completion dialog opens once the server has answered the
                                // last result. Its callback posts the exit event and finishes.
                                dialogHolder = HttpClient.createMessageDialog(this) { postExitEvent() }
                            }
                        }
                        return
                    }
                }
                ToastUtils.showToast(errorMsg)
            }
            // Submits the current answer with pre=1; submitResult applies the same selection
            // checks, and the item in the response is shown next.
            R.id.image_evaluation_pre -> {
                if (!SapiUtils.isRepeatedClick()) {
                    isPrevious = true
                    submitResult()
                } else {
                    ToastUtils.showToast(getString(R.string.home_evaluation_video_double_click_toast))
                }
            }
            // The empty view is tappable to retry the initial request.
            R.id.image_empty_layout -> fetchEvaluationData()
            R.id.image_evaluation_resource_problem,
            R.id.image_evaluation_very_poor,
            R.id.image_evaluation_poor,
            R.id.image_evaluation_normal,
            R.id.image_evaluation_good,
            R.id.image_evaluation_excellent -> {
                // Tapping an option that is already checked changes nothing except a button
                // refresh. Otherwise all options are unchecked and the tapped one is checked, and
                // the loop checks it only if it is one of optionViews.
                val option = view as CheckedTextView
                if (!option.isChecked) {
                    clearSelection()
                    for (optionView in optionViews) {
                        if (view == optionView) {
                            option.isChecked = true
                        }
                    }
                    val selectedValue = getOptionIndex(option)
                    // In multi-key mode the choice is stored for resultKeys[currentIndex]. Picking
                    // the value already stored clears the options and then restores that same
                    // value through the handler, which is called directly so it runs at once.
                    if (checkMultiResult()) {
                        try {
                            val key = resultKeys[currentIndex]
                            val existing = resultMap[key]
                            if (existing != null && existing == selectedValue) {
                                clearSelection()
                                val msg = Message.obtain()
                                msg.obj = existing
                                imageHandler.handleMessage(msg)
                            } else {
                                val value = resultValues[currentIndex]
                                resultMap[key] = selectedValue
                                // After storing, the options are cleared for the next key, and
                                // currentIndex moves past keys whose stored value is non-negative.
                                // For example, with keys [a,b,c] and resultMap {b:1,c:2}, rating a
                                // moves to b and then to c. Because c is the last key, its stored
                                // 2 is shown checked and currentIndex stays 2. If c had no value,
                                // the loop would stop at c with nothing checked.
                                if (currentIndex != resultKeys.size - 1) {
                                    clearSelection()
                                    // Skip forward over items that already have a result.
                                    while (true) {
                                        currentIndex++
                                        val nextKey = resultKeys[currentIndex]
                                        val nextValue = resultMap[nextKey]
                                        if (nextValue == null || nextValue < 0) {
                                            break
                                        }
                                        if (currentIndex == resultKeys.size - 1) {
                                            val msg = Message.obtain()
                                            msg.obj = nextValue
                                            imageHandler.handleMessage(msg)
                                            break
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure in this block, such as an index past the end of
                            // resultKeys, sends rating back to the first key.
                            currentIndex = 0
                        }
                    }
                }
                // Runs for every option tap, including one on an already checked option.
                updateButtons()
            }
        }
    }

    /**
     * Computes the area available for the image, binds the views, takes the first item from the
     * intent or starts a server request, and wires up click handling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_image_evaluation)
        val windowWidth = HttpClient.getScreenWidth(this)
        val windowHeight = SapiUtils.getScreenHeight(this) - resources.getDimension(R.dimen.dimens_45dp)
        var hasNavigationBar = false
        // Navigation bar detection uses the framework's config_showNavigationBar flag when it is
        // present. The qemu.hw.mainkeys system property, read by reflection, overrides it: "1"
        // means no bar and "0" means a bar. A reflection failure keeps the flag's value.
        val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        if (resourceId != 0) {
            hasNavigationBar = resources.getBoolean(resourceId)
            try {
                val systemPropsClass = Class.forName("android.os.SystemProperties")
                val getMethod = systemPropsClass.getDeclaredMethod("get", String::class.java)
                getMethod.isAccessible = true
                val key = getMethod.invoke(null, "qemu.hw.mainkeys") as String
                if ("1" == key) {
                    hasNavigationBar = false
                } else if ("0" == key) {
                    hasNavigationBar = true
                }
            } catch (_: Exception) {
            }
        } else {
            // Without the flag, a device with no permanent menu key is taken to show a navigation
            // bar.
            hasNavigationBar = !ViewConfiguration.get(this).hasPermanentMenuKey()
        }
        var navHeight = 0
        if (hasNavigationBar) {
            val res = resources
            val resId = res.getIdentifier("navigation_bar_height", "dimen", "android")
            // If the navigation_bar_height dimension is missing, nothing is subtracted.
            if (resId > 0) {
                navHeight = res.getDimensionPixelSize(resId)
            }
        }
        screenWidth = windowWidth
        // For example, a 2000 px screen height, a 45dp dimension of 135 px and a 126 px navigation
        // bar give screenHeight 2000 - 135 - 126 = 1739.
        screenHeight = (windowHeight - navHeight).toInt()
        backBtn = findViewById(R.id.title_back)
        loadingView = findViewById(R.id.loadingView)
        emptyView = findViewById(R.id.image_empty_layout)
        progressBar = findViewById(R.id.image_evaluation_progressbar)
        progressStr = findViewById(R.id.image_evaluation_progressbar_str)
        preBtnContainerView = findViewById(R.id.image_evaluation_pre)
        nextBtnContainerView = findViewById(R.id.image_evaluation_next)
        controlContainerView = findViewById(R.id.ll_bottom_container)
        titleView = findViewById(R.id.image_evaluation_title)
        excellentOption = findViewById(R.id.image_evaluation_excellent)
        goodOption = findViewById(R.id.image_evaluation_good)
        normalOption = findViewById(R.id.image_evaluation_normal)
        poorOption = findViewById(R.id.image_evaluation_poor)
        veryPoorOption = findViewById(R.id.image_evaluation_very_poor)
        resourceProblemOption = findViewById(R.id.image_evaluation_resource_problem)
        imageView = findViewById(R.id.image_evaluation)

        val evaluationExtra = intent.getSerializableExtra("evaluation")
        taskId = intent.getStringExtra("task_id")
        videoNum = intent.getStringExtra("video_num")
        intent.getIntExtra("evaluation_video_type", 0)
        // An item passed by the launcher is shown without a request, because loadImage sets
        // imageRequestState and that skips the fetch below.
        if (evaluationExtra is EvaluationData) {
            evaluationData = evaluationExtra
            // The item's dimensions, as for a fetched evaluation.
            evaluationExtra.scoreKeyMap?.let {
                resultKeys.addAll(it.keys)
                resultValues.addAll(it.values)
            }
            loadImage()
        }

        if (imageRequestState == null) {
            fetchEvaluationData()
        }

        // Progress reads 1 of video_num until an item from the server calls updateProgress; a
        // non-numeric value throws here.
        videoNum?.let {
            progressBar.max = it.toInt()
            progressBar.progress = 1
            progressStr.text = "1/" + videoNum
        }

        backBtn.setOnClickListener { finish() }
        loadingView.minimumHeight = resources.displayMetrics.heightPixels
        emptyView.setOnClickListener(this)
        preBtnContainerView.setOnClickListener(this)
        nextBtnContainerView.setOnClickListener(this)
        excellentOption?.setOnClickListener(this)
        goodOption?.setOnClickListener(this)
        normalOption?.setOnClickListener(this)
        poorOption?.setOnClickListener(this)
        veryPoorOption?.setOnClickListener(this)
        resourceProblemOption?.setOnClickListener(this)
        optionViews.add(excellentOption)
        optionViews.add(goodOption)
        optionViews.add(normalOption)
        optionViews.add(poorOption)
        optionViews.add(veryPoorOption)
        optionViews.add(resourceProblemOption)
        // Runs before any option is checked, so both buttons start disabled.
        updateButtons()
        // Assigned last; it is used only from click handling and submit responses, which come
        // after onCreate.
        imageHandler = ImageHandler(this)
    }

    /**
     * Sends the answer for the current item and, when the response parses with a video URL, shows
     * that item next. onAnswered runs first on every JSON response, even one that carries no next
     * item, which is how the last-item dialog in onClick appears.
     */
    private fun submitResult(onAnswered: () -> Unit = {}) {
        if (!hasAnySelection()) {
            ToastUtils.showToast(getString(R.string.home_evaluation_image_no_selected_toast))
            return
        }
        if (checkMultiResult() && resultMap.size < resultKeys.size) {
            ToastUtils.showToast(getString(R.string.tip_finish_current_eval))
            return
        }
        val resultStr: String
        // Single mode sends the tag of the first checked option as an integer string, e.g. "3"; -1
        // is sent only if no checked option has a String tag.
        if (!checkMultiResult()) {
            var selectedValue = -1
            for (optionView in optionViews) {
                if (optionView?.isChecked == true) {
                    selectedValue = (optionView?.tag as? String)?.toInt() ?: -1
                    break
                }
            }
            resultStr = selectedValue.toString()
        } else {
            // In multi mode the whole map goes out as one JSON object, e.g. {"a":3,"b":1}. It is
            // cleared when the next item arrives, so a failed request keeps the answers.
            resultStr = JSONObject(resultMap).toString()
        }
        val url = "https://evaluation.example/mvideoamis/clarity/api/" + "appEvaluate?"
        val params: MutableMap<String, String?> = HashMap()
        params["&task_id="] = taskId
        params["&user_name="] = Session.getInstance().displayName
        params["&BDUSS="] = LoginHelper.getBduss()
        params["&result="] = resultStr
        // seq is the current item number; is_swap falls back to 0 when the item or its flag is
        // missing.
        params["&seq="] = evaluationData?.current.toString()
        params["&pre="] = if (isPrevious) "1" else "0"
        params["&is_swap="] = (evaluationData?.swapFlag ?: 0).toString()
        HttpClient.request(url, params, object : JsonCallback {
            override fun onJsonResult(jsonObject: JSONObject) {
                onAnswered()
                val parser = EvaluationParser()
                val evaluationVideoData = parser.parse(jsonObject)
                // With no next item, evaluationData and the checked option stay as they were; the
                // toast reports completion on the last item and a data error otherwise.
                if (evaluationVideoData == null || android.text.TextUtils.isEmpty(evaluationVideoData.videoUrlA)) {
                    val messageId = if (isLastImage()) {
                        R.string.task_complete
                    } else {
                        R.string.data_error
                    }
                    ToastUtils.showToast(getString(messageId))
                } else {
                    // From here on, checkMultiResult reflects the new item. In multi-key mode its
                    // keys replace the old ones, and its scoreIndexMap, when present, becomes
                    // resultMap, so any answers it carries are restored.
                    evaluationData = evaluationVideoData
                    val kv = evaluationData?.scoreKeyMap
                    if (checkMultiResult() && kv != null) {
                        resultKeys.clear()
                        resultValues.clear()
                        resultKeys.addAll(kv.keys)
                        resultValues.addAll(kv.values)
                    }
                    resultMap.clear()
                    if (checkMultiResult()) {
                        evaluationVideoData.scoreIndexMap?.let {
                            resultMap = it
                        }
                    }
                    currentIndex = 0
                    clearSelection()
                    loadImage()
                    updateProgress()
                    // Queued rather than handled directly, so it runs after this callback. With
                    // obj null, the handler re-checks the stored answer for key 0 in multi-key
                    // mode, or expectedResult in single mode.
                    val msg = Message.obtain()
                    msg.what = 1
                    imageHandler.sendMessage(msg)
                }
            }

            // The error text is shown as it is, and the selection and resultMap are kept so the
            // user can press again.
            override fun onError(s: String) {
                ToastUtils.showToast(s)
            }
        })
    }

    /**
     * Back first closes an open completion dialog; only a later press leaves the screen.
     */
    override fun onBackPressed() {
        if (dialogHolder?.dialog?.isShowing == true) {
            dialogHolder?.dialog?.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a queued restore message so it does not run after the activity is destroyed.
        imageHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Option values come from the view tags, which must be numeric strings; a missing or
     * non-numeric tag throws here.
     */
    private fun getOptionIndex(option: CheckedTextView): Int {
        return (option.tag as String).toInt()
    }

    private fun hasAnySelection(): Boolean {
        for (optionView in optionViews) {
            if (optionView?.isChecked == true) {
                return true
            }
        }
        return false
    }

    /**
     * True when the item's current number equals total, e.g. 10 of 10; false while no item is
     * loaded.
     */
    private fun isLastImage(): Boolean {
        evaluationData?.let {
            return it.current == it.total
        }
        return false
    }

    /**
     * Multi-key mode is on while the loaded item reports hasKeys, and off when no item is loaded.
     */
    private fun checkMultiResult(): Boolean {
        return evaluationData?.hasKeys == true
    }

    /**
     * Also refreshes the buttons, which become disabled because nothing is checked.
     */
    private fun clearSelection() {
        for (optionView in optionViews) {
            optionView?.isChecked = false
        }
        updateButtons()
    }

    /**
     * true hides the controls and loader and shows the retry view; false shows the controls and
     * loader together, and fetchEvaluationData then adjusts them.
     */
    private fun showEmptyState(showEmpty: Boolean) {
        controlContainerView.visibility = if (showEmpty) View.GONE else View.VISIBLE
        loadingView.visibility = if (showEmpty) View.GONE else View.VISIBLE
        emptyView.visibility = if (showEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Restores a checked option: submitResult queues messages to it, while onClick calls
     * handleMessage directly. It reaches the activity through a WeakReference and stops when that
     * is cleared.
     */
    inner class ImageHandler(private val activity: ImageEvaluationActivity) : Handler() {
        private val activityRef = WeakReference(activity)

        /**
         * Restores the checked option. A non-null msg.obj is the value to select. Otherwise, in
         * multi mode the value comes from resultMap for the current key, and in single mode from
         * evaluationData.expectedResult parsed as an Int. A parse or index failure returns early.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get() ?: return
            // Int.MAX_VALUE means there is nothing to restore, and the options are then left as
            // they are.
            var selectedValue = Int.MAX_VALUE
            if (msg.obj != null) {
                selectedValue = msg.obj as Int
            } else {
                try {
                    if (activity.checkMultiResult() && !activity.resultKeys.isEmpty()) {
                        val key = activity.resultKeys[currentIndex]
                        if (activity.resultMap[key] != null) {
                            selectedValue = activity.resultMap[key] ?: selectedValue
                        }
                    } else {
                        val result = activity.evaluationData?.expectedResult
                        if (result != null && result.isNotEmpty()) {
                            selectedValue = result.toInt()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
            if (selectedValue == Int.MAX_VALUE) return
            var selectedView: CheckedTextView? = null
            for (optionView in activity.optionViews) {
                // Options without a numeric String tag are skipped. The first option whose tag
                // equals the value is checked, and no other option is unchecked here.
                val viewValue = (optionView?.tag as? String)?.toInt() ?: continue
                if (viewValue == selectedValue) {
                    selectedView = optionView
                    optionView?.isChecked = true
                    break
                }
            }
            selectedView?.let { getOptionIndex(it) }
            msg.obj = null
            // Refreshes the buttons so next becomes enabled when an option was checked.
            activity.updateButtons()
        }
    }

    /**
     * For example, current 3 and total 10 set the bar to 3 of 10 and the text to "3/10", replacing
     * the 1/video_num text set in onCreate. Does nothing before an item is loaded.
     */
    private fun updateProgress() {
        val evaluation = evaluationData ?: return
        progressBar.max = evaluation.total
        progressBar.progress = evaluation.current
        progressStr.text = evaluation.current.toString() + "/" + evaluation.total.toString()
        updateButtons()
    }

    /**
     * Hides the loader and shows the controls, leaving the empty view as it is.
     */
    private fun showControls() {
        loadingView.visibility = View.GONE
        controlContainerView.visibility = View.VISIBLE
    }

    /**
     * Posts a TaggedValue with tag 20001 and the task id on the default EventBus, then closes the
     * screen; the completion dialog's callback calls it.
     */
    private fun postExitEvent() {
        val event = TaggedValue()
        event.tag = 20001
        event.value = taskId
        EventBus.getDefault().post(event)
        finish()
    }
}
