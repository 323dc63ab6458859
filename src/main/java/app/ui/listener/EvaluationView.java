/*
 * Declares the widgets one evaluation screen exposes to whatever drives it: holders and containers
 * for two players (A and B), rating toggles for a single-video mode and a multi-video mode,
 * navigation and frame buttons, progress indicators, and loading and empty states. Callers read
 * widgets through the getters and route clicks through one listener.
 */
package app.ui.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.video.evaluation.controller.VideoSeekBarController;

import com.airbnb.lottie.LottieAnimationView;

public interface EvaluationView {
    /**
     * Registers one listener on the clickable widgets. Each implementation decides which widgets
     * receive it.
     */
    void bindClickListener(View.OnClickListener onClickListener);

    /**
     * May return null, as the implementation in this package does.
     */
    VideoSeekBarController getSeekBarController();

    View getRootView();

    CheckedTextView getTestGoodView();

    CheckedTextView getNearlyView();

    FrameLayout getVideoViewHolderA();

    CheckedTextView getResourceProblemView();

    TextView getEvaluationTitle();

    TextView getSingleProgressText();

    Button getSingleNextButton();

    CheckedTextView getGoodView();

    ImageView getPreImage();

    View getChangeTypeView();

    CheckedTextView getSpecialBadView();

    Button getNextFrameButton();

    CheckedTextView getContrastBetterView();

    TextView getSingleEvaluationTitle();

    TextView getProgressText();

    ImageView getNextImage();

    ViewGroup getVideoViewLayout();

    ViewGroup getPlayerContainerB();

    ImageView getPlayButton();

    Button getMultiSingleFrameButton();

    FrameLayout getVideoViewHolderB();

    Button getSingleSwitchFrameButton();

    /**
     * Switches single-frame display on or off. The effect depends entirely on the implementation.
     */
    void setSingleFrame(boolean isSingle);

    CheckedTextView getSpecialGoodView();

    Button getSinglePreButton();

    ViewGroup getPlayerContainerA();

    View getEmptyLayout();

    View getMultiBottomLayout();

    CheckedTextView getContrastGoodView();

    ProgressBar getMultiProgressBar();

    CheckedTextView getTestBetterView();

    Button getMultiNextFrameButton();

    RelativeLayout getSingleBottomLayout();

    View getSingleChangeTypeView();

    CheckedTextView getBadView();

    CheckedTextView getNormalView();

    ProgressBar getSingleProgressBar();

    LottieAnimationView getLoadingView();
}
