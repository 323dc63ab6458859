/*
 * Cache view that logs each window visibility change and hides itself while its window is not
 * visible.
 */
package app.video.evaluation.controller;

import android.content.Context;
import android.view.View;

import app.core.StatsReporter;
import app.ui.cache.CacheView;

public class VideoCacheView extends CacheView {
    public VideoCacheView(Context context) {
        super(context);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        StatsReporter.log("BdVideoNewCacheView", "onWindowVisibilityChanged(" + visibility + ')');
        // The view reappears only while the loading animation is running.
        if (visibility != View.VISIBLE) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            setVisibility(View.INVISIBLE);
        } else if (loadingDrawable.animator.isRunning()) {
            setVisibility(View.VISIBLE);
        }
        // The base class is called after this view sets its own visibility, so it sees the updated
        // state.
        super.onWindowVisibilityChanged(visibility);
    }
}
