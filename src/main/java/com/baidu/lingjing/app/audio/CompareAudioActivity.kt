/*
 * Runs one audio evaluation screen at a time. It loads an item through EvaluationViewModel, builds
 * one to three AudioPlayerView players from the item's URLs according to evaluationVideoType, and
 * lets the user pick a score from a horizontal option list. A chosen score goes through
 * persistScore, which highlights the option; for items with hasKeys it also records the score in
 * scoreMap through selectScore, which moves currentIndex across the parallel keys and values
 * arrays. submitEvaluation sends the result, notes, resource-error flag and listening time, and
 * the item returned through submitLiveData replaces evaluationData before resetEvaluation clears
 * the page and queues a ScoreHandler message that redisplays any stored score. In history mode the
 * items come from the intent, previous/next walk that list locally without submitting, and the
 * remark button is disabled.
 */
package com.baidu.lingjing.app.audio

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.lingjing.app.R
import app.net.client.HttpClient
import app.login.LoginHelper
import app.ui.dialog.MessageDialog
import app.ui.dialog.ChangeTypeDialog
import app.ui.dialog.TypeSelectListener
import app.data.holder.TaggedValue
import app.storage.MMKVStorage
import app.sapi.util.SapiUtils
import app.sapi.util.ToastUtils
import app.session.Session
import lib.core.module.eval.audio.AudioEvalAdapter
import lib.core.module.eval.audio.AudioEvalLayout
import lib.core.module.eval.audio.ScoreSelectListener
import lib.core.module.eval.audio.SpaceItemDecoration
import lib.core.module.eval.audio.player.AudioPlayerListener
import lib.core.module.eval.audio.player.AudioPlayerView
import lib.core.module.eval.audio.viewmodel.EvaluateCallback
import lib.core.module.eval.audio.viewmodel.EvaluationViewModel
import app.evaluation.model.EvaluationData
import lib.core.module.eval.task.history.model.HistoryDetailTask
import app.core.AppGlobals
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 音频比对评测页
 */
class CompareAudioActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Root view built in onCreate; every other view is reached through it, so view access
     * throughout is written as null-safe calls.
     */
    private var activityViews: AudioEvalLayout? = null
    private var viewModel: EvaluationViewModel? = null
    /**
     * Players in display order. What each index holds depends on evaluationVideoType: for type 4
     * index 0 is the reference audio, for type 5 it is index 2. setupPlayers(true) addresses
     * players by these indices.
     */
    private val players: MutableList<AudioPlayerView> = mutableListOf()
    /**
     * Player that was playing when onPause ran; onResume restores it.
     */
    private var currentPlayer: AudioPlayerView? = null
    /**
     * Its selectedPosition is the selection state for the page: -1 means nothing is selected, as
     * used by hasSelection and clearSelection.
     */
    private lateinit var evalAdapter: AudioEvalAdapter
    private lateinit var evalLayoutManager: RecyclerView.LayoutManager

    /**
     * Option labels shown by the adapter. scoreList holds the score for the label at the same
     * index, so an adapter position maps to a score and back.
     */
    private lateinit var titleList: List<String>
    private lateinit var scoreList: List<Int>
    private var evaluationData: EvaluationData? = null
    private var taskId: String? = null
    /**
     * Parsed from a string extra, 0 when missing or not numeric; it only seeds the progress bar
     * before updateProgress switches to the item's total.
     */
    private var videoNum: Int = 0
    /**
     * Set by the previous button and sent to the server as pre=1.
     */
    private var isPreMode = false

    /**
     * 评分回显Handler
     */
    private var messageHandler: ScoreHandler? = null

    // 评测类型：1、3：AB两路音频；2：单音频；4：参考音频+AB；5：ABX
    private var evaluationVideoType: Int = 0
    /**
     * Position in keys and values of the key being scored when the item has keys; updateTitle
     * wraps it back to 0 once it reaches keys.size.
     */
    var currentIndex: Int = 0
    private var confirmDialog: MessageDialog? = null
    private var currentSeq: String? = null
    /**
     * 0 means no player has started for the current item; the first play sets it, and each new
     * item or a previous-button submit resets it.
     */
    private var startTime: Long = 0 // 首次开始播放的时间
    private var submitTime: Long = 0 // 提交时间
    /**
     * Filled from the "pos" extra in onActivityResult; onResume seeks to it when it is greater
     * than 0.
     */
    var savedPosition: Int = 0 // 正在播放的时间点
    var playing: Boolean = true //是否正在播放
    /**
     * Rebuilt on every remark click, so remarkInput, checkboxLayout and resourceErrorCheckBox
     * always point into the latest dialog.
     */
    private var remarkDialog: AlertDialog? = null
    private var checkboxLayout: LinearLayout? = null

    private var remarkInput: EditText? = null

    //问题资源
    private var resourceErrorCheckBox: CheckBox? = null

    /**
     * 修改档位dialog
     */
    private var changeTypeDialog: ChangeTypeDialog? = null

    /**
     * 是否为查看历史数据
     */
    private var fromHistory = false

    /**
     * 评测数据列表
     */
    private var historyList: List<EvaluationData>? = null

    /**
     * 评测分数map型key
     */
    private var keys: Array<String> = arrayOf()

    /**
     * 评测分数map型value
     */
    private var values: Array<String> = arrayOf()

    /**
     * 评测结果
     */
    private var scoreMap: MutableMap<String, Int> = hashMapOf()

    /**
     * 备注原因
     */
    private var notes: String = ""

    /**
     * 问题资源标记，"1"为问题资源
     */
    private var resourceErrorFlag: String = ""

    /**
     * 历史数据中的初始位置
     */
    private var historyPosition = -1

    /**
     * Takes the playback position and play state handed back by another screen; onResume applies
     * them to currentPlayer. Without extras both fields keep their previous values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && data.extras != null) {
            val bundle = data.extras
            savedPosition = HttpClient.orZero(bundle?.getInt("pos"))
            val extras = data.extras
            // A missing "is_playing" extra counts as paused, so onResume pauses the player again.
            playing = extras?.getBoolean("is_playing") ?: false
        }

    }

    /**
     * tipsStr starts as the repeated-click message and is swapped for the branch-specific message
     * before each other toast.
     */
    override fun onClick(v: View) {
        var tipsStr = R.string.home_evaluation_video_double_click_toast
        when (v.id) {
            // 关闭
            R.id.title_back -> finish()
            // remark
            R.id.multi_audio_remark -> {
                // The dialog must be shown before its window gets the custom content view; the
                // view lookups below depend on that content being set.
                remarkDialog = AlertDialog.Builder(this).create()
                remarkDialog?.show()
                remarkDialog?.window?.let { window ->
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window.setContentView(R.layout.dialog_remark)
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this custom window bring
                    // up the soft keyboard.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                }
                resourceErrorCheckBox = remarkDialog?.findViewById(R.id.dialog_resource_error)
                remarkInput = remarkDialog?.findViewById(R.id.remarkInformation)
                checkboxLayout = remarkDialog?.findViewById(R.id.dialog_checkbox)
                // Single-audio items have no resource-error option, which matches submitEvaluation
                // sending no resource_error for that type.
                if (isSingleAudioType) {
                    checkboxLayout?.visibility = View.GONE
                }

                // Restores the note and flag kept from the earlier dialog of this item.
                remarkInput?.setText(notes)
                if (resourceErrorFlag == "1") {
                    resourceErrorCheckBox?.isChecked = true
                }
                // Notes are read back only when the dialog is cancelled (back key or outside tap);
                // that is the only path that writes the field from the dialog.
                remarkDialog?.setOnCancelListener {
                    notes = remarkInput?.text.toString()
                }
                // Tapping anywhere on the row toggles the checkbox, which in turn fires the change
                // listener below.
                checkboxLayout?.setOnClickListener {
                    resourceErrorCheckBox?.isChecked = !resourceErrorCheckBox!!.isChecked
                }
                // Checking sets the flag to "1", which lets next/previous submit without a
                // selected option; the buttons are restyled at once.
                resourceErrorCheckBox?.setOnCheckedChangeListener { _, isChecked ->
                    resourceErrorFlag = if (isChecked) "1" else ""
                    updateNavigationButtons()
                }

            }
            // 上一个
            R.id.audio_evaluation_pre -> {
                // History browsing only moves through the local list; nothing is submitted.
                if (fromHistory) { // 历史数据中查看的就切换
                    moveToItem(false)
                    return
                }
                if (SapiUtils.isRepeatedClick()) {
                    ToastUtils.showToast(getString(tipsStr))
                    return
                }
                // current is 1-based, so item 1 has no previous. Going back still submits this
                // item, and submitEvaluation refuses when no option is selected and no resource
                // error is marked.
                if (evaluationData?.current != 1) {
                    isPreMode = true
                    // Zeroing startTime makes submitEvaluation report a time interval of 0 for a
                    // backward move.
                    startTime = 0L
                    submitEvaluation()
                } else {
                    tipsStr = R.string.home_evaluation_audio_no_pre_toast
                    ToastUtils.showToast(getString(tipsStr))
                }
            }
            // 下一个
            R.id.audio_evaluation_next -> {
                if (fromHistory) { // 历史数据中查看的就切换
                    moveToItem(true)
                    return
                }
                if (SapiUtils.isRepeatedClick()) {
                    ToastUtils.showToast(getString(tipsStr))
                    return
                }
                isPreMode = false
                // Same checks as in submitEvaluation, repeated here so the method returns before
                // the last-item dialog is created.
                if (!hasSelection() && resourceErrorFlag != "1") {
                    tipsStr = R.string.home_evaluation_audio_no_selected_toast
                    ToastUtils.showToast(getString(tipsStr))
                    return
                }
                // For items with keys, every key must have a score, that is scoreMap.size equal to
                // keys.size.
                if (isSubmitted && scoreMap.size < keys.size) {
                    tipsStr = R.string.tip_finish_current_eval
                    ToastUtils.showToast(getString(tipsStr))
                    return
                }

                // Read before the request goes out, because the submit response replaces
                // evaluationData.
                val islast = isLastEvaluation()
                submitEvaluation()
                if (islast) {
                    // On the last item, confirming the dialog posts the finish event and closes
                    // the page.
                    confirmDialog = HttpClient.createMessageDialog(this) {
                        requestToFinishTask()
                    }
                }
            }
            // 切换档位
            R.id.audio_evaluation_change_type -> {
                // Built once and reused; a picked index is forwarded to onScoreChanged.
                if (changeTypeDialog == null) {
                    changeTypeDialog = ChangeTypeDialog(this).apply {
                        listener = TypeSelectListener { selected ->
                            onScoreChanged(selected)
                        }
                    }
                }
                // Refreshed on every open with the current values and currentIndex, since both
                // change per item.
                changeTypeDialog?.updateTypes(values, currentIndex)
                changeTypeDialog?.show()
            }
            // 点击空页面重新加载数据
            R.id.empty_layout -> {
                // Retries the load when the empty view is tapped; the result arrives through
                // evaluationLiveData.
                randomEvaluation()
            }
        }
    }

    /**
     * Setup order: views and click routing, intent extras, view model observers, the first load
     * request, the option list, and finally the progress bar, buttons and score handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        activityViews = AudioEvalLayout(this)
        // Every listed view routes to onClick; ids with no branch there are ignored.
        activityViews?.run {
            mCloseBtn?.setOnClickListener(this@CompareAudioActivity)
            mNextAudioBtn?.setOnClickListener(this@CompareAudioActivity)
            mPreAudioBtn?.setOnClickListener(this@CompareAudioActivity)
            mPreChangeTypeBtn?.setOnClickListener(this@CompareAudioActivity)
            mRetryBtn?.setOnClickListener(this@CompareAudioActivity)
            mCommitBtn?.setOnClickListener(this@CompareAudioActivity)
            mRemarkLayout?.setOnClickListener(this@CompareAudioActivity)
            mMultiPreLayout?.setOnClickListener(this@CompareAudioActivity)
            mMultiNextLayout?.setOnClickListener(this@CompareAudioActivity)
        }
        setContentView(activityViews)

        // 接受上个页面传递过来的数据
        intent?.let {
            taskId = it.getStringExtra("task_id")
            // video_num arrives as a string extra, so a missing or non-numeric value becomes 0.
            videoNum = it.getStringExtra("video_num")?.toIntOrNull() ?: 0
            evaluationVideoType = it.getIntExtra("evaluation_video_type", 0)
            fromHistory = it.getBooleanExtra("from_history", false)
            historyPosition = it.getIntExtra("position", -1)
            // History items come from the intent as HistoryDetailTask records and are converted
            // into EvaluationData so the rest of the page can treat them alike.
            if (fromHistory) {
                // 查看历史数据
                val hisList =
                    it.getSerializableExtra("history_eva_video") as? List<HistoryDetailTask>
                val eList = mutableListOf<EvaluationData>()
                var index = 0
                hisList?.apply {
                    if (hisList.isNotEmpty()) {
                        val recordSize: Int = HttpClient.orZero(hisList.size)
                        forEach {
                            index++
                            val evaluation = EvaluationData().also { data ->
                                data.videoUrlA = it.audioUrlA
                                data.videoUrlB = it.audioUrlB
                                data.expectedResult = it.score.toString()
                                // current is 1-based and total is the list size; with three
                                // records the second gets current 2 and total 3, which moveToItem
                                // and the progress bar rely on.
                                data.current = index
                                data.total = recordSize
                                data.resultMapString = it.resultMapString
                            }
                            eList.add(evaluation)
                        }
                    }
                }
                historyList = eList
                // Only a position above 0 is used, so 0 and the -1 default both open the first
                // item. A position past the end leaves evaluationData null.
                evaluationData =
                    eList.getOrNull(
                        if (historyPosition > 0) historyPosition else 0
                    )
            } else {
                // 首次进入
                val obj = it.getSerializableExtra(EXTRAS_DATA)
                // A first-entry item is kept only when it is an EvaluationData; the view model
                // load then replaces it in the observer below.
                if (obj is EvaluationData) {
                    evaluationData = obj
                }
            }
        }

        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }


        // The view model is scoped to this activity, so both observers are removed with its
        // lifecycle.
        viewModel = ViewModelProvider(this).get(EvaluationViewModel::class.java)
        // Receives the result of randomEvaluation, both for the first load and for retries from
        // the empty view.
        viewModel?.evaluationLiveData?.observe(this) { data ->
            activityViews?.mLoadingView?.visibility = View.GONE
            activityViews?.mAudioViewLayout?.visibility = View.VISIBLE
            // When viewing history, the loaded data only lends its hasKeys flag and scoreKeyMap.
            // The history item itself stays as evaluationData.
            if (fromHistory) {
                if (data != null) {
                    evaluationData?.hasKeys = data.hasKeys
                    if (isSubmitted) {
                        evaluationData?.scoreKeyMap = data.scoreKeyMap
                        runCatching {
                            val strJson = evaluationData?.resultMapString ?: ""
                            // The stored JSON string fills one score per scoreKeyMap key. A key
                            // missing from the JSON gets 0 from optInt. A parse failure is
                            // swallowed and leaves scoreIndexMap unset.
                            val obj = JSONObject(strJson)
                            data.scoreIndexMap = hashMapOf()
                            evaluationData?.scoreKeyMap?.keys?.apply {
                                this.forEach {
                                    val value = obj.optInt(it)
                                    data.scoreIndexMap[it] = value
                                    scoreMap[it] = value
                                }
                            }
                            evaluationData?.scoreIndexMap = data.scoreIndexMap
                        }
                    }
                }
            } else {
                // Outside history, a null load result shows the empty view and skips the page
                // setup below.
                data?.let {
                    evaluationData = it
                } ?: run {
                    showEmpty(true)
                    return@observe
                }
            }
            // Each loaded item starts at its first key.
            currentIndex = 0
            // values[i] is shown as the title for keys[i], so both arrays are taken from the same
            // scoreKeyMap.
            keys = evaluationData?.scoreKeyMap?.keys?.run {
                this.toTypedArray()
            } ?: (arrayOf())
            values = evaluationData?.scoreKeyMap?.values?.run {
                this.toTypedArray()
            } ?: (arrayOf())
            // Builds players from scratch (isUpdate false), whereas later items reuse them through
            // resetEvaluation.
            activityViews?.updateTitleMode(isSubmitted)
            updateTitle()
            setupPlayers(false)
            updateProgress()
            updateRemarkButton() // 更新备注按钮
        }
        // Receives the next item after a submit.
        viewModel?.submitLiveData?.observe(this) { data ->
            if (data == null || TextUtils.isEmpty(data.videoUrlA)) {
                // evaluationData is still the item just submitted here, so an empty response on
                // the last item is reported as task completion, and otherwise as a data error.
                val tipsStr = if (isLastEvaluation()) R.string.task_complete else R.string.data_error
                ToastUtils.showToast(getString(tipsStr))
                return@observe
            }
            evaluationData = data
            if (isSubmitted) {
                // keys and values are refreshed only when the new item carries a scoreKeyMap.
                // Otherwise the previous item's keys stay.
                evaluationData?.scoreKeyMap?.let {
                    keys =
                        evaluationData?.scoreKeyMap?.keys?.run {
                            this.toTypedArray()
                        } ?: (arrayOf())
                    values =
                        evaluationData?.scoreKeyMap?.values?.run {
                            this.toTypedArray()
                        } ?: (arrayOf())

                }
            }
            val tmpMap = evaluationData?.scoreIndexMap
            if (isSubmitted && tmpMap != null) {
                // scoreMap becomes the same map instance as evaluationData.scoreIndexMap. Later edits
                // to scoreMap also change scoreIndexMap.
                scoreMap = tmpMap
            }
            // Restarts per-item state; resetEvaluation then reuses the existing players.
            currentSeq = data.expectedResult
            currentIndex = 0
            startTime = 0L
            resetEvaluation()
        }

        // Initialize data
        showEmpty(false)
        // Loading view stays on until evaluationLiveData delivers.
        activityViews?.mLoadingView?.visibility = View.VISIBLE
        activityViews?.mAudioViewLayout?.visibility = View.INVISIBLE
        randomEvaluation()
        // Each type gets its labels and the score sent for each label. Type 5 offers two choices
        // scored 1 and 2. Any other type leaves both lists empty.
        when (evaluationVideoType) {
            1 -> {
                titleList = listOf("B特别好", "B比较好", "差不多", "A比较好", "A特别好")
                scoreList = listOf(5, 4, 3, 2, 1)
            }
            2 -> {
                titleList = listOf("优秀", "良好", "普通", "较差", "非常差", "资源异常")
                scoreList = listOf(5, 4, 3, 2, 1, 0)
            }
            3 -> {
                titleList =
                    listOf(
                        "无差异",
                        "不明显差异",
                        "轻微差",
                        "比较差",
                        "特别差"
                    )
                scoreList = listOf(5, 4, 3, 2, 1)
            }
            4 -> {
                titleList = listOf("B特别好", "B比较好", "差不多", "A比较好", "A特别好")
                scoreList = listOf(5, 4, 3, 2, 1)
            }
            5 -> {
                titleList = listOf("X更像A", "X更像B")
                scoreList = listOf(1, 2)
            }
            else -> {
                titleList = ArrayList()
                scoreList = ArrayList()
            }
        }

        // 评测选项列表
        evalLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        evalAdapter = AudioEvalAdapter(
            titleList,
            scoreList,
            ScoreSelectListener(this)
        )
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        // dp values are rounded to whole pixels: with density 3, 20dp is 3 * 20 + 0.5 = 60.5, so
        // 60 px, and 64dp is 192 px.
        val dp20 = (AppGlobals.context.resources.displayMetrics.density * 20 + 0.5f).toInt()
        val dp64 = (AppGlobals.context.resources.displayMetrics.density * 64 + 0.5f).toInt() // element_width
        val dpConstant = screenWidth - dp20
        val widthConstant = dpConstant - titleList.size * dp64
        // The width left after the options is split into gaps. Example on a 1080 px screen at
        // density 3 with five options: 1020 - 5 * 192 = 60, divided by min(6, 5) * 2 = 10, gives 6
        // px. With two options: 1020 - 384 = 636, divided by 6, gives 106 px.
        val elementSpan = widthConstant / (Math.min(titleList.size + 1, 5) * 2)
        // Gaps never go below 4 px, including when the options are wider than the screen and the
        // division goes negative.
        val dp4 = Math.max(elementSpan, 4 /*min_element_Span*/)

        activityViews?.mEvalRecyclerView?.run {
            setHasFixedSize(true)
            layoutManager = evalLayoutManager
            adapter = evalAdapter
            addItemDecoration(SpaceItemDecoration(dp4))
        }

        // 更新进度条
        activityViews?.run {
            // Progress starts at 1 of videoNum until updateProgress uses the item's own current
            // and total.
            mProgressBar?.run {
                max = videoNum
                progress = 1
            }
            mProgressText?.text = "1/$videoNum"
            // 更新评测提示文字
            var tips = when (evaluationVideoType) {
                1 -> context.getString(R.string.home_evaluation_audio_selected_tips_two)
                2 -> context.getString(R.string.home_evaluation_single_audio_selected_tips)
                3 -> context.getString(R.string.home_evaluation_audio_selected_tips)
                4 -> context.getString(R.string.home_evaluation_audio_selected_tips_two)
                5 -> context.getString(R.string.home_evaluation_audio_selected_tips_two)
                else -> ""
            }
            mTipsText?.text = tips
        }

        // This runs before the load result arrives, so isSubmitted reads whatever evaluationData
        // came from the intent.
        activityViews?.updateTitleMode(isSubmitted)
        // 更新备注
        updateRemarkButton()
        updateNavigationButtons()
        // Created on the main thread, so its messages are handled on the main looper. Until this
        // line messageHandler is null, and sends through it are dropped.
        messageHandler = ScoreHandler() // 初始化handler
    }

    override fun onPause() {
        super.onPause()
        // Remembers which player was playing so that onResume can restore only that one.
        currentPlayer = players.find { it.isPlaying() }
        currentPlayer?.pause()
    }

    /**
     * 保存评分到MMKV
     */
    private fun saveScore(score: Int) {
        // Keeps only the latest chosen score under one fixed key; submitEvaluation reads it back
        // for items without keys.
        MMKVStorage.Holder.instance.put(
            "sp_mmap_id_audio_evaluation_selected",
            "key_audio_evaluation_selected_score",
            score
        )
    }

    /**
     * Called by the option list and by ScoreHandler. The option is always highlighted.
     * Single-audio items store the score right away whatever isCheck is. Other types record and
     * store the score only when isCheck is true; redisplays pass false so the score is not
     * selected again.
     */
    fun persistScore(score: Int, isCheck: Boolean) {
        highlightScore(score)
        if (isSingleAudioType) { // 单音频直接保存
            saveScore(score)
            if (!notes.isBlank()) {
                MMKVStorage.Holder.instance.put(
                    "sp_mmap_id_audio_evaluation_selected",
                    "key_audio_evaluation_note",
                    notes
                )
            }
            return
        }
        if (!isCheck) return
        // selectScore only acts on items with keys; for other items this call does nothing and the
        // score is only stored.
        selectScore(score)
        saveScore(score)
        if (!notes.isBlank()) {
            MMKVStorage.Holder.instance.put(
                "sp_mmap_id_audio_evaluation_selected",
                "key_audio_evaluation_note",
                notes
            )
        }

    }

    /**
     * 高亮指定分值对应的选项
     */
    private fun highlightScore(score: Int?) {
        // A null score, such as a history item without expectedResult, highlights nothing.
        score ?: return
        scoreList.forEachIndexed { index, i ->
            if (i == score) {
                val holder =
                    activityViews?.mEvalRecyclerView?.findViewHolderForAdapterPosition(index)
                val eHolder = holder as? AudioEvalAdapter.ViewHolder
                eHolder?.checkView?.isChecked = true
                evalAdapter.selectedPosition = index
            }
        }
    }


    /**
     * 创建或更新播放器
     */
    private fun setupPlayers(isUpdate: Boolean) {
        // The URLs are read from evaluationData on every call, so an update shows the current
        // item.
        val urla = evaluationData?.videoUrlA
        val urlb = evaluationData?.videoUrlB
        val urlx = evaluationData?.urlX
        if (!isUpdate) {
            // A full build first empties both rows so that the new players are the only ones
            // shown.
            activityViews?.mPlayerFirstRow?.removeAllViews()
            activityViews?.mPlayerSecondRow?.removeAllViews()
        }
        when (evaluationVideoType) {
            // Types 1 and 3 put A in the first row and B in the second. Blank URLs create no
            // players for any type.
            1, 3 -> {
                if (!urla.isNullOrBlank() && !urlb.isNullOrBlank()) {
                    if (!isUpdate) {
                        players.add(createPlayer("音频A", urla))
                        players.add(createPlayer("音频B", urlb))
                        activityViews?.mPlayerFirstRow?.addView(players[0])
                        activityViews?.mPlayerSecondRow?.addView(players[1])
                    } else {
                        // Update mode assumes an earlier full build for the same type created
                        // these players at these indices.
                        players[0].setUrl(urla)
                        players[1].setUrl(urlb)
                    }
                }
            }
            2 -> { // 单音频
                if (!urla.isNullOrBlank()) {
                    // Only one player is needed, so the second row is hidden.
                    activityViews?.mPlayerSecondRow?.visibility = View.GONE
                    if (isUpdate) {
                        players[0].setUrl(urla)
                    } else {
                        players.add(createPlayer("音频", urla))
                        activityViews?.mPlayerFirstRow?.addView(players[0])
                    }
                }
            }
            4 -> {
                // Type 4 puts the reference audio alone in the first row and A and B in the
                // second.
                if (!urla.isNullOrBlank() && !urlb.isNullOrBlank() && !urlx.isNullOrBlank()) {
                    if (isUpdate) {
                        players[0].setUrl(urlx)
                        players[1].setUrl(urla)
                        players[2].setUrl(urlb)
                    } else {
                        players.add(createPlayer("参考音频", urlx))
                        players.add(createPlayer("音频A", urla))
                        players.add(createPlayer("音频B", urlb))
                        activityViews?.mPlayerFirstRow?.addView(players[0])
                        activityViews?.mPlayerSecondRow?.addView(players[1])
                        activityViews?.mPlayerSecondRow?.addView(players[2])
                    }
                }
            }
            5 -> {
                // Type 5 puts A and B in the first row and X in the second; X is last in players,
                // unlike type 4.
                if (!urla.isNullOrBlank() && !urlb.isNullOrBlank() && !urlx.isNullOrBlank()) {
                    if (isUpdate) {
                        players[0].setUrl(urla)
                        players[1].setUrl(urlb)
                        players[2].setUrl(urlx)
                    } else {
                        players.add(createPlayer("音频A", urla))
                        players.add(createPlayer("音频B", urlb))
                        players.add(createPlayer("音频X", urlx))
                        activityViews?.mPlayerFirstRow?.addView(players[0])
                        activityViews?.mPlayerFirstRow?.addView(players[1])
                        activityViews?.mPlayerSecondRow?.addView(players[2])
                    }
                }
            }
        }
        // Listeners are attached only on a full build; reused players keep them.
        if (!isUpdate) {
            players.forEach { p ->
                p.setAudioPlayerListener(object : AudioPlayerListener {
                    override fun onPlayStateChanged(isPlaying: Boolean) {
                        if (isPlaying) {
                            // startTime records only the first play of an item; later plays do not
                            // move it.
                            if (startTime == 0L) {
                                startTime = System.currentTimeMillis()
                            }
                            // Starting one player pauses all the others, so at most one plays at a
                            // time.
                            players.forEach {
                                if (it != p) {
                                    it.pause()
                                }
                            }
                        }
                    }

                })
            }
        }
    }

    /**
     * The empty view becomes INVISIBLE rather than GONE when hidden.
     */
    private fun showEmpty(show: Boolean) {
        activityViews?.mAudioViewLayout?.visibility = if (show) View.GONE else View.VISIBLE
        activityViews?.mEmptyView?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TaggedValue) {
    }

    /**
     * move to pre/next item
     *
     * @param forward true to next，false to pre
     */
    private fun moveToItem(forward: Boolean) {
        // Browses history items without submitting anything.
        if (SapiUtils.isRepeatedClick()) {
            ToastUtils.showToast(getString(R.string.home_evaluation_video_double_click_toast))
            return
        }
        val current = evaluationData ?: return
        // Stops at the ends: no next past total, no previous before item 1.
        if (forward && current.current >= current.total) return
        if (!forward && current.current <= 1) return
        // current is 1-based, so the next item sits at list index current and the previous one at
        // current - 2. From item 3, next is index 3 (item 4) and previous is index 1 (item 2).
        val position = if (forward) current.current else current.current - 2

        val tmpData: EvaluationData?
        if (isSubmitted) {
            val item: EvaluationData? = historyList?.getOrNull(position)
            // The target item is marked as having keys, so isSubmitted stays true once it becomes
            // evaluationData.
            tmpData = item?.apply { hasKeys = true }
            tmpData?.resultMapString?.let {
                runCatching {
                    val obj = JSONObject(it)
                    // Fills scoreMap for the current keys from the stored JSON; a key missing
                    // there gets 0. A parse failure is swallowed and leaves scoreMap as it was.
                    keys.forEach { k ->
                        scoreMap[k] = obj.optInt(k)
                    }
                }
            }
        } else {
            tmpData = historyList?.getOrNull(position)
        }
        // Can become null when the position is out of range; resetEvaluation then runs with no
        // item.
        evaluationData = tmpData
        resetEvaluation()
    }


    private fun createPlayer(title: String, url: String?): AudioPlayerView {
        // Width 0 with weight 1 makes the players in a row share its width equally.
        val layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1.0f
        )
        return AudioPlayerView(this, title, url).apply {
            setLayoutParams(layoutParams)
        }
    }


    /**
     * 找到第一个未评分的key，并将其设为当前位置
     */
    private fun findFirstUnscored() {
        // A key counts as unscored when it has no value or a negative one. When every key is
        // scored, currentIndex is left unchanged.
        for (index in keys.indices) {
            keys[index].let { key ->
                val value = scoreMap[key]
                if (value == null || value < 0) {
                    currentIndex = index
                    return
                }
            }
        }
    }

    /**
     * Determine if the current evaluation is the last one
     *
     * @return true is the last one, false is not the last one
     */
    private fun isLastEvaluation(): Boolean {
        // Compares the 1-based position with the total; with no item loaded both sides are null
        // and the result is true.
        return evaluationData?.current == evaluationData?.total
    }

    /**
     * evaluation result is submitted
     */
    private val isSubmitted: Boolean
        get() = evaluationData?.hasKeys ?: false


    /**
     * Determine if it is a single audio quality selection
     */
    private val isSingleAudioType: Boolean
        get() = evaluationVideoType == 2

    override fun onBackPressed() {
        // Back first closes the finish-confirmation dialog if it is showing, and only a second
        // press leaves.
        if (confirmDialog?.dialog?.isShowing ?: false) {
            confirmDialog?.dialog?.dismiss()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Players are released here only.
        players.forEach { p ->
            p.release()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Resumes the player saved in onPause only when it is prepared, then applies the position
        // and play state that onActivityResult may have set.
        currentPlayer?.let { p ->
            if (p.isPrepared()) {
                p.resume()
            }
            if (savedPosition > 0) {
                p.seekTo(savedPosition)
            }
            if (!playing) {
                p.pause()
            }

        }
    }

    /**
     * 回显或保存评分：obj为空时从已有数据中取分值
     */
    private inner class ScoreHandler : Handler() {
        /**
         * Either redisplays a score passed in obj or looks up the stored score for the current
         * item, then sends it through persistScore.
         */
        override fun handleMessage(inputs: Message) {
            super.handleMessage(inputs)
            // Int.MAX_VALUE means no score was found and ends the message without changes.
            var score = Int.MAX_VALUE
            var save = true
            // A non-null obj is a score handed in by selectScore. It is only re-highlighted, with
            // save = false, so it is not selected again or saved again. A null obj means the score
            // is read back from scoreMap when submitted, or else from evaluationData.expectedResult.
            inputs.obj?.let {
                score = it as Int
                save = false
            } ?: run {
                // For items with keys the score of the current key is used. Otherwise
                // expectedResult is parsed; a blank or non-numeric value ends as Int.MAX_VALUE
                // because runCatching swallows the parse error.
                score = runCatching {
                    if (isSubmitted) {
                        scoreMap[keys.getOrNull(currentIndex)] ?: Int.MAX_VALUE
                    } else {
                        (evaluationData?.expectedResult?.let {
                            if (it.isBlank()) Int.MAX_VALUE else {
                                Integer.parseInt(it)
                            }
                        }) ?: Int.MAX_VALUE
                    }
                }.getOrDefault(Int.MAX_VALUE)
            }
            if (score == Int.MAX_VALUE) return
            persistScore(score, save)
            updateNavigationButtons()
            // Clears obj because selectScore also calls handleMessage directly with a Message from
            // Message.obtain().
            inputs.obj = null
        }

    }

    /**
     * Is there a selected
     */
    private fun hasSelection(): Boolean {
        // -1 is the no-selection value written by clearSelection.
        return evalAdapter.selectedPosition >= 0
    }

    /**
     * Clear current selected
     */
    private fun clearSelection() {
        evalAdapter.selectedPosition = -1
        // A full refresh redraws every option's checked state after the selection is dropped.
        evalAdapter.notifyDataSetChanged()
        updateNavigationButtons()
    }

    /**
     * Evaluate and reset
     */
    private fun resetEvaluation() {
        // Per-item reset: selection, notes and checkbox are cleared, title and progress redrawn,
        // players pointed at the new URLs and stopped at 0.
        clearSelection()
        notes = ""
        remarkInput?.setText(notes)
        resourceErrorCheckBox?.isChecked = false
        updateTitle()
        updateProgress()
        setupPlayers(true)
        players.forEach { p ->
            p.setPlayState(false)
            p.setProgress(0, 0)
        }
        updateRemarkButton()
        // Queued rather than handled at once, so the score redisplay runs after the current
        // main-thread work; what carries no meaning in handleMessage.
        val msg = Message.obtain()
        msg.what = 1
        messageHandler?.sendMessage(msg)
    }


    /**
     * 查看历史数据时禁用备注按钮并高亮历史分值
     */
    private fun updateRemarkButton() {
        // History items can't be changed, so the remark button is disabled and the recorded score
        // is highlighted.
        if (fromHistory) {
            activityViews?.mMultiRemarkBtn?.isEnabled = false
            val score = evaluationData?.expectedResult.let {
                if (it != null) {
                    Integer.parseInt(it)
                } else {
                    null
                }
            }
            highlightScore(score)
        }
    }

    /**
     * update title to select keys and its values content
     */
    private fun updateTitle() {
        try {
            // Items without keys have no title to show.
            if (keys.isEmpty() || values.isEmpty()) return
            val size = keys.size
            // Wraps an index that has run past the last key back to 0.
            if (currentIndex >= size) {
                currentIndex = 0
            }
            val value = values.getOrNull(currentIndex) ?: ""

            // The format receives the 1-based key number, the key count and the label; with
            // currentIndex 1 and three keys it gets 2, 3 and that key's value.
            val text = String.format(
                getString(R.string.home_evaluation_audio_title),
                currentIndex + 1,
                size,
                value
            )
            val spannable = SpannableStringBuilder(text)
            // Colors from the first occurrence of the label to the end of the text.
            spannable.setSpan(
                ForegroundColorSpan(Color.RED),
                text.indexOf(value), text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            activityViews?.mSelectedTitle?.text = spannable
            activityViews?.mSingleTitleView?.text = spannable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 记录选中的分值并跳到下一个未评分项
     *
     * @param score selected score
     */
    fun selectScore(score: Int) {
        // Only items with keys keep per-key scores; for all other items this method does nothing.
        if (isSubmitted) {
            try {
                val key = keys[currentIndex]
                val old = scoreMap[key]
                // Picking the score a key already has clears the selection and then redisplays
                // that score through the handler without saving it again.
                if (old != null && old == score) { // 已存在一样值
                    clearSelection()
                    val msg = Message.obtain()
                    msg.obj = old
                    messageHandler?.handleMessage(msg)
                    return
                }
                val content = values[currentIndex]
                //map中选中
                scoreMap[key] = score
                // On the last key the index jumps back to the first unscored key. If every key is
                // scored it stays on the last one, and the method returns without redrawing the
                // title.
                if (currentIndex == keys.size - 1) {
                    findFirstUnscored()
                    if (currentIndex < keys.size - 1) {
                        clearSelection()
                    } else {
                        return // 已经是最后一个了
                    }
                } else {
                    clearSelection()
                    // Moves forward past keys that already have a score. Example: keys k0, k1, k2
                    // with only k1 scored; scoring k0 moves to 1, sees k1 is scored, and stops at
                    // 2.
                    currentIndex++ // 跳到下一个key
                    var nextKey = keys[currentIndex]
                    //跳转到的下一个key如果已有分值，继续查找未评分的key
                    var nextSorce = scoreMap[nextKey]
                    while (!(nextSorce == null || nextSorce < 0)) {
                        // Reaching the last key while it is scored: an earlier unscored key is
                        // looked up if some remain; otherwise the last key's score is redisplayed
                        // through the handler.
                        if (currentIndex == keys.size - 1) {
                            //已到最后一个，如果记录的key少于key的集合大小则查找未评分的key
                            if (scoreMap.size < keys.size) {
                                findFirstUnscored()
                            }
                            if (currentIndex < keys.size - 1) {
                                break
                            }
                            val msg = Message.obtain()
                            msg.obj = nextSorce
                            messageHandler?.handleMessage(msg)
                            break
                        }
                        currentIndex++
                        nextKey = keys[currentIndex]
                        nextSorce = scoreMap[nextKey]
                    }
                }
                updateTitle()
            } catch (e: Exception) {
                // Any failure, such as an index past the end of keys, sends scoring back to the
                // first key.
                currentIndex = 0
            }
        }
    }

    /**
     * 提交评测数据
     */
    private fun submitEvaluation() {
        // Sends the current item and reports the next item through submitLiveData by way of
        // EvaluateCallback. A failed check only shows a toast.
        submitTime = System.currentTimeMillis()
        // 校验是否有选择或者是否全部评测了
        if (!hasSelection() && resourceErrorFlag != "1") {
            ToastUtils.showToast(getString(R.string.home_evaluation_audio_no_selected_toast))
            return
        }
        // Items with keys need a score for every key before they can be sent.
        if (isSubmitted && scoreMap.size < HttpClient.orZero(keys.size)) {
            ToastUtils.showToast(getString(R.string.tip_finish_current_eval))
            return
        }
        val result: String
        if (isSubmitted) {
            // Result is the JSON of every key and its score. Clearing scoreMap afterwards also
            // empties evaluationData.scoreIndexMap when the two are the same instance.
            result = JSONObject(scoreMap.toMap()).toString()
            scoreMap.clear()
        } else {
            val mmkv = MMKVStorage.Holder.instance.getMMKV("sp_mmap_id_audio_evaluation_selected")
            // In the non-submitted path the result is the last value written by saveScore, read
            // back from MMKV. It is 0 when nothing was stored or no option is selected.
            result = if (hasSelection()) "${mmkv!!.decodeInt("key_audio_evaluation_selected_score", 0)}" else "0"
        }
        // Shadows the field so that single-audio items never send resource_error.
        val resourceErrorFlag = if (isSingleAudioType) null else resourceErrorFlag
        // 上传评测数据
        var timeInterval: Long = 0L
        // With no recorded play the interval is 0. A clock that moved backwards yields a negative
        // difference, which is raised to 0.
        if (0L != startTime) {
            timeInterval = submitTime - startTime
            if (timeInterval < 0) {
                timeInterval = 0
            }
        }
        viewModel?.let { vm ->
            val seq = evaluationData?.current.toString()
            val isSwap = evaluationData?.swapFlag
            val url = StringBuilder().append("https://eval.example/mvideoamis/clarity/")
                .append("api/appEvaluate?").toString()
            // Keys are written with their separators; HttpClient.request receives them as they
            // are.
            val params = HashMap<String, String?>()
            params["&task_id="] = taskId
            params["&user_name="] = Session.getInstance().displayName
            params["&BDUSS="] = LoginHelper.getBduss()
            params["&result="] = result
            params["&seq="] = seq
            params["&notes="] = notes
            // resource_error is sent only when set, which means "1" for types other than single
            // audio.
            if (!resourceErrorFlag.isNullOrBlank()) {
                params["&resource_error="] = resourceErrorFlag
            }
            params["&pre="] = if (isPreMode) "1" else "0"
            params["&is_swap="] = isSwap.toString()
            params["&time_interval="] = timeInterval.toString()
            // The response is handled by EvaluateCallback with this view model.
            HttpClient.request(url, params, EvaluateCallback(vm))
        }

    }


    /**
     * 确认结束任务
     */
    private fun requestToFinishTask() {
        // Other EventBus subscribers receive the finished task's id under this tag before the page
        // closes.
        val event = TaggedValue()
        event.tag = 20001
        event.value = taskId
        EventBus.getDefault().post(event)
        finish()
    }

    /**
     * 获取评测数据
     */
    private fun randomEvaluation() {
        // Results come back through evaluationLiveData.
        viewModel?.loadEvaluation(taskId)
    }

    /**
     * Switches the key being scored to the one picked in the change-type dialog.
     */
    private fun onScoreChanged(index: Int) {
        currentIndex = index
        clearSelection() // 切换评测项时清除旧的选中
        updateTitle()

        // 回显已保存的分值
        val score = scoreMap[keys.getOrNull(currentIndex)]
        // Only a stored, non-negative score is redisplayed; isCheck false keeps it from being
        // recorded again.
        if (score != null && score >= 0) {
            persistScore(score, false)
        }
        updateNavigationButtons()
    }

    /**
     * Update the state of previous/ next buttons based on user selection
     */
    private fun updateNavigationButtons() {
        activityViews?.apply {
            // The arrow icons switch between active and inactive styles depending on whether an
            // option is selected.
            if (hasSelection()) { //有选中时显示可点击样式
                mNextAudioBtn?.setImageResource(R.drawable.mini_evaluation_video_next_btn)
                mPreAudioBtn?.setImageResource(R.drawable.mini_evaluation_video_pre_btn)
            } else {
                mNextAudioBtn?.setImageResource(R.drawable.mini_evaluation_video_next_btn_unpressed)
                mPreAudioBtn?.setImageResource(R.drawable.mini_evaluation_video_pre_btn_unpressed)
            }
        }
        // The previous button is hidden on the first item, matching the check in onClick.
        val prebtn =
            if (evaluationData?.current == 1) View.INVISIBLE else View.VISIBLE // 是否可看到pre按钮
        activityViews?.mMultiPreAudioBtn?.visibility = prebtn
        // On the last item the next button shows the completion icon.
        if (isLastEvaluation()) { // 最后一个时候则显示提交
            activityViews?.mMultiNextAudioBtn?.setImageResource(R.drawable.mini_next_complete)
        }

    }

    private fun updateProgress() {
        evaluationData?.let {
            // Progress uses the item's own current and total rather than videoNum, and also
            // restyles the navigation buttons.
            val maxEvaluation =
                HttpClient.orZero(it.total)
            val currentEvaluation =
                HttpClient.orZero(it.current)
            activityViews?.mProgressBar?.run {
                max = maxEvaluation
                progress = currentEvaluation
            }
            activityViews?.mProgressText?.run {
                text = "$currentEvaluation/$maxEvaluation"
            }
            updateNavigationButtons()
        }
    }

    companion object {
        /**
         * Extra key under which start passes the first item, read back in onCreate.
         */
        const val EXTRAS_DATA: String = "evaluation"

        /**
         * 打开音频评测页
         *
         * @param context 启动页面的context
         * @param evaluation 评测数据
         * @param taskData 任务数据的bundle
         * @param fromHistory Does it come from historical data
         * @param historyData 历史数据的评测data列表
         * @param historyPosition 历史数据中点击的位置
         */
        @JvmStatic
        fun start(
            context: Context?, evaluation: EvaluationData? = null,
            taskData: Bundle? = null, fromHistory: Boolean = false,
            historyData: List<HistoryDetailTask>? = null,
            historyPosition: Int? = null
        ) {
            // Nothing happens without a context.
            context ?: return
            val intent = Intent(context, CompareAudioActivity::class.java)
            // The item is attached only when it has videoUrlA. onCreate still loads an evaluation
            // through the view model either way.
            if (evaluation != null && !TextUtils.isEmpty(evaluation.videoUrlA)) {
                intent.putExtra(EXTRAS_DATA, evaluation)
            }
            // Copies the task fields onCreate reads. evaluation_video_type is read as an int, and
            // video_num as a string that onCreate parses.
            taskData?.let {
                intent.putExtra("task_id", it.getString("task_id"))
                intent.putExtra("video_num", it.getString("video_num"))
                intent.putExtra("evaluation_video_type", it.getInt("evaluation_video_type"))
                intent.putExtra("video_ratio", it.getString("video_ratio"))
            }

            if (fromHistory && null != historyData) {
                // The list is copied into an ArrayList so it can be stored as a Serializable
                // extra; onCreate reads it back under the same key.
                intent.putExtra("history_eva_video", ArrayList(historyData))
            }
            intent.putExtra("from_history", fromHistory)

            // When omitted, onCreate's default of -1 opens the first history item.
            if (null != historyPosition) {
                intent.putExtra("position", historyPosition)
            }

            context.startActivity(intent)
        }
    }

}
