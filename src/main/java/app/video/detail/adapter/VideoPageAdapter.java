package app.video.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.video.model.VideoPageInfo;

import lib.util.HttpClient;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.ui.VideoDetailActivity;

import java.util.List;

/**
 * 视频分页适配器
 */
public abstract class VideoPageAdapter<T, K extends PageViewHolder>
        extends RecyclerView.g_2 {
    /**
     * Taken from the parent on every view creation and used for inflating.
     */
    public Context context;
    public List<T> items;

    public VideoPageAdapter(List<T> itemList) {
        this.items = itemList;
    }

    
    @Override
    public int a() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    
    @Override
    public RecyclerView.c0
    e(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        // Only works as VideoDetailActivity.PageAdapter. With any other subclass, this cast throws
        // ClassCastException.
        VideoDetailActivity.PageAdapter pageAdapter = (VideoDetailActivity.PageAdapter) this;
        RecyclerView.c0 holder = pageAdapter.this$0.new PageHolder(
                LayoutInflater.from(pageAdapter.context).inflate(R.layout.video_item_page, null));
        View itemView = holder.a;
        if (itemView != null) {
            // The item is inflated without a parent, so it gets explicit params: full width,
            // wrap-content height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        }
        return holder;
    }

    
    @Override
    public void d(RecyclerView.c0 k, int i) {
        PageViewHolder pageViewHolder = (PageViewHolder) k;
        T item = items.get(i);
        VideoDetailActivity.PageAdapter pageAdapter = (VideoDetailActivity.PageAdapter) this;
        VideoDetailActivity.PageHolder holder = (VideoDetailActivity.PageHolder) pageViewHolder;
        VideoPageInfo pageInfo = (VideoPageInfo) item;
        VideoDetailActivity activity = pageAdapter.this$0;
        String ratio = activity.ratio;
        // 3:2 pages get a centered container 1.5 times as wide as it is high
        if (ratio != null && ratio.equals("3:2")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.videoContainer.getLayoutParams();
            // Width is 1.5 times the screen height. For example, height 1080 gives width 1620.
            layoutParams.height = HttpClient.getScreenHeight(activity);
            layoutParams.width = (int) (layoutParams.height * 1.5);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            holder.a.getLayoutParams().height = -1;
        }
        holder.labelView.setBackgroundColor(-3355444);
        holder.labelView.setTextColor(-12303292);
        // Position 0 gets the A label and every other position gets the B label.
        holder.labelView.setText(i == 0 ? "\u5f53\u524dA\u89c6\u9891" : "\u5f53\u524dB\u89c6\u9891");
        holder.actionButton.setVisibility(activity.buttonVisible ? View.VISIBLE : View.INVISIBLE);
        holder.playerView.bindData(pageInfo);
        // Only the current position attaches the shared player and starts playback. Binding any
        // other position only shows data.
        if (i == activity.currentPosition) {
            activity.currentPlayerView = holder.playerView;
            activity.attachPlayer(activity.currentPlayerView);
            holder.playerView.getPlayConfig().option = activity.playOption;
            holder.playerView.startPlay();
        }
    }
}
