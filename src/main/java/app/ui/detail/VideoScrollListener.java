/*
 * Keeps playback in step with a paged video list as the user swipes. On each scroll-state change,
 * the snapped page's player becomes the activity's current player. While settling, that player's
 * position is stored and the player is suspended. When the list comes to rest on a new index,
 * brightness is chosen from the player's kernel, its play state is toggled, the stored position is
 * sought and the window is set up. The activity's player, index and position fields carry this
 * state between events.
 */
package app.ui.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.sapi.util.SapiUtils;
import app.core.media.player.kernel.KernelSession;

import com.baidu.lingjing.app.ui.VideoDetailActivity;

public class VideoScrollListener extends RecyclerView.OnScrollListener {

    public final VideoDetailActivity activity;

    public VideoScrollListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // The snap view is read at every state change, so the player saved and suspended while
        // settling is whichever page the snap helper picks at that moment.
        View view = activity.snapHelper.findSnapView(activity.layoutManager);
        VideoDetailActivity.VideoViewHolder viewHolder =
                (VideoDetailActivity.VideoViewHolder) recyclerView.getChildViewHolder(view);

        activity.player = viewHolder.player;

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                int currentIndex = recyclerView.getChildAdapterPosition(view);

                // An idle event on the same index only records that index again.
                if (activity.index != currentIndex && activity.player != null) {
                    KernelSession kernelSession = activity.player.kernelSession;
                    // Only the name HDRVideoKernel gets brightness 1.0; any other name, including
                    // EmptyKernel for a missing session, passes -1.
                    String kernel = kernelSession == null ? "EmptyKernel" : kernelSession.kernel.getName();
                    if ("HDRVideoKernel".equals(kernel)) {
                        SapiUtils.setScreenBrightness(activity, 1.0F);
                    } else {
                        SapiUtils.setScreenBrightness(activity, -1.0F);
                    }
                    if (activity.player.isPlaying()) {
                        activity.player.pause();
                    } else {
                        activity.player.play();
                    }
                    activity.player.seekTo(activity.position);
                    // The new page's player gets the window set up, full screen and its back button.
                    activity.applyPlayerWindow(activity.player);
                }
                activity.index = currentIndex;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (activity.player != null) {
                    activity.position = activity.player.getPosition();
                    activity.player.suspend();
                }
                break;
            default:
                break;
        }


    }
}
