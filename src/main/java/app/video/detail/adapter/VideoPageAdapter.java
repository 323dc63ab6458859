/*
 * Shows one video page per list item in a RecyclerView, each page with its own player. Creation
 * and binding cast the adapter to VideoDetailActivity.VideoAdapter, the items to VideoPageInfo and
 * the context to VideoDetailActivity. Binding then reads the activity's ratio, single-frame mode
 * and current index.
 */
package app.video.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.sapi.util.SapiUtils;
import app.video.model.VideoPageInfo;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.ui.VideoDetailActivity;

import java.util.List;

/**
 * 视频分页适配器
 */
public abstract class VideoPageAdapter<T, K extends PageViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<T> items;

    public VideoPageAdapter(List<T> itemList) {
        this.items = itemList;
    }

    
    @Override
    public int getItemCount() {
        // A null list gives a count of zero, so nothing is bound.
        return items == null ? 0 : items.size();
    }

    
    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Saves the parent's context for the casts and inflation that follow.
        context = viewGroup.getContext();
        // Only works as VideoDetailActivity.VideoAdapter inside a VideoDetailActivity. Otherwise
        // these casts throw ClassCastException.
        VideoDetailActivity.VideoAdapter pageAdapter = (VideoDetailActivity.VideoAdapter) this;
        RecyclerView.ViewHolder holder = ((VideoDetailActivity) pageAdapter.context).new VideoViewHolder(
                LayoutInflater.from(pageAdapter.context).inflate(R.layout.video_item_page, null));
        // Inflating with a null parent drops the layout's own root parameters, so full-width,
        // content-high ones are set here.
        View itemView = holder.itemView;
        if (itemView != null) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PageViewHolder pageViewHolder = (PageViewHolder) viewHolder;
        T item = items.get(position);
        VideoDetailActivity.VideoAdapter pageAdapter = (VideoDetailActivity.VideoAdapter) this;
        VideoDetailActivity.VideoViewHolder holder = (VideoDetailActivity.VideoViewHolder) pageViewHolder;
        VideoPageInfo pageInfo = (VideoPageInfo) item;
        VideoDetailActivity activity = (VideoDetailActivity) pageAdapter.context;
        String ratio = activity.videoRatio;
        // 3:2 pages get a centered container 1.5 times as wide as it is high
        if (ratio != null && ratio.equals("3:2")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.detailContainer.getLayoutParams();
            // Height comes from the screen height, and width is 1.5 times that, truncated: a 1920
            // pixel screen gives 1920 high by 2880 wide.
            layoutParams.height = SapiUtils.getScreenHeight(activity);
            layoutParams.width = (int) (layoutParams.height * 1.5);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            // Any other ratio, or none, stretches the page itself to the list's height and leaves
            // the detail container's parameters untouched.
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.titleView.setBackgroundColor(Color.LTGRAY);
        holder.titleView.setTextColor(Color.DKGRAY);
        // Position 0 gets one fixed title, and every other position shares a second one.
        holder.titleView.setText(position == 0 ? "\u5f53\u524dA\u89c6\u9891" : "\u5f53\u524dB\u89c6\u9891");
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
        // between modes.
        holder.nextFrameButton.setVisibility(activity.singleFrame ? View.VISIBLE : View.INVISIBLE);
        // Every bound page loads its series before the index check, so the current page's player
        // has its source before play() is called below.
        holder.player.setVideoSeries(pageInfo);
        // Only the current position becomes the activity's player, gets the window set up and
        // starts playback. Binding any other position only loads its video.
        if (position == activity.index) {
            activity.player = holder.player;
            activity.applyPlayerWindow(activity.player);
            // The activity's listener is attached before play(), so it can receive events from the
            // start of playback.
            holder.player.getCallbacks().listener = activity.playerListener;
            holder.player.play();
        }
    }
}
