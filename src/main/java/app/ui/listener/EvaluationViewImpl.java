/*
 * Builds the evaluation screen's widget tree from one layout and hands out the widgets it found.
 * The constructor inflates the layout once and looks up each widget by id into a final field, so
 * every getter returns the same instance for the object's whole life. Callers then use
 * bindClickListener to attach one shared click handler and use the getters to update widgets,
 * while setSingleFrame passes this object to HttpClient. A widget whose id is absent from the
 * layout stays null, which is why bindClickListener checks each one before use.
 */
package app.ui.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.client.HttpClient;
import app.video.evaluation.controller.VideoSeekBarController;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.lingjing.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class EvaluationViewImpl implements EvaluationView {
    /**
     * Used for inflation and held for this object's lifetime, so whatever Context is passed stays
     * reachable as long as this object is.
     */
    public final Context context;
    /**
     * Top of the inflated tree. It is created without a parent, so it is only shown once the
     * caller attaches it somewhere.
     */
    public final View rootView;
    /**
     * Player A and player B each have a holder and a container, and this class treats the two
     * sides identically.
     */
    public final FrameLayout videoViewHolderA;
    public final FrameLayout videoViewHolderB;
    public final ViewGroup playerContainerA;
    public final ViewGroup playerContainerB;
    public final ProgressBar multiProgressBar;
    public final TextView multiProgressText;
    public final ImageView nextImage;
    public final ImageView preImage;
    /**
     * Has no getter, so it is reachable only through this public field, but it does receive the
     * shared click listener.
     */
    public final Button multiFullSwitchButton;
    public final Button multiSingleFrameButton;
    public final Button multiNextFrameButton;
    public final View multiBottomLayout;
    public final CheckedTextView contrastGoodView;
    public final CheckedTextView contrastBetterView;
    public final CheckedTextView nearlyView;
    public final CheckedTextView testGoodView;
    public final CheckedTextView testBetterView;
    public final RelativeLayout singleBottomLayout;
    public final CheckedTextView specialGoodView;
    public final CheckedTextView goodView;
    public final CheckedTextView normalView;
    public final CheckedTextView badView;
    public final CheckedTextView specialBadView;
    public final CheckedTextView resourceProblemView;
    public final View changeTypeView;
    public final ProgressBar singleProgressBar;
    public final TextView singleProgressText;
    public final Button singleNextButton;
    public final Button singlePreButton;
    public final TextView evaluationTitle;
    /**
     * Looked up like the rest, but neither exposed through a getter nor given a click listener
     * here, as is also true of the two title views below.
     */
    public final View singleTitleContainer;
    public final Button singleSwitchFrameButton;
    public final Button nextFrameButton;
    /**
     * Neither remark button has a getter, but both receive the shared click listener.
     */
    public final Button singleRemarkButton;
    public final Button multiRemarkButton;
    public final ImageView playButtonImage;
    public final TextView singleEvaluationTitle;
    public final View singleChangeTypeView;
    public final View videoTitleView;
    public final View videoTitle2View;
    public final LottieAnimationView loadingView;
    public final View emptyLayout;
    public final ViewGroup videoViewLayout;
    /**
     * Used within this class only by bindClickListener.
     */
    public final View titleBackView;

    /**
     * Performs every lookup eagerly, so construction cost is paid once and later getters are plain
     * field reads.
     */
    public EvaluationViewImpl(Context context) {
        // Throws at once on a null context, before any inflation happens.
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // A null root yields a detached tree, and the root's layout parameters are not resolved
        // against any parent until the caller adds it.
        View inflate = View.inflate(this.context, R.layout.activity_compate_video_view, null);
        // The string is only the message reported if inflation produced null.
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflate(context, R.layou\u2026_compate_video_view,null)");
        this.rootView = inflate;
        // findViewById returns null when the id is not in this layout. Each cast throws
        // ClassCastException if the layout declares an incompatible widget type for that id, so
        // field types and layout must be changed together.
        this.videoViewHolderA = (FrameLayout) this.rootView.findViewById(R.id.video_view_holder_a);
        this.videoViewHolderB = (FrameLayout) this.rootView.findViewById(R.id.video_view_holder_b);
        this.playerContainerA = (ViewGroup) this.rootView.findViewById(R.id.ll_player_a);
        this.playerContainerB = (ViewGroup) this.rootView.findViewById(R.id.ll_player_b);
        this.multiProgressBar = (ProgressBar) this.rootView.findViewById(R.id.video_evaluation_progressbar);
        this.multiProgressText = (TextView) this.rootView.findViewById(R.id.video_evaluation_progressbar_str);
        this.nextImage = (ImageView) this.rootView.findViewById(R.id.video_evaluation_next);
        this.preImage = (ImageView) this.rootView.findViewById(R.id.video_evaluation_pre);
        this.multiFullSwitchButton = (Button) this.rootView.findViewById(R.id.multi_video_switch_full_btn);
        this.multiSingleFrameButton = (Button) this.rootView.findViewById(R.id.multi_switch_single_frame_btn);
        this.multiNextFrameButton = (Button) this.rootView.findViewById(R.id.next_frame_btn_b);
        // Stored as a plain View, so the layout may use any view type for this id without breaking
        // the cast.
        this.multiBottomLayout = this.rootView.findViewById(R.id.multi_video_evaluation_bottom_layout);
        this.contrastGoodView = (CheckedTextView) this.rootView.findViewById(R.id.video_evaluation_contrast_good);
        this.contrastBetterView = (CheckedTextView) this.rootView.findViewById(R.id.video_evaluation_contrast_better);
        this.nearlyView = (CheckedTextView) this.rootView.findViewById(R.id.video_evaluation_nearly);
        this.testGoodView = (CheckedTextView) this.rootView.findViewById(R.id.video_evaluation_test_good);
        this.testBetterView = (CheckedTextView) this.rootView.findViewById(R.id.video_evaluation_test_better);
        this.singleBottomLayout = (RelativeLayout) this.rootView.findViewById(R.id.single_video_evaluation_bottom_layout);
        this.specialGoodView = (CheckedTextView) this.rootView.findViewById(R.id.single_video_evaluation_special_good);
        this.goodView = (CheckedTextView) this.rootView.findViewById(R.id.single_video_evaluation_good);
        this.normalView = (CheckedTextView) this.rootView.findViewById(R.id.single_video_evaluation_normal);
        this.badView = (CheckedTextView) this.rootView.findViewById(R.id.single_video_evaluation_bad);
        this.specialBadView = (CheckedTextView) this.rootView.findViewById(R.id.single_video_evaluation_special_bad);
        this.resourceProblemView = (CheckedTextView) this.rootView.findViewById(R.id.single_video_evaluation_resource_problem);
        // Both change-type views are plain Views and both get the shared listener, one for each
        // mode.
        this.changeTypeView = this.rootView.findViewById(R.id.video_evaluation_change_type);
        this.singleProgressBar = (ProgressBar) this.rootView.findViewById(R.id.single_video_evaluation_progressbar);
        this.singleProgressText = (TextView) this.rootView.findViewById(R.id.single_video_evaluation_progressbar_str);
        this.singleNextButton = (Button) this.rootView.findViewById(R.id.single_video_evaluation_next);
        this.singlePreButton = (Button) this.rootView.findViewById(R.id.single_video_evaluation_pre);
        this.evaluationTitle = (TextView) this.rootView.findViewById(R.id.video_evaluation_title);
        this.singleTitleContainer = this.rootView.findViewById(R.id.single_ll_title_container);
        this.singleSwitchFrameButton = (Button) this.rootView.findViewById(R.id.single_switch_single_frame_btn);
        this.nextFrameButton = (Button) this.rootView.findViewById(R.id.next_frame_btn);
        this.singleRemarkButton = (Button) this.rootView.findViewById(R.id.single_video_remark);
        this.multiRemarkButton = (Button) this.rootView.findViewById(R.id.multi_video_remark);
        this.playButtonImage = (ImageView) this.rootView.findViewById(R.id.iv_play_btn);
        this.singleEvaluationTitle = (TextView) this.rootView.findViewById(R.id.single_video_evaluation_title);
        this.singleChangeTypeView = this.rootView.findViewById(R.id.single_video_evaluation_change_type);
        this.videoTitleView = this.rootView.findViewById(R.id.video_title);
        this.videoTitle2View = this.rootView.findViewById(R.id.video_title_2);
        this.loadingView = (LottieAnimationView) this.rootView.findViewById(R.id.loadingView);
        this.emptyLayout = this.rootView.findViewById(R.id.empty_layout);
        // Typed as ViewGroup so callers can add or remove children, for example a player view.
        this.videoViewLayout = (ViewGroup) this.rootView.findViewById(R.id.video_view_layout);
        this.titleBackView = this.rootView.findViewById(R.id.title_back);
    }

    /**
     * Returns the inflated root, which callers attach to the window or a parent.
     */
    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public FrameLayout getVideoViewHolderA() {
        return this.videoViewHolderA;
    }

    @Override
    public FrameLayout getVideoViewHolderB() {
        return this.videoViewHolderB;
    }

    @Override
    public ViewGroup getPlayerContainerA() {
        return this.playerContainerA;
    }

    @Override
    public ViewGroup getPlayerContainerB() {
        return this.playerContainerB;
    }

    @Override
    public ProgressBar getMultiProgressBar() {
        return this.multiProgressBar;
    }

    /**
     * Returns the multi-mode text paired with multiProgressBar, not singleProgressText, which
     * comes from getSingleProgressText.
     */
    @Override
    public TextView getProgressText() {
        return this.multiProgressText;
    }

    @Override
    public ImageView getNextImage() {
        return this.nextImage;
    }

    @Override
    public ImageView getPreImage() {
        return this.preImage;
    }

    /**
     * This and the two frame-button getters below return buttons that all share the one click
     * listener.
     */
    @Override
    public Button getMultiSingleFrameButton() {
        return this.multiSingleFrameButton;
    }

    @Override
    public Button getMultiNextFrameButton() {
        return this.multiNextFrameButton;
    }

    @Override
    public View getMultiBottomLayout() {
        return this.multiBottomLayout;
    }

    @Override
    public CheckedTextView getContrastGoodView() {
        return this.contrastGoodView;
    }

    @Override
    public CheckedTextView getContrastBetterView() {
        return this.contrastBetterView;
    }

    @Override
    public CheckedTextView getNearlyView() {
        return this.nearlyView;
    }

    @Override
    public CheckedTextView getTestGoodView() {
        return this.testGoodView;
    }

    @Override
    public CheckedTextView getTestBetterView() {
        return this.testBetterView;
    }

    /**
     * Returned as RelativeLayout rather than View, unlike the multi-mode bottom layout, so the
     * layout must keep that type for this id.
     */
    @Override
    public RelativeLayout getSingleBottomLayout() {
        return this.singleBottomLayout;
    }

    @Override
    public CheckedTextView getSpecialGoodView() {
        return this.specialGoodView;
    }

    @Override
    public CheckedTextView getGoodView() {
        return this.goodView;
    }

    @Override
    public CheckedTextView getNormalView() {
        return this.normalView;
    }

    @Override
    public CheckedTextView getBadView() {
        return this.badView;
    }

    @Override
    public CheckedTextView getSpecialBadView() {
        return this.specialBadView;
    }

    @Override
    public CheckedTextView getResourceProblemView() {
        return this.resourceProblemView;
    }

    /**
     * Returns the multi-mode change-type view; the single-mode one comes from
     * getSingleChangeTypeView.
     */
    @Override
    public View getChangeTypeView() {
        return this.changeTypeView;
    }

    @Override
    public ProgressBar getSingleProgressBar() {
        return this.singleProgressBar;
    }

    @Override
    public TextView getSingleProgressText() {
        return this.singleProgressText;
    }

    @Override
    public Button getSingleNextButton() {
        return this.singleNextButton;
    }

    @Override
    public Button getSinglePreButton() {
        return this.singlePreButton;
    }

    @Override
    public TextView getEvaluationTitle() {
        return this.evaluationTitle;
    }

    @Override
    public Button getSingleSwitchFrameButton() {
        return this.singleSwitchFrameButton;
    }

    @Override
    public Button getNextFrameButton() {
        return this.nextFrameButton;
    }

    /**
     * Returns the empty-state view, which is also clickable through the shared listener.
     */
    @Override
    public View getEmptyLayout() {
        return this.emptyLayout;
    }

    @Override
    public ViewGroup getVideoViewLayout() {
        return this.videoViewLayout;
    }

    @Override
    public TextView getSingleEvaluationTitle() {
        return this.singleEvaluationTitle;
    }

    @Override
    public View getSingleChangeTypeView() {
        return this.singleChangeTypeView;
    }

    /**
     * Backed by the field playButtonImage, which also receives the shared listener.
     */
    @Override
    public ImageView getPlayButton() {
        return this.playButtonImage;
    }

    /**
     * Receives no click listener in this class.
     */
    @Override
    public LottieAnimationView getLoadingView() {
        return this.loadingView;
    }

    /**
     * Attaches one listener to 27 widgets. Because a single handler serves them all, it must tell
     * clicks apart by the View passed to onClick, for example by its id. Calling this again
     * replaces the listener on each of these views, since setOnClickListener keeps only one.
     * Progress bars, progress texts, titles, player holders, containers and the loading view get
     * no listener here.
     */
    @Override
    public void bindClickListener(View.OnClickListener onclick) {
        // Rejects a null listener before touching any widget, so no view is left half-bound.
        Intrinsics.checkParameterIsNotNull(onclick, "onclick");
        // Each null check skips a widget the layout lacks, so a layout missing one id still binds
        // the rest instead of throwing.
        View view = this.titleBackView;
        if (view != null) {
            view.setOnClickListener(onclick);
        }
        ImageView imageView = this.playButtonImage;
        if (imageView != null) {
            imageView.setOnClickListener(onclick);
        }
        Button button = this.multiFullSwitchButton;
        if (button != null) {
            button.setOnClickListener(onclick);
        }
        // The six single-mode rating toggles each get the same listener, so one of these clicks
        // differs from another only by the view passed in.
        CheckedTextView checkedTextView = this.specialGoodView;
        if (checkedTextView != null) {
            checkedTextView.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView2 = this.goodView;
        if (checkedTextView2 != null) {
            checkedTextView2.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView3 = this.normalView;
        if (checkedTextView3 != null) {
            checkedTextView3.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView4 = this.badView;
        if (checkedTextView4 != null) {
            checkedTextView4.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView5 = this.specialBadView;
        if (checkedTextView5 != null) {
            checkedTextView5.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView6 = this.resourceProblemView;
        if (checkedTextView6 != null) {
            checkedTextView6.setOnClickListener(onclick);
        }
        // The five multi-mode rating toggles, bound the same way as the single-mode ones.
        CheckedTextView checkedTextView7 = this.contrastGoodView;
        if (checkedTextView7 != null) {
            checkedTextView7.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView8 = this.contrastBetterView;
        if (checkedTextView8 != null) {
            checkedTextView8.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView9 = this.nearlyView;
        if (checkedTextView9 != null) {
            checkedTextView9.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView10 = this.testGoodView;
        if (checkedTextView10 != null) {
            checkedTextView10.setOnClickListener(onclick);
        }
        CheckedTextView checkedTextView11 = this.testBetterView;
        if (checkedTextView11 != null) {
            checkedTextView11.setOnClickListener(onclick);
        }
        // Navigation controls for both modes: the two images for multi mode and the two buttons
        // for single mode.
        ImageView imageView2 = this.nextImage;
        if (imageView2 != null) {
            imageView2.setOnClickListener(onclick);
        }
        ImageView imageView3 = this.preImage;
        if (imageView3 != null) {
            imageView3.setOnClickListener(onclick);
        }
        Button button2 = this.singleNextButton;
        if (button2 != null) {
            button2.setOnClickListener(onclick);
        }
        Button button3 = this.singlePreButton;
        if (button3 != null) {
            button3.setOnClickListener(onclick);
        }
        // Frame-control buttons for both modes.
        Button button4 = this.multiSingleFrameButton;
        if (button4 != null) {
            button4.setOnClickListener(onclick);
        }
        Button button5 = this.multiNextFrameButton;
        if (button5 != null) {
            button5.setOnClickListener(onclick);
        }
        Button button6 = this.singleSwitchFrameButton;
        if (button6 != null) {
            button6.setOnClickListener(onclick);
        }
        Button button7 = this.nextFrameButton;
        if (button7 != null) {
            button7.setOnClickListener(onclick);
        }
        // Remark buttons, reachable only through their public fields.
        Button button8 = this.singleRemarkButton;
        if (button8 != null) {
            button8.setOnClickListener(onclick);
        }
        Button button9 = this.multiRemarkButton;
        if (button9 != null) {
            button9.setOnClickListener(onclick);
        }
        // A tap on the empty state reaches the same handler, for example to retry.
        View view2 = this.emptyLayout;
        if (view2 != null) {
            view2.setOnClickListener(onclick);
        }
        View view3 = this.changeTypeView;
        if (view3 != null) {
            view3.setOnClickListener(onclick);
        }
        View view4 = this.singleChangeTypeView;
        if (view4 != null) {
            view4.setOnClickListener(onclick);
        }
    }

    /**
     * Delegates wholly to HttpClient.setSingleFrame, passing this object and the flag. Nothing in
     * this class reads or changes state for it.
     */
    @Override
    public void setSingleFrame(boolean isSingle) {
        HttpClient.setSingleFrame(this, isSingle);
    }

    /**
     * Always returns null, so callers going through the interface must check the result before
     * use.
     */
    @Override
    public VideoSeekBarController getSeekBarController() {
        return null;
    }
}
