/*
 * Pages vertically between up to two videos, one page at a time. start packs the videos, their
 * segments, the start position, page index, size, ratio and flags into extras and launches the
 * screen for a result with request code 2. onCreate attaches a PagerSnapHelper to a vertical
 * RecyclerView, keeps only videos that have a non-empty URL, and scrolls to the given index. Each
 * view holder builds its own StandardPlayer, records it in pagePlayers, seeks it to the shared
 * start position and attaches it to its page container. The activity-level player field drives the
 * next-frame buttons, the pause on event 904, the pause in onPause and the window setup in
 * onResume, and onDestroy releases it and each page player exactly once.
 */
package com.baidu.lingjing.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.net.client.HttpClient;
import app.ui.detail.ResultCallback;
import app.ui.detail.VideoScrollListener;
import app.video.detail.adapter.PageViewHolder;
import app.video.detail.adapter.VideoPageAdapter;
import app.video.model.VideoPageInfo;
import app.video.model.VideoSegment;
import app.video.series.StandardPlayer;
import app.videoplayer.callback.NoOpPlayerListener;

import com.baidu.lingjing.app.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends Activity {
    /**
     * Holds zero, one or two videos, in launch order, after the URL filter in onCreate.
     */
    public List<VideoPageInfo> videoList;

    public int videoWidth;
    public int videoHeight;

    /**
     * Start position from the extras; every page's player seeks to it when its holder is created.
     */
    public int position;
    /**
     * Page to scroll to, counted within the filtered list.
     */
    public int index;
    public String videoRatio = "";

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public VideoAdapter adapter;
    public VideoPageInfo videoEntity;
    public VideoPageInfo videoEntity2;
    public VideoSegment videoEntityExt;
    public VideoSegment videoEntity2Ext;
    public PagerSnapHelper snapHelper;
    public StandardPlayer player;
    public Boolean singleFrame;
    public Boolean playing;
    /** Every page's own player, released at destroy. */
    public final List<StandardPlayer> pagePlayers = new ArrayList<>();


    /**
     * context must be an Activity because of the cast below, and playing and isSingleFrame must be
     * non-null because putBoolean unboxes them.
     */
    public static void start(Context context, VideoPageInfo videoEntity, VideoPageInfo videoEntity2, VideoSegment videoEntityExt,
                             VideoSegment videoEntity2_Ext, int position, int videoWidth, int videoHeight, String videoRatio, Boolean playing, Boolean isSingleFrame, int index) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mVideoEntity", videoEntity);
        bundle.putSerializable("mVideoEntity2", videoEntity2);
        bundle.putSerializable("mVideoEntity_Ext", videoEntityExt);
        bundle.putSerializable("mVideoEntity2_Ext", videoEntity2_Ext);
        bundle.putInt("pos", position);
        bundle.putInt("index", index);
        bundle.putInt("video_width", videoWidth);
        bundle.putInt("video_height", videoHeight);
        bundle.putString("video_ratio", videoRatio);
        bundle.putBoolean("is_playing", playing);
        bundle.putBoolean("is_single_frame", isSingleFrame);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Sets the window to full screen and the orientation on every call, even when player is null;
     * only the full-screen flag and the 3:2 display mode depend on the player. Portrait is chosen
     * only when both sizes are known and height is at least width, so 1080x1920 gives portrait and
     * 0x0 gives landscape.
     */
    public final void applyPlayerWindow(StandardPlayer player) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(attributes);
        if (player != null) {
            player.setFullScreen(true);
        }
        int width = videoWidth;
        int height = videoHeight;
        boolean isPortrait = width > 0 && height > 0 && height >= width;
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (player != null && videoRatio != null && videoRatio.equals("3:2")) {
            player.setDisplayMode(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        snapHelper = new PagerSnapHelper();
        recyclerView = (RecyclerView) findViewById(R.id.vide_detail_page);
        snapHelper.attachToRecyclerView(recyclerView);
        // videoList is still null at this point; the adapter's items are replaced once the list
        // has been built from the extras.
        adapter = new VideoAdapter(videoList);
        layoutManager = new LinearLayoutManager(VideoDetailActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        Bundle bundle = getIntent().getExtras();
        videoEntity = (VideoPageInfo) bundle.getSerializable("mVideoEntity");
        videoEntity2 = (VideoPageInfo) bundle.getSerializable("mVideoEntity2");
        videoEntityExt = (VideoSegment) bundle.getSerializable("mVideoEntity_Ext");
        videoEntity2Ext = (VideoSegment) bundle.getSerializable("mVideoEntity2_Ext");

        videoList = new ArrayList<>();
        HttpClient.attachExtInfo(videoEntity, videoEntityExt);
        // A video is kept only if it is non-null and has a non-empty URL, so a missing first video
        // moves the second one to page 0.
        boolean isEntity1Ready = videoEntity != null && !TextUtils.isEmpty(videoEntity.getUrl());
        if (isEntity1Ready) {
            videoList.add(videoEntity);
        }
        HttpClient.attachExtInfo(videoEntity2, videoEntity2Ext);
        boolean isEntity2Ready = videoEntity2 != null && !TextUtils.isEmpty(videoEntity2.getUrl());
        if (isEntity2Ready) {
            videoList.add(videoEntity2);
        }

        position = bundle.getInt("pos");
        index = bundle.getInt("index");

        videoWidth = bundle.getInt("video_width");
        videoHeight = bundle.getInt("video_height");
        videoRatio = bundle.getString("video_ratio");
        singleFrame = bundle.getBoolean("is_single_frame");
        playing = bundle.getBoolean("is_playing");

        if (adapter.items == null) {
            adapter.items = new ArrayList<>();
        }
        // Hands the filtered list to the adapter and refreshes it before scrolling, so
        // scrollToPosition sees the final item count.
        adapter.items = videoList == null ? new ArrayList<>() : videoList;
        adapter.notifyDataSetChanged();
        // index is applied to the filtered list; if the first video was dropped, index 1 points
        // past the only remaining page.
        recyclerView.scrollToPosition(index);
        // The scroll listener is given the activity itself, so it can reach the activity's fields
        // and players.
        recyclerView.addOnScrollListener(new VideoScrollListener(this));
    }

    public class VideoAdapter extends VideoPageAdapter<VideoPageInfo, VideoViewHolder> {
        public VideoAdapter(List<VideoPageInfo> list) {
            super(list);
        }
    }

    public class VideoViewHolder extends PageViewHolder {
        /**
         * Explicit handle to the enclosing activity, reachable from code outside the inner class.
         */
        public final VideoDetailActivity activity = VideoDetailActivity.this;
        public View rootView;
        public FrameLayout detailContainer;
        public TextView titleView;
        public Button nextFrameButton;
        public StandardPlayer player;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.detailContainer = (FrameLayout) itemView.findViewById(R.id.video_detail_view);
            this.titleView = (TextView) itemView.findViewById(R.id.video_detail_title);
            this.nextFrameButton = (Button) itemView.findViewById(R.id.video_detail_next_frame_btn);

            // A player is created for each view holder, not each bound item, so the number of
            // players follows the number of holders the RecyclerView inflates.
            player = new StandardPlayer();
            // Recording the player here is what lets onDestroy release it; players not in this
            // list are not released by that loop.
            pagePlayers.add(player);
            player.seekTo(VideoDetailActivity.this.position);
            // The result callback gets this holder.
            player.getCallbacks().setCallback(new ResultCallback(this));
            player.attachToContainer(detailContainer);
            nextFrameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // steps the activity's current player, not this holder's
                    if (VideoDetailActivity.this.player != null) {
                        VideoDetailActivity.this.player.stepFrame();
                    }
                }
            });
        }
    }

    /**
     * On event 904 the activity-level player pauses if single-frame mode is on or the caller was
     * not playing at launch.
     */
    public NoOpPlayerListener playerListener = new NoOpPlayerListener() {
        @Override
        public void onPlayerEvent(int what, int extra) {
            switch (what) {
                case 904:
                    if (player != null && (singleFrame || !playing)) {
                        player.pause();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the activity-level player, then every other page's own player.
        if (player != null) {
            player.releasePlayer();
        }
        for (StandardPlayer pagePlayer : pagePlayers) {
            // The identity check skips the activity-level player when it is also in the list, so
            // it is released only once.
            if (pagePlayer != player) {
                pagePlayer.releasePlayer();
            }
        }
        // Drops this activity from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a player that is currently playing; a null or already paused player is left
        // as it is.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the full-screen window, orientation and display mode on each resume, including
        // the first one after onCreate.
        applyPlayerWindow(player);
    }
}
