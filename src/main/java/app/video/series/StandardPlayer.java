/*
 * Series player with the full layer stack and a no-argument constructor that passes an empty key;
 * buffer updates are ignored.
 */
package app.video.series;

import android.content.Context;

import app.player.layer.ControlCallback;
import app.player.layer.ControlPanelLayer;
import app.player.layer.GestureLayer;
import app.player.layer.ReplayLayer;

public class StandardPlayer extends SeriesVideoPlayer {
    public StandardPlayer() {
        this("");
    }

    public StandardPlayer(String key) {
        super(key);
    }

    @Override
    public void initLayers(Context context) {
        // Layers are added in this order, gesture layer first and replay layer last.
        addLayer(new GestureLayer());
        addLayer(new ControlCallback());
        addLayer(new ControlPanelLayer());
        addLayer(new ReplayLayer());
    }

    @Override
    public void onBufferUpdate(int percent) {
    }
}
