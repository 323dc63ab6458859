/*
 * Builds the player seek bar on first access and forwards released positions to a callback. The
 * factory makes a SeekBarProgressView, gives it a fixed id and registers the controller as its
 * listener. It also sets match-parent width, a converted 35 height and equal converted 3 side
 * margins. The lazy holder uses LazyThreadSafetyMode.NONE, which has no locking, so getSeekBarView
 * should be called from one thread. The controller and the view refer to each other, and the view
 * holds the given context.
 */
package app.video.evaluation.controller;

import android.content.Context;
import android.view.ViewGroup;

import kotlin.LazyKt;
import app.sapi.util.SapiUtils;
import app.ui.seekbar.SeekBarView;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.view.BdThumbSeekBar;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Owns a lazily built seek bar. When the user releases the bar, it passes the current progress to
 * progressCallback.
 */
public final class VideoSeekBarController implements SeekBarView.SeekBarListener {
    /**
     * While null, releases of the bar are ignored; assign it to receive progress values.
     */
    public Function1<? super Integer, Unit> progressCallback;
    /**
     * Kotlin lazy holder that runs SeekBarViewFactory once, on the first getValue.
     */
    public final Lazy seekBarView$delegate;

    public VideoSeekBarController(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.seekBarView$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new SeekBarViewFactory(context, this));
    }

    /**
     * The first call builds the view; later calls return the same instance.
     */
    public final SeekBarProgressView getSeekBarView() {
        return (SeekBarProgressView) this.seekBarView$delegate.getValue();
    }

    @Override
    public void onProgressChanged(BdThumbSeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStartTrackingTouch(BdThumbSeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(BdThumbSeekBar seekBar) {
        Unit result;
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        Function1<? super Integer, Unit> callback = this.progressCallback;
        if (callback == null) {
            result = null;
        } else {
            // Progress is reported once, where the touch is released. Changes during the drag
            // are not passed on.
            result = callback.invoke(Integer.valueOf(seekBar.getProgress()));
        }
    }

    // Builds the seek bar lazily and registers the controller as its listener.
    public static final class SeekBarViewFactory extends Lambda<SeekBarProgressView> implements Function0<SeekBarProgressView> {
        public final Context context;
        public final VideoSeekBarController controller;

        public SeekBarViewFactory(Context context, VideoSeekBarController videoSeekBarController) {
            // 0 is the lambda arity, matching Function0 which takes no arguments.
            super(0);
            this.context = context;
            this.controller = videoSeekBarController;
        }

        @Override
        public SeekBarProgressView invoke() {
            // The constructor ignores the null attributes and the flag value 2.
            SeekBarProgressView seekBarProgressView = new SeekBarProgressView(this.context, null, 2);
            VideoSeekBarController videoSeekBarController = this.controller;
            // The fixed id lets the view be found by R.id.bdvideoplayer_seekbar.
            seekBarProgressView.setId(R.id.bdvideoplayer_seekbar);
            seekBarProgressView.setSeekBarHolderListener(videoSeekBarController);
            int dipToPxFromView = SapiUtils.dipToPxFromView(seekBarProgressView, 3.0f);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for the width; the height uses the
            // converted 35 value.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(-1, SapiUtils.dipToPxFromView(seekBarProgressView, 35.0f));
            // The same converted value is used for both side margins, so the bar stays centred.
            marginLayoutParams.leftMargin = dipToPxFromView;
            marginLayoutParams.rightMargin = dipToPxFromView;
            seekBarProgressView.setLayoutParams(marginLayoutParams);
            return seekBarProgressView;
        }
    }
}
