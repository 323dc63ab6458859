/*
 * Click handler for the single-video detail screen that calls stepFrame on the activity's current
 * player on each click, and does nothing while that player field is null.
 */
package app.ui.detail;

import android.view.View;

import app.video.series.SeriesVideoPlayer;

import com.baidu.lingjing.app.ui.SingleVideoDetailActivity;

public class PlayerClickListener implements android.view.View.OnClickListener {

    public final SingleVideoDetailActivity activity;

    public PlayerClickListener(SingleVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SeriesVideoPlayer player = activity.player;
        if (player != null) {
            player.stepFrame();
        }
    }
}
