/*
 * Plays one video or a pair of videos for a scoring task, collects the user's score, sends it to a
 * remote evaluation service and loads the next item from the reply. onCreate chooses the portrait
 * layout or the landscape multi layout from video_ratio and creates two players. It then uses the
 * EvaluationData passed in the intent, or fetches one through startEvaluation.
 * loadEvaluationVideos turns that data into video entries, and loadVideos binds them to the
 * players; a CyclicBarrier lets PlayerStarter threads start both players together. A score tap
 * goes through setCheckedState or selectScore into recordScore, scoreMap and MMKV, and
 * submitEvaluation posts it and installs the reply. currentLayout, evaluation, scoreKeys,
 * scoreValues, scoreMap and currentIndex are shared by all of these and must stay in step.
 */
package com.baidu.lingjing.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.lingjing.app.ui.SingleVideoDetailActivity;
import com.baidu.lingjing.app.ui.VideoDetailActivity;
import com.baidu.lingjing.common.widget.GestureFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.net.client.HttpClient;
import app.ui.listener.CancelDialogListener;
import app.ui.listener.CheckBoxToggleListener;
import app.ui.listener.CompareIndexListener;
import app.ui.listener.CompareVideoCallback;
import app.ui.listener.EvaluationView;
import app.ui.listener.EvaluationViewImpl;
import app.ui.listener.ExitClickListener;
import app.ui.listener.FinishClickListener;
import app.ui.listener.ToggleListener;
import app.ui.listener.VideoEvaluationLayout;
import app.ui.listener.VideoPanelCallback;
import app.evaluation.model.EvaluationData;
import app.evaluation.model.EvaluationParser;
import app.video.evaluation.controller.VideoSeekBarController;
import app.video.series.SeriesVideoPlayer;
import app.video.series.StandardPlayer;
import app.videoplayer.callback.NoOpPlayerListener;
import app.video.model.VideoPageInfo;
import app.session.Session;
import app.ui.dialog.ChangeTypeDialog;
import app.ui.dialog.MessageDialog;
import app.data.holder.TaggedValue;
import app.login.LoginHelper;
import app.storage.MMKVStorage;
import app.sapi.util.SapiUtils;
import app.sapi.util.ToastUtils;
import app.core.media.kernel.event.EventFactory;
import app.core.media.kernel.event.PlayerEvent;
import vendor.sdk.media.player.util.UiVisibilityRestorer;
import app.ui.seekbar.SeekBarView;
import app.net.http.result.JsonCallback;

/**
 * Handles every click from both layouts itself, so each clickable id in either layout must appear
 * in onClick's switch.
 */
public class CompareVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Two-party barrier for the current comparison pair, made by loadVideos. It is null in
     * single-video mode and after releaseBarrier has run.
     */
    public CyclicBarrier barrier;
    /**
     * Last dialog built by HttpClient.createMessageDialog after the final item was submitted.
     * onBackPressed closes it before it lets the screen close.
     */
    public MessageDialog dialogHolder;
    /**
     * Current task item, from the intent, startEvaluation or the latest submit reply. Many methods
     * dereference it, so they run only after it has been set.
     */
    public EvaluationData evaluation;
    /**
     * These four fields point into the newest remark dialog and are rebound each time
     * showRemarkDialog runs.
     */
    public LinearLayout dialogCheckboxLayout;
    public CheckBox resourceErrorBox;
    /**
     * Value 1 or 3 picks a label set for the five comparison views in onCreate; any other value
     * keeps the layout's own texts.
     */
    public int evaluationVideoType;
    /**
     * Computed fresh by each submitEvaluation and sent as is_fullscreen.
     */
    public String fullScreenState;
    /**
     * True while the landscape multi layout is current, whether the screen opened in it or
     * switched to it with the fullscreen button.
     */
    public boolean isFullScreen;
    /**
     * Frame-step state of the multi frame button, captured before a layout switch and restored by
     * updatePlayButtons afterwards.
     */
    public boolean isSingleFrame;
    /**
     * Always built in onCreate; singleLayout exists only when the screen did not open in
     * fullscreen.
     */
    public EvaluationView multiLayout;
    public StandardPlayer playerA;
    public StandardPlayer playerB;
    /**
     * Created at the end of onCreate; recordScore and the submit reply hand it messages to
     * re-check a score.
     */
    public ResultHandler resultHandler;
    public EvaluationView singleLayout;
    /**
     * Together with startTime, set when the video pair is bound in loadVideos, it gives the
     * time_interval sent with each result.
     */
    public long submitTime;
    public String taskId;
    public long startTime;
    /**
     * Entry for playerA; videoInfoB is the entry for playerB and is null when the item has only
     * one video, which is what makes isSingleLayout true.
     */
    public VideoPageInfo videoEntity;
    public int videoHeight;
    public VideoPageInfo videoInfoB;
    public String videoNum;
    /**
     * Dimension keys and their display labels, taken from the same scoreKeyMap by keySet and
     * values. Index i in one array matches index i in the other only because both follow the map's
     * iteration order.
     */
    public String[] scoreKeys;
    public String[] scoreValues;
    /**
     * Score recorded per dimension key. submitEvaluation clears it after sending, and a submit
     * reply may replace it with the server's scoreIndexMap.
     */
    public Map<String, Integer> scoreMap = new HashMap<>();
    /**
     * Either multiLayout or singleLayout. Every view lookup goes through it, so after reassigning
     * it the score view lists must be rebuilt with collectScoreViews.
     */
    public EvaluationView currentLayout;
    public EditText remarkEdit;
    /**
     * Expected result and stored fullscreen state from the last submit reply. submitEvaluation
     * compares against them when it merges is_fullscreen.
     */
    public String expectedResult = null;
    public String storedState = "";
    public String remark = "";
    /**
     * The string "1" marks the pair as having a resource error. That lets a comparison be
     * submitted without a checked score.
     */
    public String resourceError = "";
    /**
     * Position in scoreKeys of the dimension being scored; updateTitle resets it to 0 when it runs
     * past the end.
     */
    public int currentIndex = 0;
    /**
     * Views in the order selectScore and findCheckedIndex number them. Both lists are filled from
     * currentLayout by collectScoreViews.
     */
    public final List<CheckedTextView> multiScoreViews = new ArrayList<>();
    public final List<CheckedTextView> singleScoreViews = new ArrayList<>();
    /**
     * openedDetail and usedFullScreen feed the is_fullscreen value and are cleared after a submit,
     * the second one only outside fullscreen.
     */
    public boolean openedDetail = false;
    public boolean usedFullScreen = false;
    /**
     * Position and play state returned by a detail screen. onResume applies them once and then
     * resets them to 0 and TRUE.
     */
    public int playTime = 0;
    public Boolean isPlaying = Boolean.TRUE;
    public ChangeTypeDialog changeTypeDialog;
    /**
     * Main-thread handler that holds only the delayed auto-hide of fullscreen controls, so
     * clearing all its callbacks cancels that hide.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Sent as pre=1 when the user moves back a video and pre=0 when moving forward.
     */
    public Boolean isPrevious = Boolean.FALSE;
    /**
     * Only "3:2" and values containing "fullscreen" change behaviour; null counts as neither.
     */
    public String videoRatio = "";
    public int videoWidth;
    /**
     * Set by onPause when either player was playing, so onResume knows to resume them.
     */
    public boolean wasPlaying = false;
    /**
     * Portrait-layout listener for playerA: a prepared player waits at the barrier for its
     * partner, and an error breaks the barrier so the partner is not left waiting.
     */
    public NoOpPlayerListener playerAListener = new NoOpPlayerListener() {
        @Override
        public void onPrepared() {
            CompareVideoActivity compareVideoActivity = CompareVideoActivity.this;
            compareVideoActivity.new PlayerStarter(compareVideoActivity.playerA).start();
        }

        @Override
        public void onError(int what, int extra, String message) {
            CompareVideoActivity.this.releaseBarrier();
        }
    };
    /**
     * Same as playerAListener, for playerB.
     */
    public NoOpPlayerListener playerBListener = new NoOpPlayerListener() {
        @Override
        public void onPrepared() {
            CompareVideoActivity compareVideoActivity = CompareVideoActivity.this;
            compareVideoActivity.new PlayerStarter(compareVideoActivity.playerB).start();
        }

        @Override
        public void onError(int what, int extra, String message) {
            CompareVideoActivity.this.releaseBarrier();
        }
    };
    public AlertDialog remarkDialog;

    /**
     * Re-checks a score on the active layout. A message with an Integer obj selects that index for
     * display only, with record false. A message with no obj looks up the current dimension's
     * stored score, or parses expectedResult when there are no dimensions, and selects it with
     * record true. Integer.MAX_VALUE stands for no score, and then nothing is selected. The
     * handler is created in onCreate, so it runs on the main thread.
     */
    public class ResultHandler extends Handler {
        public ResultHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int score;
            boolean record = true;
            if (message.obj != null) {
                record = false;
                score = ((Integer) message.obj).intValue();
            } else {
                try {
                    if (CompareVideoActivity.this.hasScoreKeys() && CompareVideoActivity.this.scoreKeys != null) {
                        if (CompareVideoActivity.this.scoreMap.get(CompareVideoActivity.this.scoreKeys[CompareVideoActivity.this.currentIndex]) != null) {
                            score = CompareVideoActivity.this.scoreMap.get(CompareVideoActivity.this.scoreKeys[CompareVideoActivity.this.currentIndex]).intValue();
                        } else {
                            score = Integer.MAX_VALUE;
                        }
                    } else if (CompareVideoActivity.this.evaluation.expectedResult.length() > 0) {
                        score = Integer.parseInt(CompareVideoActivity.this.evaluation.expectedResult);
                    } else {
                        score = Integer.MAX_VALUE;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    score = Integer.MAX_VALUE;
                }
            }
            if (score == Integer.MAX_VALUE) {
                return;
            }
            // The stored value is passed to selectScore as a view index, so only values 0 to 5
            // check a view; any other value selects nothing.
            CompareVideoActivity.this.selectScore(score, record);
            CompareVideoActivity.this.updateNextButtons();
            // Clears obj after use, because recordScore passes the same Message objects straight
            // to handleMessage.
            message.obj = null;
        }
    }

    /**
     * Opens a larger view of the video a player is showing and marks openedDetail for
     * is_fullscreen. For a pair it starts VideoDetailActivity with both entries, the player's
     * position, its play state, the frame-step flag and which = 0 for playerA or 1 otherwise. For
     * one video it starts SingleVideoDetailActivity for a result under request code 1.
     * onActivityResult reads pos and is_playing back from that result. The frame-step tag is read
     * with toString, so a Boolean tag and a "true" string both work.
     */
    public static void openDetail(CompareVideoActivity compareVideoActivity, SeriesVideoPlayer seriesVideoPlayer) {
        compareVideoActivity.openedDetail = true;
        if (!compareVideoActivity.isSingleLayout()) {
            int which = seriesVideoPlayer == compareVideoActivity.playerA ? 0 : 1;
            VideoDetailActivity.start(compareVideoActivity, compareVideoActivity.videoEntity, compareVideoActivity.videoInfoB, HttpClient.getExtEntity(compareVideoActivity.videoEntity), HttpClient.getExtEntity(compareVideoActivity.videoInfoB), seriesVideoPlayer.getPosition(), compareVideoActivity.videoWidth, compareVideoActivity.videoHeight, compareVideoActivity.videoRatio, seriesVideoPlayer.isPlaying(), Boolean.parseBoolean(compareVideoActivity.currentLayout.getMultiSingleFrameButton().getTag().toString()), which);
        } else {
            Intent intent = new Intent(compareVideoActivity, SingleVideoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("video_entity", compareVideoActivity.videoEntity);
            bundle.putSerializable("mVideoEntity_Ext", HttpClient.getExtEntity(compareVideoActivity.videoEntity));
            bundle.putLong("pos", seriesVideoPlayer.getPosition());
            bundle.putInt("video_height", compareVideoActivity.videoHeight);
            bundle.putInt("video_width", compareVideoActivity.videoWidth);
            bundle.putString("video_ratio", compareVideoActivity.videoRatio);
            bundle.putBoolean("is_playing", seriesVideoPlayer.isPlaying());
            bundle.putBoolean("is_single_frame", Boolean.parseBoolean(compareVideoActivity.currentLayout.getSingleSwitchFrameButton().getTag().toString()));
            intent.putExtras(bundle);
            compareVideoActivity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Sends an orientation event to a player's dispatcher with the value under extras key 1. The
     * fullscreen setup sends 1 and the return to portrait sends 0.
     */
    public final void sendOrientation(StandardPlayer player, int orientation) {
        PlayerEvent event = EventFactory.obtainEvent("action_orientation_change");
        Integer num = orientation;
        event.extras.put(1, num);
        player.dispatcher.dispatch(event);
    }

    // Waits until both players are prepared before starting playback, so they run in sync.
    public class PlayerStarter extends Thread {
        public StandardPlayer player;

        public PlayerStarter(StandardPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            try {
                // The barrier is a fresh CyclicBarrier(2) for each comparison pair, so each
                // prepared player's thread blocks here until the other player is also prepared or
                // releaseBarrier breaks it. In single-video mode it is null, and the lone player
                // starts as soon as it is prepared.
                if (CompareVideoActivity.this.barrier != null) {
                    CompareVideoActivity.this.barrier.await();
                }
            } catch (BrokenBarrierException | InterruptedException e2) {
                e2.printStackTrace();
            }
            // play() is posted to the UI thread because this runs on the worker thread that waited
            // at the barrier. A player that is no longer prepared and waiting (the next video is
            // loading, or the screen was closed) is not started.
            CompareVideoActivity.this.runOnUiThread(() -> {
                if (this.player.isReady()) {
                    this.player.play();
                }
            });
        }
    }

    /**
     * Breaks the pair's barrier and drops it, so a starter thread waiting there goes on and a
     * later one does not wait: called when a player fails, a new pair loads, or the screen closes.
     */
    public final void releaseBarrier() {
        if (this.barrier != null) {
            this.barrier.reset();
            this.barrier = null;
        }
    }

    /**
     * Static bridge used by the anonymous fullscreen listeners.
     */
    public static void togglePlayIcon(CompareVideoActivity compareVideoActivity, Boolean bool) {
        compareVideoActivity.updatePlayIcon(bool);
    }

    /**
     * TRUE shows the pause image, for a playing player; FALSE shows the play image.
     */
    public final void updatePlayIcon(Boolean bool) {
        (bool.booleanValue() ? this.currentLayout.getPlayButton() : this.currentLayout.getPlayButton()).setImageResource(bool.booleanValue() ? R.drawable.bdvideoplayer_pause : R.drawable.bdvideoplayer_play);
    }

    /**
     * Reads any result that carries extras, whatever its request code. playTime and isPlaying are
     * then applied by onResume, which runs after this.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null && intent.getExtras() != null) {
            this.playTime = intent.getExtras().getInt("pos");
            this.isPlaying = Boolean.valueOf(intent.getExtras().getBoolean("is_playing"));
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes a showing end-of-task dialog; only when none is showing does
        // the screen close.
        MessageDialog messageDialog = this.dialogHolder;
        if (messageDialog != null) {
            AlertDialog alertDialog = messageDialog.dialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                this.dialogHolder.dialog.dismiss();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Holds the toast text for the navigation cases that refuse a click; those cases return
        // after showing it.
        String str;
        int id = view.getId();
        switch (id) {
            // Tapped on the empty layout after a failed fetch, this retries fetching the task.
            case R.id.empty_layout:
                startEvaluation();
                return;
            case R.id.iv_play_btn:
                // playerA's state decides the action for both players, so the pair is paused,
                // resumed or started together.
                if (this.playerA.isPlaying()) {
                    this.playerA.pause();
                    this.playerB.pause();
                    return;
                }
                if (this.playerA.isPaused()) {
                    // Resuming normal play leaves frame-step mode, so the frame button is reset to
                    // its off state.
                    this.playerA.resume();
                    this.playerB.resume();
                    resetSingleFrameButton();
                    return;
                }
                // Neither playing nor paused, for example before the first start, so both players
                // are told to play.
                this.playerA.play();
                this.playerB.play();
                return;
            case R.id.multi_switch_single_frame_btn:
            case R.id.single_switch_single_frame_btn:
                // The button's tag holds the frame-step flag and its text shows the opposite
                // action. Turning it on pauses playback and steps one frame at once; turning it
                // off resumes.
                int id2 = view.getId();
                if (id2 != R.id.multi_switch_single_frame_btn) {
                    if (id2 != R.id.single_switch_single_frame_btn) {
                        return;
                    }
                    if (!Boolean.parseBoolean(this.currentLayout.getSingleSwitchFrameButton().getTag().toString())) {
                        this.currentLayout.getSingleSwitchFrameButton().setText(getString(R.string.switch_to_normal_play));
                        this.currentLayout.getSingleSwitchFrameButton().setTag(Boolean.TRUE);
                        this.currentLayout.getNextFrameButton().setVisibility(View.VISIBLE);
                        // The single layout pauses only playerA, since there is no second video.
                        this.playerA.pause();
                        stepFrame();
                    } else {
                        this.currentLayout.getSingleSwitchFrameButton().setText(getString(R.string.switch_to_single_frame));
                        this.currentLayout.getSingleSwitchFrameButton().setTag(Boolean.FALSE);
                        this.currentLayout.getNextFrameButton().setVisibility(View.INVISIBLE);
                        this.playerA.resume();
                    }
                } else if (!Boolean.parseBoolean(this.currentLayout.getMultiSingleFrameButton().getTag().toString())) {
                    this.currentLayout.getMultiSingleFrameButton().setText(getString(R.string.switch_to_normal_play));
                    this.currentLayout.getMultiSingleFrameButton().setTag(Boolean.TRUE);
                    this.currentLayout.getMultiNextFrameButton().setVisibility(View.VISIBLE);
                    this.playerA.pause();
                    this.playerB.pause();
                    stepFrame();
                } else {
                    this.currentLayout.getMultiSingleFrameButton().setText(getString(R.string.switch_to_single_frame));
                    this.currentLayout.getMultiSingleFrameButton().setTag(Boolean.FALSE);
                    this.currentLayout.getMultiNextFrameButton().setVisibility(View.INVISIBLE);
                    this.playerA.resume();
                    this.playerB.resume();
                }
                return;
            case R.id.multi_video_remark:
            case R.id.single_video_remark:
                showRemarkDialog();
                return;
            case R.id.multi_video_switch_full_btn: {
                // Switches a portrait screen into the landscape multi layout. The checked score
                // index is read from the old layout's views first, because multiScoreViews is
                // rebuilt for the new layout right after.
                this.isFullScreen = true;
                this.usedFullScreen = true;
                // The tag may be a String or a Boolean depending on who last set it, so both forms
                // are handled.
                if (this.currentLayout.getMultiSingleFrameButton().getTag() instanceof String) {
                    this.isSingleFrame = this.currentLayout.getMultiSingleFrameButton().getTag().equals("true");
                } else {
                    this.isSingleFrame = ((Boolean) this.currentLayout.getMultiSingleFrameButton().getTag()).booleanValue();
                }
                int indexOf = findCheckedIndex();
                this.currentLayout = this.multiLayout;
                collectScoreViews();
                clearChecks();
                if (indexOf >= 0) {
                    // Restores the check on the fullscreen layout with record = false, so the switch
                    // itself records no score.
                    selectScore(indexOf, false);
                }
                updateNextButtons();
                setupFullscreenLayout();
                this.currentLayout.setSingleFrame(hasScoreKeys());
                updateTitle();
                // Hides the loading view so the moved players are visible in the new layout.
                showPlayers();
                updatePlayButtons();
                // Sets the fullscreen progress text, for example "3/10" for item 3 of 10.
                this.currentLayout.getProgressText().setText(this.evaluation.current + "/" + this.evaluation.total);
                View rootView = this.currentLayout.getRootView();
                // Landscape orientation and the fullscreen window flag are applied after the views
                // are moved, and then HttpClient.enterFullscreen gets the new root view.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                HttpClient.enterFullscreen(this, rootView);
                return;
            }
            case R.id.next_frame_btn:
            case R.id.next_frame_btn_b:
                stepFrame();
                return;
            case R.id.single_video_evaluation_bad:
            case R.id.single_video_evaluation_good:
            case R.id.single_video_evaluation_normal:
            case R.id.single_video_evaluation_resource_problem:
            case R.id.single_video_evaluation_special_bad:
            case R.id.single_video_evaluation_special_good:
            case R.id.video_evaluation_contrast_better:
            case R.id.video_evaluation_contrast_good:
            case R.id.video_evaluation_nearly:
            case R.id.video_evaluation_test_better:
            case R.id.video_evaluation_test_good:
                setCheckedState(view);
                updateNextButtons();
                return;
            case R.id.single_video_evaluation_change_type:
            // The dialog is built once, on first use, and reused. Each opening refreshes it with
            // the dimension labels and the current index, then the break leads to show() after the
            // switch.
            case R.id.video_evaluation_change_type:
                if (this.changeTypeDialog == null) {
                    ChangeTypeDialog changeTypeDialog2 = new ChangeTypeDialog(this);
                    this.changeTypeDialog = changeTypeDialog2;
                    changeTypeDialog2.listener = new CompareIndexListener(this);
                }
                this.changeTypeDialog.updateTypes(this.scoreValues, this.currentIndex);
                break;
            case R.id.single_video_evaluation_next:
                // A repeated tap is refused with a toast before any score check runs.
                if (SapiUtils.isRepeatedClick()) {
                    str = getString(R.string.home_evaluation_video_double_click_toast);
                } else {
                    if (hasCheckedSingleScore()) {
                        this.isPrevious = Boolean.FALSE;
                        // Read before submitEvaluation, so it describes the item being submitted;
                        // on the last item the end-of-task dialog is shown.
                        boolean isLastVideo = isAllScored();
                        submitEvaluation();
                        if (isLastVideo) {
                            this.dialogHolder = HttpClient.createMessageDialog(this, new ExitClickListener(this));
                        }
                        return;
                    }
                    str = getString(R.string.home_evaluation_video_no_selected_toast);
                }
                ToastUtils.showToast(str);
                return;
            case R.id.single_video_evaluation_pre:
            case R.id.video_evaluation_pre:
                if (SapiUtils.isRepeatedClick()) {
                    str = getString(R.string.home_evaluation_video_double_click_toast);
                } else {
                    // On the first item there is nothing to go back to, so only a toast is shown.
                    // Otherwise the current score is still sent, through submitEvaluation's
                    // checks, with pre=1.
                    if (this.evaluation.current != 1) {
                        this.isPrevious = Boolean.TRUE;
                        submitEvaluation();
                        return;
                    }
                    str = getString(R.string.home_evaluation_video_no_pre_toast);
                }
                ToastUtils.showToast(str);
                return;
            case R.id.title_back:
                // Back from a fullscreen that was switched to leads to portrait. A screen that
                // opened in fullscreen (video_ratio contains "fullscreen"), or any portrait
                // screen, closes instead.
                if (this.videoRatio != null && !this.videoRatio.contains("fullscreen") && this.isFullScreen) {
                    this.isFullScreen = false;
                    if (this.currentLayout.getMultiSingleFrameButton().getTag() instanceof String) {
                        this.isSingleFrame = this.currentLayout.getMultiSingleFrameButton().getTag().equals("true");
                    } else {
                        this.isSingleFrame = ((Boolean) this.currentLayout.getMultiSingleFrameButton().getTag()).booleanValue();
                    }
                    View rootView = this.currentLayout.getRootView();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    HttpClient.exitFullscreen(rootView);
                    // Without a hardware menu key and with a known navigation bar height, system
                    // UI visibility is restored 300 ms later, after the orientation change has
                    // settled.
                    if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                        View decorView = getWindow().getDecorView();
                        int navigationBarHeight = HttpClient.getNavigationBarHeight(this);
                        if (decorView != null && navigationBarHeight != -1) {
                            decorView.postDelayed(new UiVisibilityRestorer(decorView, this), 300L);
                        }
                    }
                    sendOrientation(this.playerA, 0);
                    // As when entering fullscreen, the checked index is taken from the old
                    // layout's views before the lists are rebuilt, then shown on the new layout
                    // without recording.
                    int indexOf2 = findCheckedIndex();
                    this.currentLayout = this.singleLayout;
                    collectScoreViews();
                    clearChecks();
                    if (indexOf2 >= 0) {
                        selectScore(indexOf2, false);
                    }
                    updateNextButtons();
                    updateProgress();
                    updateTitle();
                    // The fullscreen progress listeners are dropped first, and the portrait
                    // listeners (which only start playback through the barrier) are attached after
                    // attachToContainer, so callbacks never update the fullscreen seek bar after the
                    // switch.
                    this.playerA.getCallbacks().listener = null;
                    this.playerA.videoView.setClickable(true);
                    sendOrientation(this.playerB, 0);
                    this.playerB.getCallbacks().listener = null;
                    this.playerB.videoView.setClickable(true);
                    this.playerA.attachToContainer(this.currentLayout.getVideoViewHolderA());
                    SeriesVideoPlayer seriesVideoPlayer = this.playerA;
                    seriesVideoPlayer.layoutMode = 0;
                    seriesVideoPlayer.getCallbacks().listener = this.playerAListener;
                    this.playerB.attachToContainer(this.currentLayout.getVideoViewHolderB());
                    SeriesVideoPlayer seriesVideoPlayer2 = this.playerB;
                    seriesVideoPlayer2.layoutMode = 0;
                    seriesVideoPlayer2.getCallbacks().listener = this.playerBListener;
                    updatePlayButtons();
                    // Drops any pending auto-hide of the fullscreen controls, which no longer
                    // exist on this layout.
                    this.uiHandler.removeCallbacksAndMessages(null);
                    return;
                }
                finish();
                return;
            case R.id.video_evaluation_next:
                if (SapiUtils.isRepeatedClick()) {
                    str = getString(R.string.home_evaluation_video_double_click_toast);
                } else {
                    this.isPrevious = Boolean.FALSE;
                    // A comparison needs a checked score or the resource-error flag. When there
                    // are dimensions, every key must also be in scoreMap, or the user is told to
                    // finish the current evaluation.
                    if (hasCheckedScore() || this.resourceError.equals("1")) {
                        if (!hasScoreKeys() || this.scoreKeys == null || this.scoreMap.size() >= this.scoreKeys.length) {
                            boolean isLastVideo2 = isAllScored();
                            submitEvaluation();
                            if (isLastVideo2) {
                                // Built only after the last item's submit has been started; the
                                // same checks are run again inside submitEvaluation.
                                this.dialogHolder = HttpClient.createMessageDialog(this, new FinishClickListener(this));
                            }
                            return;
                        }
                        str = getString(R.string.tip_finish_current_eval);
                    } else {
                        str = getString(R.string.home_evaluation_video_no_selected_toast);
                    }
                }
                ToastUtils.showToast(str);
                return;
            case R.id.video_view_layout:
                // Tapping the video area in fullscreen shows or hides the play button and seek
                // bar.
                toggleControls();
                return;
            default:
                return;
        }
        // Reached only from the change-type case, whose break skips the returns of the other
        // cases.
        this.changeTypeDialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Layout choice, players and listeners come first. Then the item is taken from the intent
        // or fetched, and last the labels, the score view lists and the result handler are set up.
        super.onCreate(bundle);
        Log.d("CompareVideoActivity", "onCreate: enter^^^^^^");
        getSupportActionBar().hide();
        this.videoRatio = getIntent().getStringExtra("video_ratio");
        this.multiLayout = new VideoEvaluationLayout(this);
        // Both layouts send their clicks to onClick; the multi layout is built even for portrait
        // screens, because the fullscreen button switches to it later.
        this.multiLayout.bindClickListener(this::onClick);
        if (this.videoRatio != null && this.videoRatio.contains("fullscreen")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Sets system UI visibility flags for the landscape start before the content view is
            // attached.
            attributes.systemUiVisibility = 2050;
            window.setAttributes(attributes);
            this.currentLayout = this.multiLayout;
            this.isFullScreen = true;
            this.usedFullScreen = true;
        } else {
            EvaluationViewImpl evaluationViewImpl = new EvaluationViewImpl(this);
            this.singleLayout = evaluationViewImpl;
            evaluationViewImpl.bindClickListener(this::onClick);
            this.currentLayout = this.singleLayout;
            this.isFullScreen = false;
        }
        setContentView(this.currentLayout.getRootView());
        this.playerA = new StandardPlayer("playerA");
        this.playerB = new StandardPlayer("playerB");
        // playerA and playerB get different callback classes built with this activity.
        this.playerA.getCallbacks().setCallback(new VideoPanelCallback(this));
        this.playerB.getCallbacks().setCallback(new CompareVideoCallback(this));
        // Seeking on the fullscreen seek bar moves both players to the same position, so the pair
        // stays aligned.
        this.multiLayout.getSeekBarController().progressCallback = num -> {
            this.playerA.seekTo(num);
            this.playerB.seekTo(num);
            return null;
        };
        // A fullscreen start attaches the players with the fullscreen listeners; a portrait start
        // attaches them with the barrier-only listeners.
        if (this.isFullScreen) {
            setupFullscreenLayout();
        } else {
            // The 3:2 ratio switches each player to display mode 0 before attaching it.
            if (this.videoRatio != null && this.videoRatio.equals("3:2")) {
                this.playerA.setDisplayMode(0);
            }
            this.playerA.attachToContainer(this.currentLayout.getVideoViewHolderA());
            this.playerA.getCallbacks().listener = this.playerAListener;
            if (this.videoRatio != null && this.videoRatio.equals("3:2")) {
                this.playerB.setDisplayMode(0);
            }
            this.playerB.attachToContainer(this.currentLayout.getVideoViewHolderB());
            this.playerB.getCallbacks().listener = this.playerBListener;
        }
        Intent intent = getIntent();
        Serializable serializableExtra = intent.getSerializableExtra("evaluation");
        this.taskId = intent.getStringExtra("task_id");
        this.videoNum = intent.getStringExtra("video_num");
        this.evaluationVideoType = intent.getIntExtra("evaluation_video_type", 0);
        // Read again with the same key, so it holds the same value as before.
        this.videoRatio = intent.getStringExtra("video_ratio");
        // start() adds this extra only when the item has a first video URL. Building the entries
        // here makes loadVideos run below; with no such extra the item is fetched.
        if (serializableExtra instanceof EvaluationData) {
            this.evaluation = (EvaluationData) serializableExtra;
            loadEvaluationVideos();
        }
        if (this.videoEntity == null && this.videoInfoB == null) {
            startEvaluation();
        } else {
            loadVideos();
        }
        // video_num must be an integer string; both progress bars start at 1 of that count until a
        // real item updates them.
        if (this.videoNum != null) {
            this.currentLayout.getMultiProgressBar().setMax(Integer.parseInt(this.videoNum));
            this.currentLayout.getMultiProgressBar().setProgress(1);
            this.currentLayout.getProgressText().setText("1/" + this.videoNum);
            this.currentLayout.getSingleProgressBar().setMax(Integer.parseInt(this.videoNum));
            this.currentLayout.getSingleProgressBar().setProgress(1);
            this.currentLayout.getSingleProgressText().setText("1/" + this.videoNum);
        }
        int i2 = this.evaluationVideoType;
        boolean hasScoreTexts = true;
        int titleRes = 0;
        int testBetterRes = 0;
        int testGoodRes = 0;
        int nearlyRes = 0;
        int contrastGoodRes = 0;
        int contrastBetterRes = 0;
        // Both types put a label on each of the five comparison views; they only differ in which
        // strings they use.
        if (i2 == 1) {
            titleRes = R.string.home_evaluation_video_selected_tips_two;
            testBetterRes = R.string.multi_video_score_poor;
            testGoodRes = R.string.multi_video_score_very_poor;
            nearlyRes = R.string.multi_video_score_normal;
            contrastGoodRes = R.string.multi_video_score_good;
            contrastBetterRes = R.string.multi_video_score_excellent;
        } else if (i2 == 3) {
            titleRes = R.string.home_evaluation_video_selected_tips;
            testBetterRes = R.string.multi_video_score_same;
            testGoodRes = R.string.multi_video_score_not_obvious_same;
            nearlyRes = R.string.multi_video_score_slight_poor;
            contrastGoodRes = R.string.multi_video_score_relatively_poor;
            contrastBetterRes = R.string.multi_video_score_very_bad;
        } else {
            hasScoreTexts = false;
        }
        if (hasScoreTexts) {
            this.currentLayout.getEvaluationTitle().setText(getString(titleRes));
            this.currentLayout.getTestBetterView().setText(getString(testBetterRes));
            this.currentLayout.getTestGoodView().setText(getString(testGoodRes));
            this.currentLayout.getNearlyView().setText(getString(nearlyRes));
            this.currentLayout.getContrastGoodView().setText(getString(contrastGoodRes));
            this.currentLayout.getContrastBetterView().setText(getString(contrastBetterRes));
            // When portrait is current, the multi layout gets the same labels too, so a later
            // switch to fullscreen shows them.
            if (this.singleLayout != null) {
                this.multiLayout.getEvaluationTitle().setText(getString(titleRes));
                this.multiLayout.getTestBetterView().setText(getString(testBetterRes));
                this.multiLayout.getTestGoodView().setText(getString(testGoodRes));
                this.multiLayout.getNearlyView().setText(getString(nearlyRes));
                this.multiLayout.getContrastGoodView().setText(getString(contrastGoodRes));
                this.multiLayout.getContrastBetterView().setText(getString(contrastBetterRes));
            }
        }
        // Guarded because registering the same subscriber twice with EventBus throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        collectScoreViews();
        // The score views are collected only now, after currentLayout is final, so any score
        // selected before this point would find empty lists.
        this.currentLayout.setSingleFrame(hasScoreKeys());
        this.resultHandler = new ResultHandler();
    }

    @Override
    public void onDestroy() {
        // Releasing the players and breaking the barrier lets any starter thread still waiting
        // move on. Its posted play then finds the player not ready and does nothing.
        super.onDestroy();
        StandardPlayer standardPlayer = this.playerA;
        if (standardPlayer != null) {
            standardPlayer.releasePlayer();
        }
        StandardPlayer standardPlayer2 = this.playerB;
        if (standardPlayer2 != null) {
            standardPlayer2.releasePlayer();
        }
        releaseBarrier();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each player is checked on its own, so a single video pauses correctly too.
        if (this.playerA.isPlaying()) {
            this.wasPlaying = true;
            this.playerA.pause();
        }
        if (this.playerB.isPlaying()) {
            this.wasPlaying = true;
            this.playerB.pause();
        }
    }

    @Override
    public void onResume() {
        // wasPlaying is set in onPause when either player was playing, and cleared once used.
        super.onResume();
        if (this.wasPlaying) {
            this.wasPlaying = false;
            StandardPlayer standardPlayer = this.playerA;
            if (standardPlayer != null && standardPlayer.isPaused()) {
                standardPlayer.resume();
            }
            StandardPlayer standardPlayer2 = this.playerB;
            if (standardPlayer2 != null && standardPlayer2.isPaused()) {
                standardPlayer2.resume();
            }
        }
        // A position returned by a detail screen moves both players there; 0 means there is none
        // to apply.
        int i2 = this.playTime;
        if (i2 > 0) {
            this.playerA.seekTo(i2);
            this.playerB.seekTo(this.playTime);
        }
        // A detail screen that closed while paused leaves both players paused here.
        if (!this.isPlaying.booleanValue()) {
            this.playerA.pause();
            this.playerB.pause();
        }
        // Applied once: a later resume leaves the players where the user put them.
        this.playTime = 0;
        this.isPlaying = Boolean.TRUE;
    }

    /**
     * Static bridge used by the submit reply callback.
     */
    public static boolean isLastVideo(CompareVideoActivity compareVideoActivity) {
        return compareVideoActivity.isAllScored();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue taggedValue) {
    }

    /**
     * The index maps to a view by position: 0 is always the resource-problem view, and 1 to 5 are
     * the five score views of the active layout. Any other value selects nothing. The recorded
     * number is parsed from the chosen view's tag, not taken from index, so tags must hold integer
     * strings.
     */
    public final void selectScore(int index, boolean record) {
        CheckedTextView view;
        switch (index) {
            case 0:
                this.currentLayout.getResourceProblemView().setChecked(true);
                view = this.currentLayout.getResourceProblemView();
                break;
            case 1:
                if (isSingleLayout()) {
                    this.currentLayout.getSpecialBadView().setChecked(true);
                    view = this.currentLayout.getSpecialBadView();
                } else {
                    this.currentLayout.getTestBetterView().setChecked(true);
                    view = this.currentLayout.getTestBetterView();
                }
                break;
            case 2:
                if (isSingleLayout()) {
                    this.currentLayout.getBadView().setChecked(true);
                    view = this.currentLayout.getBadView();
                } else {
                    this.currentLayout.getTestGoodView().setChecked(true);
                    view = this.currentLayout.getTestGoodView();
                }
                break;
            case 3:
                if (isSingleLayout()) {
                    this.currentLayout.getNormalView().setChecked(true);
                    view = this.currentLayout.getNormalView();
                } else {
                    this.currentLayout.getNearlyView().setChecked(true);
                    view = this.currentLayout.getNearlyView();
                }
                break;
            case 4:
                if (isSingleLayout()) {
                    this.currentLayout.getGoodView().setChecked(true);
                    view = this.currentLayout.getGoodView();
                } else {
                    this.currentLayout.getContrastGoodView().setChecked(true);
                    view = this.currentLayout.getContrastGoodView();
                }
                break;
            case 5:
                if (isSingleLayout()) {
                    this.currentLayout.getSpecialGoodView().setChecked(true);
                    view = this.currentLayout.getSpecialGoodView();
                } else {
                    this.currentLayout.getContrastBetterView().setChecked(true);
                    view = this.currentLayout.getContrastBetterView();
                }
                break;
            default:
                view = null;
                break;
        }
        if (view != null) {
            // The tag is cast to String, so a score view whose tag is not an integer string throws
            // here.
            int parseInt = Integer.parseInt((String) view.getTag());
            // In the single layout the chosen number is stored in MMKV even for a display-only
            // re-check; submitEvaluation later reads that stored number as the result.
            if (isSingleLayout()) {
                saveSelectedScore(parseInt);
            } else {
                // In the comparison layout a re-check that is only for display (record == false)
                // returns here. It does not write MMKV and does not persist the remark.
                if (!record) {
                    return;
                }
                recordScore(parseInt);
                saveSelectedScore(parseInt);
            }
            // A non-empty remark is stored next to the score; an empty remark leaves the stored
            // note unchanged.
            if (!"".equals(this.remark)) {
                MMKVStorage.Holder.instance.put("sp_mmap_id_video_evaluation_selected", "key_video_evaluation_note", this.remark);
            }
        }
    }

    /**
     * Stores the last chosen score under the key that submitEvaluation reads back when the item
     * has no dimensions.
     */
    public void saveSelectedScore(int score) {
        MMKVStorage.Holder.instance.put("sp_mmap_id_video_evaluation_selected", "key_video_evaluation_selected", score);
    }

    public static void selectScoreOf(CompareVideoActivity compareVideoActivity, int index, boolean record) {
        compareVideoActivity.selectScore(index, record);
    }

    /**
     * Checks the tapped score view and records its number. Tapping a view that is already checked
     * does nothing. Otherwise all checks are cleared first, so only one view stays checked.
     * recordScore may move on to the next dimension and clear checks again. Example with keys a,
     * b, c, none scored, currentIndex 0: tapping a view tagged "4" stores a=4, clears the check
     * and sets the title for dimension 2 of 3.
     */
    public void setCheckedState(View view) {
        CheckedTextView view2 = (CheckedTextView) view;
        if (view2.isChecked()) {
            return;
        }
        clearChecks();
        switch (view.getId()) {
            case R.id.single_video_evaluation_bad:
            case R.id.single_video_evaluation_good:
            case R.id.single_video_evaluation_normal:
            case R.id.single_video_evaluation_resource_problem:
            case R.id.single_video_evaluation_special_bad:
            case R.id.single_video_evaluation_special_good:
            case R.id.video_evaluation_contrast_better:
            case R.id.video_evaluation_contrast_good:
            case R.id.video_evaluation_nearly:
            case R.id.video_evaluation_test_better:
            case R.id.video_evaluation_test_good:
                view2.setChecked(true);
                break;
            default:
                break;
        }
        // Recording and MMKV storage happen for every newly tapped view, in both layouts.
        int parseInt = Integer.parseInt((String) view2.getTag());
        recordScore(parseInt);
        saveSelectedScore(parseInt);
    }

    /**
     * Hides the loading view and shows the player area.
     */
    public final void showPlayers() {
        this.currentLayout.getLoadingView().setVisibility(View.GONE);
        this.currentLayout.getVideoViewLayout().setVisibility(View.VISIBLE);
    }

    public static void showPlayersOf(CompareVideoActivity compareVideoActivity) {
        compareVideoActivity.showPlayers();
    }

    /**
     * Builds a new remark dialog each time and rebinds the dialog fields to its views. The window
     * content is set after show(), once the window exists.
     */
    public final void showRemarkDialog() {
        AlertDialog create = new AlertDialog.Builder(this).create();
        this.remarkDialog = create;
        create.show();
        Window window = this.remarkDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_remark);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the remark field bring up the keyboard.
        this.remarkDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        this.resourceErrorBox = (CheckBox) this.remarkDialog.findViewById(R.id.dialog_resource_error);
        this.remarkEdit = (EditText) this.remarkDialog.findViewById(R.id.remarkInformation);
        this.dialogCheckboxLayout = (LinearLayout) this.remarkDialog.findViewById(R.id.dialog_checkbox);
        // The resource-error checkbox row is hidden for a single video, matching submitEvaluation,
        // which sends resource_error only for comparisons.
        if (isSingleLayout()) {
            this.dialogCheckboxLayout.setVisibility(View.GONE);
        }
        // Reopening shows the remark and the resource-error flag already entered for this item.
        this.remarkEdit.setText(this.remark);
        if (this.resourceError.equals("1")) {
            this.resourceErrorBox.setChecked(true);
        }
        this.remarkDialog.setOnCancelListener(new CancelDialogListener(this));
        this.dialogCheckboxLayout.setOnClickListener(new CheckBoxToggleListener(this));
        this.resourceErrorBox.setOnCheckedChangeListener(new ToggleListener(this));
    }

    /**
     * Moves both players into the landscape layout in layout mode 1. They get listeners that still
     * start through the barrier, and that also drive the shared seek bar and the play icon. Each
     * player's view is made unclickable, presumably so taps reach the layout, and the player is
     * sent orientation 1. Then the containers are sized to the long screen side and the gesture
     * layout is set up for that width.
     */
    public final void setupFullscreenLayout() {
        this.playerA.attachToContainer(this.currentLayout.getVideoViewHolderA());
        SeriesVideoPlayer seriesVideoPlayer = this.playerA;
        seriesVideoPlayer.layoutMode = 1;
        seriesVideoPlayer.getCallbacks().listener = new NoOpPlayerListener() {
            @Override
            public void onProgress(int position, int buffered, int duration) {
                SeekBarView seekBarView = CompareVideoActivity.this.currentLayout.getSeekBarController().getSeekBarView();
                // While the user drags the seek bar, progress from the player is not written to
                // it, so the thumb does not jump back.
                if (seekBarView.seeking) {
                    return;
                }
                // Both players write to the same seek bar, so it shows whichever reported last.
                seekBarView.setPosition(position);
                seekBarView.setDuration(duration);
                seekBarView.setBufferingPosition(buffered);
            }

            @Override
            public void onPrepared() {
                CompareVideoActivity.this.new PlayerStarter(CompareVideoActivity.this.playerA).start();
            }

            @Override
            public void onError(int what, int extra, String message) {
                CompareVideoActivity.this.releaseBarrier();
            }

            @Override
            public void onPause() {
                CompareVideoActivity.togglePlayIcon(CompareVideoActivity.this, Boolean.FALSE);
            }

            @Override
            public void onResume() {
                CompareVideoActivity.togglePlayIcon(CompareVideoActivity.this, Boolean.TRUE);
            }

            @Override
            public void onStop(int position) {
                CompareVideoActivity.togglePlayIcon(CompareVideoActivity.this, Boolean.FALSE);
            }

            @Override
            public void onPlayerEvent(int what, int extra) {
                // Two specific player event codes switch the icon to the playing state.
                if (what == 904 || what == 956) {
                    CompareVideoActivity.togglePlayIcon(CompareVideoActivity.this, Boolean.TRUE);
                }
            }
        };
        this.playerA.videoView.setClickable(false);
        sendOrientation(this.playerA, 1);
        this.playerB.attachToContainer(this.currentLayout.getVideoViewHolderB());
        SeriesVideoPlayer seriesVideoPlayer2 = this.playerB;
        seriesVideoPlayer2.layoutMode = 1;
        seriesVideoPlayer2.getCallbacks().listener = new NoOpPlayerListener() {
            @Override
            public void onProgress(int position, int buffered, int duration) {
                SeekBarView seekBarView = CompareVideoActivity.this.currentLayout.getSeekBarController().getSeekBarView();
                if (seekBarView.seeking) {
                    return;
                }
                seekBarView.setPosition(position);
                seekBarView.setDuration(duration);
                seekBarView.setBufferingPosition(buffered);
            }

            @Override
            public void onPrepared() {
                CompareVideoActivity.this.new PlayerStarter(CompareVideoActivity.this.playerB).start();
            }

            @Override
            public void onError(int what, int extra, String message) {
                CompareVideoActivity.this.releaseBarrier();
            }

            @Override
            public void onPause() {
                CompareVideoActivity.togglePlayIcon(CompareVideoActivity.this, Boolean.FALSE);
            }

            @Override
            public void onResume() {
                CompareVideoActivity.togglePlayIcon(CompareVideoActivity.this, Boolean.TRUE);
            }

            @Override
            public void onStop(int position) {
                CompareVideoActivity.togglePlayIcon(CompareVideoActivity.this, Boolean.FALSE);
            }

            @Override
            public void onPlayerEvent(int what, int extra) {
                if (what == 904 || what == 956) {
                    CompareVideoActivity.togglePlayIcon(CompareVideoActivity.this, Boolean.TRUE);
                }
            }
        };
        this.playerB.videoView.setClickable(false);
        sendOrientation(this.playerB, 1);
        VideoSeekBarController seekBarController;
        int duration;
        // The seek bar's duration is taken from playerA.
        if (this.playerA != null) {
            seekBarController = this.currentLayout.getSeekBarController();
            duration = this.playerA.getDuration();
        } else {
            seekBarController = this.currentLayout.getSeekBarController();
            duration = 0;
        }
        seekBarController.getSeekBarView().setDuration(duration);
        updatePlayIcon(this.playerA.isPlaying());
        // Called with the controls hidden, this shows them and schedules them to hide after 3
        // seconds.
        toggleControls();
        // longSide is the larger of the two screen sides, so the width is right whichever
        // orientation the screen reports at this moment.
        int screenWidth = HttpClient.getScreenWidth(this);
        int longSide = SapiUtils.getScreenHeight(this);
        if (screenWidth >= longSide) {
            longSide = screenWidth;
        }
        ViewGroup.LayoutParams layoutParams = this.currentLayout.getVideoViewHolderA().getLayoutParams();
        layoutParams.width = longSide;
        this.currentLayout.getVideoViewHolderA().setLayoutParams(layoutParams);
        // The 3:2 ratio makes a container as high as screenWidth and one and a half times as wide:
        // screenWidth 1080 gives 1620 by 1080.
        if (this.videoRatio != null && this.videoRatio.equals("3:2")) {
            ViewGroup.LayoutParams layoutParams2 = this.currentLayout.getPlayerContainerA().getLayoutParams();
            layoutParams2.height = screenWidth;
            layoutParams2.width = (screenWidth * 3) / 2;
            this.currentLayout.getPlayerContainerA().setLayoutParams(layoutParams2);
            this.playerA.setDisplayMode(0);
        } else {
            ViewGroup.LayoutParams layoutParams3 = this.currentLayout.getPlayerContainerA().getLayoutParams();
            layoutParams3.width = longSide;
            this.currentLayout.getPlayerContainerA().setLayoutParams(layoutParams3);
        }
        ViewGroup.LayoutParams layoutParams4 = this.currentLayout.getVideoViewHolderB().getLayoutParams();
        layoutParams4.width = longSide;
        this.currentLayout.getVideoViewHolderB().setLayoutParams(layoutParams4);
        if (this.videoRatio != null && this.videoRatio.equals("3:2")) {
            ViewGroup.LayoutParams layoutParams5 = this.currentLayout.getPlayerContainerB().getLayoutParams();
            layoutParams5.height = screenWidth;
            layoutParams5.width = (screenWidth * 3) / 2;
            this.currentLayout.getPlayerContainerB().setLayoutParams(layoutParams5);
            this.playerB.setDisplayMode(0);
        } else {
            ViewGroup.LayoutParams layoutParams6 = this.currentLayout.getPlayerContainerB().getLayoutParams();
            layoutParams6.width = longSide;
            this.currentLayout.getPlayerContainerB().setLayoutParams(layoutParams6);
        }
        // The gesture layout lets the view be moved sideways by up to half the long side: 1920
        // wide allows 960.
        float width = longSide;
        ((GestureFrameLayout) this.currentLayout.getVideoViewLayout()).setScreenWidth(width);
        ((GestureFrameLayout) this.currentLayout.getVideoViewLayout()).setMaxTransX(width / 2.0f);
        ((GestureFrameLayout) this.currentLayout.getVideoViewLayout()).setLayoutStyle(2);
    }

    /**
     * Fetches a new task item for taskId, with user, login and device details as parameters, while
     * the loading view covers the player area. On success the dimension arrays are built and the
     * entries created before loadVideos binds them. A reply that parses to null, or a failed
     * request, shows the empty layout, whose click retries this method.
     */
    public final void startEvaluation() {
        setLoading(false);
        this.currentLayout.getLoadingView().setVisibility(View.VISIBLE);
        this.currentLayout.getVideoViewLayout().setVisibility(View.INVISIBLE);
        String concat = "https://evaluation.example/mvideoamis/clarity/api/" + "startAppEvaluate?";
        // The keys already contain their & and = marks and are passed to HttpClient.request as
        // they are.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("&user_name=", Session.getInstance().displayName);
        hashMap.put("&BDUSS=", LoginHelper.getBduss());
        hashMap.put("&task_id=", this.taskId);
        hashMap.put("&phone_info=", SapiUtils.getDeviceModelInfo(this));
        hashMap.put("&phone_sys=", Build.VERSION.RELEASE);
        hashMap.put("&app_ver=", "v1.9.1");
        hashMap.put("&resolution_ratio=", SapiUtils.getScreenSize(getApplicationContext()));
        hashMap.put("&phone_brand=", Build.BRAND);
        hashMap.put("&brightness=", String.valueOf(SapiUtils.getScreenBrightness(getApplicationContext())));
        hashMap.put("&network=", HttpClient.getNetworkType(getApplicationContext()));
        HttpClient.request(concat, hashMap, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject jSONObject) {
                EvaluationParser evaluationParser = new EvaluationParser();
                CompareVideoActivity.this.evaluation = evaluationParser.parse(jSONObject);
                if (CompareVideoActivity.this.evaluation == null) {
                    CompareVideoActivity.this.setLoading(true);
                    return;
                }
                // A new item starts at its first dimension.
                CompareVideoActivity.this.currentIndex = 0;
                if (CompareVideoActivity.this.evaluation.scoreKeyMap != null) {
                    CompareVideoActivity.this.scoreKeys = CompareVideoActivity.this.evaluation.scoreKeyMap.keySet().toArray(new String[0]);
                    CompareVideoActivity.this.scoreValues = CompareVideoActivity.this.evaluation.scoreKeyMap.values().toArray(new String[0]);
                }
                // The frame-step controls follow whether the item has score dimensions.
                CompareVideoActivity.this.currentLayout.setSingleFrame(CompareVideoActivity.this.hasScoreKeys());
                CompareVideoActivity.this.updateTitle();
                // Must run before loadVideos, which binds the entries this creates and decides
                // single or pair mode from the second one.
                CompareVideoActivity.this.loadEvaluationVideos();
                CompareVideoActivity.this.showPlayers();
                CompareVideoActivity.this.updateProgress();
                CompareVideoActivity.this.loadVideos();
            }

            @Override
            public void onError(String str) {
                CompareVideoActivity.showPlayersOf(CompareVideoActivity.this);
                CompareVideoActivity.this.setLoading(true);
            }
        });
    }

    public final void loadVideos() {
        // Breaks any barrier left from the previous pair first, so a starter thread still waiting
        // there cannot block forever.
        releaseBarrier();
        // A single video gets no barrier, so its starter thread plays as soon as the player is
        // prepared; the second player area and the multi bottom bar are hidden.
        if (isSingleLayout()) {
            this.barrier = null;
            this.currentLayout.getMultiBottomLayout().setVisibility(View.GONE);
            this.currentLayout.getPlayerContainerB().setVisibility(View.GONE);
            this.currentLayout.getSingleBottomLayout().setVisibility(View.VISIBLE);
        } else {
            // A new barrier per video; releaseBarrier above freed any thread still waiting at the
            // previous pair's.
            this.barrier = new CyclicBarrier(2);
            this.currentLayout.getMultiBottomLayout().setVisibility(View.VISIBLE);
            this.currentLayout.getSingleBottomLayout().setVisibility(View.GONE);
            this.currentLayout.getPlayerContainerB().setVisibility(View.VISIBLE);
        }
        // A null or empty second entry leaves playerB without a new source.
        bindVideo(this.playerA, this.videoEntity);
        bindVideo(this.playerB, this.videoInfoB);
        // Start of the timing that submitEvaluation sends as time_interval.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Makes the player's view visible and hands it the entry, but only for a player and an entry
     * with a non-empty URL.
     */
    public final void bindVideo(SeriesVideoPlayer seriesVideoPlayer, VideoPageInfo videoPageInfo) {
        if (seriesVideoPlayer != null && videoPageInfo != null && !TextUtils.isEmpty(videoPageInfo.getUrl())) {
            seriesVideoPlayer.videoView.setVisibility(View.VISIBLE);
            seriesVideoPlayer.setVideoSeries(videoPageInfo);
        }
    }

    /**
     * Builds the player entries from the current item, using each URL as both the video and the
     * image URL. A second entry exists only for a non-empty second URL; that is what
     * isSingleLayout checks. The width is parsed before the height, so a numeric width with a bad
     * height updates the width alone.
     */
    public final void loadEvaluationVideos() {
        String str = this.evaluation.videoUrlA;
        try {
            if (this.videoRatio != null && this.videoRatio.equals("3:2")) {
                // 3:2 items resize the video holders before the size fields are parsed.
                adjustHeight();
            }
            this.videoWidth = Integer.parseInt(this.evaluation.videoWidth);
            this.videoHeight = Integer.parseInt(this.evaluation.videoHeight);
        } catch (NumberFormatException e2) {
            // keeps the previous size when the server sends no numeric size
        }
        this.videoEntity = new VideoPageInfo();
        this.videoEntity.setUrl(str);
        this.videoEntity.imageUrl = str;
        String str2 = this.evaluation.videoUrlB;
        if (!TextUtils.isEmpty(str2)) {
            this.videoInfoB = new VideoPageInfo();
            this.videoInfoB.setUrl(str2);
            this.videoInfoB.imageUrl = str2;
        } else {
            this.videoInfoB = null;
        }
    }

    /**
     * Sets both video holders to a 3:2 height from the screen width: 1080 wide gives 720.
     */
    public final void adjustHeight() {
        int screenWidth = (int) (HttpClient.getScreenWidth(this) / 1.5d);
        ViewGroup.LayoutParams layoutParams = this.currentLayout.getVideoViewHolderA().getLayoutParams();
        layoutParams.height = screenWidth;
        this.currentLayout.getVideoViewHolderA().setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = this.currentLayout.getVideoViewHolderB().getLayoutParams();
        layoutParams2.height = screenWidth;
        this.currentLayout.getVideoViewHolderB().setLayoutParams(layoutParams2);
    }

    // Returns the 1-based position of the checked comparison score, or -1 if none is checked.
    public final int findCheckedIndex() {
        int i2 = 0;
        while (i2 < this.multiScoreViews.size() && !this.multiScoreViews.get(i2).isChecked()) {
            i2++;
        }
        // Example: with the third of five views checked, the loop stops at 2 and 3 is returned;
        // this is the number selectScore uses for the middle comparison view.
        return i2 == this.multiScoreViews.size() ? -1 : i2 + 1;
    }

    /**
     * True when any of the five comparison views is checked; with empty lists it is false.
     */
    public final boolean hasCheckedScore() {
        for (CheckedTextView view : this.multiScoreViews) {
            if (view.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves currentIndex to the first key with no score or a negative one. When every key has a
     * score, currentIndex is left unchanged.
     */
    public final void findFirstUnscored() {
        for (int i2 = 0; i2 < this.scoreKeys.length; i2++) {
            Integer num = this.scoreMap.get(this.scoreKeys[i2]);
            if (num == null || num.intValue() < 0) {
                this.currentIndex = i2;
                return;
            }
        }
    }

    /**
     * False until an item has been loaded; otherwise the item's own flag says whether it is scored
     * by dimensions.
     */
    public boolean hasScoreKeys() {
        EvaluationData evaluationData = this.evaluation;
        if (evaluationData != null) {
            return evaluationData.hasKeys;
        }
        return false;
    }

    /**
     * Single or pair mode is decided by whether a second video URL exists, not by which layout
     * object is current. A pair can therefore be shown in the portrait layout and still use
     * comparison logic.
     */
    public final boolean isSingleLayout() {
        return this.videoInfoB == null || TextUtils.isEmpty(this.videoInfoB.getUrl());
    }

    /**
     * The list order is the numbering contract. In multiScoreViews, positions 0 to 4 are
     * selectScore's indices 1 to 5. In singleScoreViews, positions 0 to 5 are its indices 0 to 5.
     */
    public final void collectScoreViews() {
        this.multiScoreViews.clear();
        this.multiScoreViews.add(this.currentLayout.getTestBetterView());
        this.multiScoreViews.add(this.currentLayout.getTestGoodView());
        this.multiScoreViews.add(this.currentLayout.getNearlyView());
        this.multiScoreViews.add(this.currentLayout.getContrastGoodView());
        this.multiScoreViews.add(this.currentLayout.getContrastBetterView());
        this.singleScoreViews.clear();
        this.singleScoreViews.add(this.currentLayout.getResourceProblemView());
        this.singleScoreViews.add(this.currentLayout.getSpecialBadView());
        this.singleScoreViews.add(this.currentLayout.getBadView());
        this.singleScoreViews.add(this.currentLayout.getNormalView());
        this.singleScoreViews.add(this.currentLayout.getGoodView());
        this.singleScoreViews.add(this.currentLayout.getSpecialGoodView());
    }

    public final boolean hasCheckedSingleScore() {
        for (CheckedTextView view : this.singleScoreViews) {
            if (view.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public final void stepFrame() {
        // Steps both players one frame each; every frame-step click goes through here.
        this.playerA.stepFrame();
        this.playerB.stepFrame();
    }

    /**
     * Unchecks every score view in both lists and then refreshes the next and previous buttons to
     * match.
     */
    public final void clearChecks() {
        for (CheckedTextView view : this.multiScoreViews) {
            view.setChecked(false);
        }
        for (CheckedTextView view : this.singleScoreViews) {
            view.setChecked(false);
        }
        updateNextButtons();
    }

    /**
     * Turns frame-step off on the button set of the current mode and hides its next-frame button.
     * Playback is not touched.
     */
    public final void resetSingleFrameButton() {
        Button singleSwitchFrameButton;
        if (isSingleLayout()) {
            this.currentLayout.getSingleSwitchFrameButton().setText(getString(R.string.switch_to_single_frame));
            this.currentLayout.getSingleSwitchFrameButton().setTag(Boolean.FALSE);
            singleSwitchFrameButton = this.currentLayout.getNextFrameButton();
        } else {
            this.currentLayout.getMultiSingleFrameButton().setText(getString(R.string.switch_to_single_frame));
            this.currentLayout.getMultiSingleFrameButton().setTag(Boolean.FALSE);
            singleSwitchFrameButton = this.currentLayout.getMultiNextFrameButton();
        }
        singleSwitchFrameButton.setVisibility(View.INVISIBLE);
    }

    // Restores the single-frame state that was active before the layout was switched.
    public final void updatePlayButtons() {
        // Only the multi buttons are touched, since both layout switches land in the multi-style
        // controls.
        if (this.isSingleFrame) {
            this.currentLayout.getMultiSingleFrameButton().setText(getString(R.string.switch_to_normal_play));
            this.currentLayout.getMultiSingleFrameButton().setTag(Boolean.TRUE);
            this.currentLayout.getMultiNextFrameButton().setVisibility(View.VISIBLE);
            this.playerA.pause();
        } else {
            this.currentLayout.getMultiSingleFrameButton().setText(getString(R.string.switch_to_single_frame));
            this.currentLayout.getMultiSingleFrameButton().setTag(Boolean.FALSE);
            this.currentLayout.getMultiNextFrameButton().setVisibility(View.INVISIBLE);
            this.playerA.resume();
            this.playerB.resume();
        }
    }

    /**
     * Shows current out of total on the progress bar and text of the active mode, for example
     * 4/10, and then refreshes the buttons. The single mode's next-button text is set even before
     * any item exists.
     */
    public final void updateProgress() {
        TextView progressText;
        if (isSingleLayout()) {
            this.currentLayout.getSingleNextButton().setText(getString(isAllScored() ? R.string.complete : R.string.home_evaluation_video_next_btn));
        }
        if (this.evaluation == null) {
            return;
        }
        if (isSingleLayout()) {
            this.currentLayout.getSingleProgressBar().setMax(this.evaluation.total);
            this.currentLayout.getSingleProgressBar().setProgress(this.evaluation.current);
            progressText = this.currentLayout.getSingleProgressText();
        } else {
            this.currentLayout.getMultiProgressBar().setMax(this.evaluation.total);
            this.currentLayout.getMultiProgressBar().setProgress(this.evaluation.current);
            progressText = this.currentLayout.getProgressText();
        }
        progressText.setText(this.evaluation.current + "/" + this.evaluation.total);
        updateNextButtons();
    }

    public final void updateNextButtons() {
        // Single mode: both buttons look active only while a score is checked. The previous button
        // is hidden on item 1, and on the last item the next button reads as finish.
        if (isSingleLayout()) {
            int background;
            if (hasCheckedSingleScore()) {
                background = R.drawable.evaluation_video_next_btn;
            } else {
                background = R.drawable.evaluation_video_next_btn_unpressed;
            }
            this.currentLayout.getSingleNextButton().setBackgroundResource(background);
            this.currentLayout.getSinglePreButton().setBackgroundResource(background);
            if (this.evaluation != null && this.evaluation.current == 1) {
                this.currentLayout.getSinglePreButton().setVisibility(View.INVISIBLE);
            } else {
                this.currentLayout.getSinglePreButton().setVisibility(View.VISIBLE);
            }
            if (isAllScored()) {
                this.currentLayout.getSingleNextButton().setText(R.string.home_evaluation_video_finish_btn);
            }
            return;
        }
        // Comparison mode: the arrow images look active while a score is checked, but on the last
        // item the next image becomes the complete image either way.
        if (hasCheckedScore()) {
            this.currentLayout.getNextImage().setImageResource(R.drawable.mini_evaluation_video_next_btn);
            this.currentLayout.getPreImage().setImageResource(R.drawable.mini_evaluation_video_pre_btn);
        } else {
            this.currentLayout.getNextImage().setImageResource(R.drawable.mini_evaluation_video_next_btn_unpressed);
            this.currentLayout.getPreImage().setImageResource(R.drawable.mini_evaluation_video_pre_btn_unpressed);
        }
        if (this.evaluation.current == 1) {
            this.currentLayout.getPreImage().setVisibility(View.INVISIBLE);
        } else {
            this.currentLayout.getPreImage().setVisibility(View.VISIBLE);
        }
        if (isAllScored()) {
            this.currentLayout.getNextImage().setImageResource(R.drawable.mini_next_complete);
        } else {
            if (hasCheckedScore()) {
                return;
            }
            this.currentLayout.getNextImage().setImageResource(R.drawable.mini_evaluation_video_next_btn_unpressed);
        }
    }

    /**
     * False before any item exists; otherwise true on the last item, such as 10 of 10.
     */
    public final boolean isAllScored() {
        if (this.evaluation == null) {
            return false;
        }
        return this.evaluation.current == this.evaluation.total;
    }

    /**
     * Sends the current item's result and, on a good reply, installs the next item and reloads
     * both players. It checks first that a score is selected, or for a pair that the
     * resource-error flag is set, and that every dimension is scored. The reply path resets the
     * score views, the frame button and the remark, queues a re-check of the stored score, and
     * calls loadVideos last. A reply without a first video URL leaves the current item and shows a
     * task-complete or data-error toast.
     */
    public void submitEvaluation() {
        String str;
        this.submitTime = System.currentTimeMillis();
        if (isSingleLayout()) {
            if (!hasCheckedSingleScore()) {
                ToastUtils.showToast(getString(R.string.home_evaluation_video_no_selected_toast));
                return;
            }
        } else if (!hasCheckedScore() && !this.resourceError.equals("1")) {
            ToastUtils.showToast(getString(R.string.home_evaluation_video_no_selected_toast));
            return;
        }
        if (hasScoreKeys() && this.scoreKeys != null && this.scoreMap.size() < this.scoreKeys.length) {
            ToastUtils.showToast(getString(R.string.tip_finish_current_eval));
            return;
        }
        // With dimensions, the result is the whole key-to-score map as JSON, and the map is
        // cleared for the next video. Without them, it is the last single score saved to MMKV, or
        // 0 if none was ever saved or none is checked (a comparison sent as a resource error).
        if (hasScoreKeys()) {
            str = new JSONObject(this.scoreMap).toString();
            // Cleared at once, so a second submit of the same item would have no dimension scores.
            this.scoreMap.clear();
        } else if (!isSingleLayout() && !hasCheckedScore()) {
            // A comparison sent only with the resource-error flag has no checked score, so its
            // result is "0".
            str = "0";
        } else {
            str = String.valueOf(MMKVStorage.Holder.instance.getMMKV("sp_mmap_id_video_evaluation_selected").decodeInt("key_video_evaluation_selected", 0));
        }
        String concat = "https://evaluation.example/mvideoamis/clarity/api/" + "appEvaluate?";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("&task_id=", this.taskId);
        hashMap.put("&user_name=", Session.getInstance().displayName);
        hashMap.put("&BDUSS=", LoginHelper.getBduss());
        hashMap.put("&result=", str);
        hashMap.put("&seq=", String.valueOf(this.evaluation.current));
        hashMap.put("&notes=", this.remark);
        if (!isSingleLayout()) {
            hashMap.put("&resource_error=", this.resourceError);
        }
        if (this.isPrevious.booleanValue()) {
            hashMap.put("&pre=", "1");
        } else {
            hashMap.put("&pre=", "0");
        }
        String str2 = this.storedState;
        // Compared as strings; a null expectedResult makes this false.
        boolean sameAsExpected = str.equals(this.expectedResult);
        // 1: neither detail page nor fullscreen, 2: detail page only, 3: fullscreen only, 4: both
        this.fullScreenState = "1";
        if (this.openedDetail && !this.usedFullScreen) {
            this.fullScreenState = "2";
        } else if (!this.openedDetail && this.usedFullScreen) {
            this.fullScreenState = "3";
        } else if (this.openedDetail && this.usedFullScreen) {
            this.fullScreenState = "4";
        }
        // Only when the result equals the expected one is the state from the last reply merged in,
        // keeping the larger number. For example "2" now and "4" stored sends "4".
        if (!TextUtils.isEmpty(str2) && sameAsExpected) {
            this.fullScreenState = Integer.parseInt(this.fullScreenState) > Integer.parseInt(str2) ? this.fullScreenState : str2;
        }
        hashMap.put("&is_fullscreen=", this.fullScreenState);
        hashMap.put("&is_swap=", Integer.toString(this.evaluation.swapFlag));
        hashMap.put("&time_interval=", Long.toString(this.submitTime - this.startTime));
        this.openedDetail = false;
        // usedFullScreen stays set while the screen is still in fullscreen, so the next item also
        // counts it.
        if (!this.isFullScreen) {
            this.usedFullScreen = false;
        }
        HttpClient.request(concat, hashMap, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject jSONObject) {
                String string;
                EvaluationData parse = new EvaluationParser().parse(jSONObject);
                // A reply that parses but has no first video URL counts as having no next item.
                if (parse != null && !TextUtils.isEmpty(parse.videoUrlA)) {
                    CompareVideoActivity.this.evaluation = parse;
                    // Dimension arrays are refreshed only for an item that has dimensions;
                    // otherwise the previous arrays stay in place.
                    if (CompareVideoActivity.this.hasScoreKeys() && CompareVideoActivity.this.evaluation.scoreKeyMap != null) {
                        CompareVideoActivity.this.scoreKeys = CompareVideoActivity.this.evaluation.scoreKeyMap.keySet().toArray(new String[0]);
                        CompareVideoActivity.this.scoreValues = CompareVideoActivity.this.evaluation.scoreKeyMap.values().toArray(new String[0]);
                    }
                    if (CompareVideoActivity.this.hasScoreKeys() && CompareVideoActivity.this.evaluation.scoreIndexMap != null) {
                        // The server's saved scores for the new item replace the local map, so
                        // revisited items come back with their scores.
                        CompareVideoActivity.this.scoreMap = CompareVideoActivity.this.evaluation.scoreIndexMap;
                    }
                    CompareVideoActivity.this.expectedResult = parse.expectedResult;
                    CompareVideoActivity.this.storedState = parse.fullScreenState;
                    CompareVideoActivity.this.currentIndex = 0;
                    CompareVideoActivity.this.updateTitle();
                    CompareVideoActivity.this.updateProgress();
                    CompareVideoActivity.this.loadEvaluationVideos();
                    CompareVideoActivity.this.clearChecks();
                    CompareVideoActivity.this.resetSingleFrameButton();
                    CompareVideoActivity.this.remark = "";
                    if (CompareVideoActivity.this.remarkEdit != null) {
                        CompareVideoActivity.this.remarkEdit.setText("");
                    }
                    if (CompareVideoActivity.this.resourceErrorBox != null) {
                        CompareVideoActivity.this.resourceErrorBox.setChecked(false);
                    }
                    // The empty message is queued rather than handled inline. When it runs,
                    // ResultHandler re-checks the first dimension's saved score, or the expected
                    // result.
                    Message obtain = Message.obtain();
                    obtain.what = 1;
                    CompareVideoActivity.this.resultHandler.sendMessage(obtain);
                    CompareVideoActivity.this.loadVideos();
                    return;
                }
                // Decided from the item that was just submitted, since the current item was not
                // replaced.
                if (CompareVideoActivity.isLastVideo(CompareVideoActivity.this)) {
                    string = CompareVideoActivity.this.getString(R.string.task_complete);
                } else {
                    string = CompareVideoActivity.this.getString(R.string.data_error);
                }
                ToastUtils.showToast(string);
            }

            @Override
            public void onError(String str3) {
                ToastUtils.showToast(str3);
            }
        });
    }

    /**
     * Shows which dimension is being scored, on both title views of the current layout. It does
     * nothing when there are no dimension arrays, and any failure, such as a bad format string, is
     * only printed.
     */
    public void updateTitle() {
        try {
            if (this.scoreKeys != null && this.scoreValues != null) {
                int length = this.scoreKeys.length;
                // An index past the end wraps to the first dimension.
                if (this.currentIndex >= length) {
                    this.currentIndex = 0;
                }
                String str = this.scoreValues[this.currentIndex];
                // Example: with 3 dimensions and currentIndex 1, the title is formatted with 2, 3
                // and that dimension's label. The label from its first occurrence to the end is
                // painted red.
                String str2 = String.format(getString(R.string.home_evaluation_title), Integer.valueOf(this.currentIndex + 1), Integer.valueOf(length), str);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str2);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), str2.indexOf(str), str2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                this.currentLayout.getEvaluationTitle().setText(spannableStringBuilder);
                this.currentLayout.getSingleEvaluationTitle().setText(spannableStringBuilder);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Stores the score for the current dimension and moves on to the next one that has no score yet.
    public final void recordScore(int score) {
        if (hasScoreKeys()) {
            try {
                String str = this.scoreKeys[this.currentIndex];
                Integer num2 = this.scoreMap.get(str);
                // Tapping the score the dimension already has records nothing. handleMessage is
                // called directly, not sent, so the clear and the re-check happen together.
                // Because obj is set, selectScore runs with record = false.
                if (num2 != null && num2.intValue() == score) {
                    clearChecks();
                    Message obtain = Message.obtain();
                    obtain.obj = num2;
                    this.resultHandler.handleMessage(obtain);
                    return;
                }
                String currentValue = this.scoreValues[this.currentIndex];
                this.scoreMap.put(str, score);
                // Not on the last dimension: clear the checks, step forward once, and keep
                // stepping while the key already has a score.
                if (this.currentIndex != this.scoreKeys.length - 1) {
                    clearChecks();
                    this.currentIndex++;
                    String nextKey = this.scoreKeys[this.currentIndex];
                    while (true) {
                        Integer num = this.scoreMap.get(nextKey);
                        if (num == null || num.intValue() < 0) {
                            break;
                        }
                        // The search reached the last dimension and it is scored too. If the map
                        // is incomplete, the search restarts from the first key with
                        // findFirstUnscored.
                        if (this.currentIndex == this.scoreKeys.length - 1) {
                            if (this.scoreMap.size() < this.scoreKeys.length) {
                                findFirstUnscored();
                            }
                            if (this.currentIndex < this.scoreKeys.length - 1) {
                                break;
                            }
                            // Every remaining key is scored, so the last key's score is re-checked
                            // for display only. Example: keys a, b, c with {b:1, c:5}, index 0 and
                            // score 2 stores a=2, skips to c and re-checks index 5.
                            Message obtain2 = Message.obtain();
                            obtain2.obj = num;
                            this.resultHandler.handleMessage(obtain2);
                            break;
                        }
                        this.currentIndex++;
                        nextKey = this.scoreKeys[this.currentIndex];
                    }
                } else {
                    // Scored on the last dimension: jump back to the first unscored key. If that
                    // is still the last index, or every key is scored, the method returns and the
                    // tapped view stays checked.
                    findFirstUnscored();
                    if (this.currentIndex >= this.scoreKeys.length - 1) {
                        return;
                    }
                    clearChecks();
                }
                updateTitle();
            } catch (Exception e2) {
                this.currentIndex = 0;
            }
        }
    }

    /**
     * Launches the screen from any Context; a null context does nothing. An item without a first
     * video URL is not passed on, so the screen fetches one itself. task_id, video_num,
     * evaluation_video_type and video_ratio are copied from the bundle when one is given.
     */
    public static void start(Context context, EvaluationData evaluationData, Bundle bundle, boolean fromHistory) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CompareVideoActivity.class);
        if (evaluationData != null && !TextUtils.isEmpty(evaluationData.videoUrlA)) {
            intent.putExtra("evaluation", evaluationData);
        }
        if (bundle != null) {
            intent.putExtra("task_id", bundle.getString("task_id"));
            intent.putExtra("video_num", bundle.getString("video_num"));
            intent.putExtra("evaluation_video_type", bundle.getInt("evaluation_video_type"));
            intent.putExtra("video_ratio", bundle.getString("video_ratio"));
        }
        intent.putExtra("from_history", fromHistory);
        context.startActivity(intent);
    }

    // In fullscreen, shows or hides the play button and seek bar; shown controls hide again after 3 seconds.
    public final void toggleControls() {
        // Outside fullscreen this does nothing.
        if (this.isFullScreen) {
            // Hiding the controls also cancels the pending auto-hide, so a later show gets a full
            // 3 seconds.
            if (this.currentLayout.getPlayButton().getVisibility() == View.VISIBLE) {
                this.currentLayout.getPlayButton().setVisibility(View.GONE);
                this.currentLayout.getSeekBarController().getSeekBarView().setVisibility(View.GONE);
                this.uiHandler.removeCallbacksAndMessages(null);
                return;
            }
            this.currentLayout.getPlayButton().setVisibility(View.VISIBLE);
            this.currentLayout.getSeekBarController().getSeekBarView().setVisibility(View.VISIBLE);
            // The delayed call finds the controls visible and hides them.
            this.uiHandler.postDelayed(() -> {
                toggleControls();
            }, 3000L);
        }
    }

    /**
     * true shows the empty layout, whose click retries the fetch, and removes the player area.
     * false shows the player area and makes the empty layout invisible.
     */
    public final void setLoading(boolean showEmpty) {
        this.currentLayout.getVideoViewLayout().setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        this.currentLayout.getEmptyLayout().setVisibility(showEmpty ? View.VISIBLE : View.INVISIBLE);
    }
}
