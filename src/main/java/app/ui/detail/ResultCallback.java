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
        data.putExtra("pos", holder.player.getPosition());
        data.putExtra("is_playing", holder.player.isPlaying());
        // The caller reads the extras "pos" and "is_playing".
        holder.activity.setResult(Activity.RESULT_OK, data);
        holder.activity.finish();
    }
}
