/*
 * Series player with only a ControlCallback layer that rewinds to the start when playback
 * completes and ignores buffer updates.
 */
package app.video.series;

import android.content.Context;

import app.player.layer.ControlCallback;

public class CachePlayer extends SeriesVideoPlayer {
    public CachePlayer(String key) {
        super(key);
    }

    @Override
    public void initLayers(Context context) {
        addLayer(new ControlCallback());
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Runs after the parent's completion handling, so the position is reset to 0 last.
        seekTo(0);
    }

    @Override
    public void onBufferUpdate(int percent) {
    }
}
