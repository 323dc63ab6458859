package vendor.sdk.media.player.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Run (posted) after leaving fullscreen: the activity's window shows the status bar again and the
 * decor view the system bars.
 */
public class UiVisibilityRestorer implements Runnable {
    public final View decorView;
    public final Activity activity;

    public UiVisibilityRestorer(View decorView, Activity activity) {
        this.decorView = decorView;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
