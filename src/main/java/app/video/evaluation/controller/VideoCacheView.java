package app.video.evaluation.controller;

import android.content.Context;

import app.core.StatsReporter;
import app.ui.cache.CacheView;

public class VideoCacheView extends CacheView {
    public VideoCacheView(Context context) {
        super(context);
    }

    @Override
    public void onWindowVisibilityChanged(int i) {
        StatsReporter.log("BdVideoNewCacheView", "onWindowVisibilityChanged(" + i + ')');
        // 0 is VISIBLE and 4 is INVISIBLE. The view reappears only while the loading animation is
        // running.
        if (i != 0) {
            setVisibility(4);
        } else if (loadingDrawable.animator.isRunning()) {
            setVisibility(0);
        }
        super.onWindowVisibilityChanged(i);
    }
}
