/*
 * Shows playback position and duration labels beside a thumb seek bar inflated from a layout, and
 * acts as that bar's change listener, forwarding touch-start, touch-stop and progress events to
 * one optional SeekBarListener. Each progress change, from the user or from code, also rewrites
 * the position label through setPosition. setDuration sets the bar's maximum, and setPosition
 * reads that maximum to choose between minute and hour formats, so calling setDuration first keeps
 * position text consistent. The int values are formatted as whole seconds.
 */
package app.ui.seekbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.view.BdTextProgressView;
import com.baidu.lingjing.app.view.BdThumbSeekBar;

import java.util.Arrays;
import java.util.Locale;

public class SeekBarView extends FrameLayout implements BdThumbSeekBar.OnSeekBarChangeListener {
    public BdTextProgressView progressView;
    public BdTextProgressView durationView;
    public BdThumbSeekBar seekBar;
    public boolean seeking;
    public SeekBarListener seekBarListener;

    /**
     * Inflation happens here, so the child views exist before any setter touches them.
     */
    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public interface SeekBarListener {
        void onStartTrackingTouch(BdThumbSeekBar seekBar);

        void onStopTrackingTouch(BdThumbSeekBar seekBar);

        void onProgressChanged(BdThumbSeekBar seekBar, int progress, boolean fromUser);
    }

    @Override
    public void onProgressChanged(BdThumbSeekBar aBdSeekBar, int progress, boolean fromUser) {
        // The label is updated before forwarding, so the listener runs with the new position text
        // already shown.
        setPosition(progress);
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(aBdSeekBar, progress, fromUser);
        }
    }

    public void initView() {
        // Passing this as root attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.bd_layer_seek_bar, this);
        View findViewById = findViewById(R.id.main_progress_text);
        setMProgressView((BdTextProgressView) findViewById);
        View findViewById2 = findViewById(R.id.main_duration_text);
        durationView = (BdTextProgressView) findViewById2;
        View findViewById3 = findViewById(R.id.main_view_seekbar);
        BdThumbSeekBar thumbSeekBar = (BdThumbSeekBar) findViewById3;
        this.seekBar = thumbSeekBar;
        thumbSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onStartTrackingTouch(BdThumbSeekBar aBdSeekBar) {
        // seeking is true while a touch is being tracked and becomes false once it stops.
        this.seeking = true;
        if (seekBarListener != null) {
            seekBarListener.onStartTrackingTouch(aBdSeekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(BdThumbSeekBar aBdSeekBar) {
        this.seeking = false;
        if (seekBarListener != null) {
            seekBarListener.onStopTrackingTouch(aBdSeekBar);
        }
    }

    public final void setDuration(int timeMs) {
        BdThumbSeekBar thumbSeekBar = this.seekBar;
        // The raw value becomes the bar's maximum, so setPosition and setBufferingPosition must
        // pass values in the same unit.
        thumbSeekBar.setMax(timeMs);
        String formatTimeStr;
        if (timeMs < 0) {
            formatTimeStr = "";
        } else {
            int totalSeconds = timeMs;
            // Values are split as seconds: 3725 gives hours 1, minutes 2, seconds 5 and the text
            // 01:02:05, while 125 gives 02:05.
            int hours = totalSeconds / 3600;
            int minutes = (totalSeconds % 3600) / 60;
            int seconds = totalSeconds % 60;
            if (hours == 0) {
                // A fixed US locale keeps the digits ASCII whatever the device locale is.
                Locale locale = Locale.US;
                String format = "%02d:%02d";
                formatTimeStr = String.format(locale, format, Arrays.copyOf(new Object[]{minutes, seconds}, 2));
            } else {
                Locale locale2 = Locale.US;
                String format2 = "%02d:%02d:%02d";
                formatTimeStr = String.format(locale2, format2, Arrays.copyOf(new Object[]{hours, minutes, seconds}, 3));
            }
        }
        // true ^ isEmpty equals !isEmpty, so a negative duration leaves the previous label text in
        // place.
        if (true ^ TextUtils.isEmpty(formatTimeStr)) {
            BdTextProgressView bdTextProgressView = this.durationView;
            bdTextProgressView.setPositionText(formatTimeStr);
        }
    }

    public final void setBufferingPosition(int pos) {
        BdThumbSeekBar thumbSeekBar = this.seekBar;
        thumbSeekBar.setBufferingProgress(pos);
    }

    public final void setPosition(int timeMs) {
        String formatTimeStr;
        BdThumbSeekBar thumbSeekBar = this.seekBar;
        thumbSeekBar.setProgress(timeMs);
        BdThumbSeekBar seekBar2 = this.seekBar;
        // Once the maximum reaches an hour, the position always shows hours
        boolean max = seekBar2.getMax() >= 3600.0f;
        if (timeMs < 0) {
            formatTimeStr = "";
        } else {
            int totalSeconds = timeMs;
            int hours = totalSeconds / 3600;
            int minutes = (totalSeconds % 3600) / 60;
            int seconds = totalSeconds % 60;
            // With a maximum of 4000, position 65 shows 00:01:05, while with a maximum of 3000 it
            // shows 01:05, so the label keeps one width across a long item.
            if (hours == 0 && !max) {
                Locale locale = Locale.US;
                String format = "%02d:%02d";
                formatTimeStr = String.format(locale, format, Arrays.copyOf(new Object[]{minutes, seconds}, 2));
            } else {
                Locale locale2 = Locale.US;
                String format2 = "%02d:%02d:%02d";
                formatTimeStr = String.format(locale2, format2, Arrays.copyOf(new Object[]{hours, minutes, seconds}, 3));
            }
        }
        // A negative position still sets the bar but leaves the label showing its previous text.
        if (!TextUtils.isEmpty(formatTimeStr)) {
            BdTextProgressView mProgressView = getMProgressView();
            mProgressView.setPositionText(formatTimeStr);
        }
    }

    public final BdTextProgressView getMProgressView() {
        BdTextProgressView bdTextProgressView = this.progressView;
        return bdTextProgressView;
    }

    public final void setMProgressView(BdTextProgressView bdTextProgressView) {
        this.progressView = bdTextProgressView;
    }

    /**
     * Lets a caller set the flag outside touch tracking; the touch callbacks overwrite it on the
     * next start or stop.
     */
    public final void setSeeking(boolean z) {
        this.seeking = z;
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops all forwarding.
     */
    public final void setSeekBarHolderListener(SeekBarListener seekBarHolderListener) {
        this.seekBarListener = seekBarHolderListener;
    }
}
