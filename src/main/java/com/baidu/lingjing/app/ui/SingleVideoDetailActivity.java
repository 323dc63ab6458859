/*
 * Shows one video full screen on top of PlayerBaseActivity. initViews reads the video, its
 * segment, the start position, the size, the ratio and the single-frame and playing flags from the
 * intent extras, and bindPlayer and the event listener later read those fields. bindPlayer
 * switches the player to full screen, picks the orientation from the video size, and sets a back
 * callback that returns the current position and playing state as the activity result.
 */
package com.baidu.lingjing.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.net.client.HttpClient;
import app.sapi.util.SapiUtils;
import app.ui.detail.PlayerClickListener;
import app.ui.detail.player.PlayerBaseActivity;
import app.video.model.VideoPageInfo;
import app.video.model.VideoSegment;
import app.video.series.SeriesVideoPlayer;
import app.video.series.StandardPlayer;
import app.videoplayer.callback.NoOpPlayerListener;
import app.videoplayer.callback.VideoPlayerCallback;

import com.baidu.lingjing.app.R;

import org.greenrobot.eventbus.EventBus;

public class SingleVideoDetailActivity extends PlayerBaseActivity {
    public Button nextFrameButton;
    /**
     * Boxed flags filled from getBoolean in initViews, which yields false when a key is absent.
     */
    public Boolean singleFrame;
    public Boolean playing;
    public int videoWidth;
    public int videoHeight;
    public String videoRatio = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_video_detail;
    }

    @Override
    public ViewGroup getContainer() {
        return createFrameLayout();
    }

    @Override
    public void initViews() {
        Bundle bundle = getIntent().getExtras();
        VideoPageInfo videoPageInfo = (VideoPageInfo) bundle.getSerializable("video_entity");
        VideoSegment videoEntityExt = (VideoSegment) bundle.getSerializable("mVideoEntity_Ext");
        // The start position is read as a long and narrowed to int when the player seeks.
        long pos = bundle.getLong("pos");
        HttpClient.attachExtInfo(videoPageInfo, videoEntityExt);
        videoWidth = bundle.getInt("video_width");
        videoHeight = bundle.getInt("video_height");
        videoRatio = bundle.getString("video_ratio");
        singleFrame = bundle.getBoolean("is_single_frame");
        playing = bundle.getBoolean("is_playing");

        this.playbackSource = videoPageInfo;

        // For a 3:2 video the container height becomes the screen height and the width 1.5 times
        // that; a 1080-pixel screen height gives a width of 1620.
        if (videoRatio != null && videoRatio.equals("3:2")) {
            FrameLayout frameLayout = createFrameLayout();
            // The cast assumes the container sits inside a LinearLayoutCompat parent; the size is
            // changed in place on its existing params object.
            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.height = SapiUtils.getScreenHeight(this);
            layoutParams.width = (int) (layoutParams.height * 1.5);
        }

        nextFrameButton = (Button) findViewById(R.id.single_video_detail_next_frame_btn);
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when
        // single-frame mode is off.
        nextFrameButton.setVisibility(singleFrame ? View.VISIBLE : View.INVISIBLE);
        nextFrameButton.setOnClickListener(new PlayerClickListener(this));
        player.seekTo((int) pos);
    }

    @Override
    public void bindPlayer() {
        super.bindPlayer();

        if (player != null && videoRatio != null && videoRatio.equals("3:2")) {
            // A 3:2 video is given display mode 0, matching the widened container that initViews
            // sets up.
            player.setDisplayMode(0);
        }

        // The player's back button reports the current position and playing state through
        // setResult before finishing, so the caller can resume from the same point.
        player.getCallbacks().setCallback(new VideoPlayerCallback() {
            @Override
            public void onBackClick() {
                Intent intent = new Intent();
                intent.putExtra("pos", player.getPosition());
                intent.putExtra("is_playing", player.isPlaying());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Routes player events to playerListener, which applies the pause rule on event 904.
        player.getCallbacks().listener = playerListener;

        // Full-screen state is sampled before setFullScreen(true), so the window flag and
        // orientation change only when the player was not already full screen.
        boolean enterFullScreen = !player.isFullScreen();
        player.setFullScreen(true);
        if (enterFullScreen) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attributes);

            // Portrait only when both sizes are known and height is at least width: 720x1280 or
            // 1000x1000 give portrait, while 1920x1080 or an unknown 0x0 give landscape.
            boolean isPortrait = videoWidth > 0 && videoHeight > 0 && videoHeight >= videoWidth;
            if (isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public SeriesVideoPlayer createPlayer() {
        return new StandardPlayer();
    }

    @Override
    public void onBackPressed() {
        // System back finishes without calling setResult; only the player's own back button hands
        // the position back.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public NoOpPlayerListener playerListener = new NoOpPlayerListener() {
        @Override
        public void onPlayerEvent(int what, int extra) {
            switch (what) {
                case 904:
                    // On event 904 playback pauses if the screen is in single-frame mode or the
                    // caller was not playing when it launched this screen.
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    public FrameLayout createFrameLayout() {
        // getContainer and the 3:2 sizing both resolve this same view by id rather than creating a
        // new layout.
        return (FrameLayout) findViewById(R.id.video_sigle_detail_view);
    }
}
