package app.ui.detail;

import android.app.Activity;
import android.content.Intent;

import app.videoplayer.callback.VideoPlayerCallback;

import com.baidu.lingjing.app.ui.VideoDetailActivity;

/**
 * When the back control is tapped, returns the player's position and started state to the caller
 * and closes the activity.
 */
public class ResultCallback extends VideoPlayerCallback {

    public final VideoDetailActivity.VideoViewHolder holder;

    public ResultCallback(VideoDetailActivity.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBackClick() {
        Intent data = new Intent();
        VideoDetailActivity.VideoViewHolder viewHolder = holder;
        data.putExtra("pos", viewHolder.player.getPosition());
        data.putExtra("is_playing", viewHolder.player.isPlaying());
        // The caller reads the extras "pos" and "is_playing".
        viewHolder.activity.setResult(Activity.RESULT_OK, data);
        viewHolder.activity.finish();
    }
}
