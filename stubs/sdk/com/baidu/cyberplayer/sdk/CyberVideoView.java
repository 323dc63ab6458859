// Stand-in for the player SDK: holds only the members the app calls, and plays through android.media.MediaPlayer.
package com.baidu.cyberplayer.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A video surface. Positions and durations are in milliseconds; the listeners get the
 * MediaPlayer's own callbacks, except that the first rendered frame is reported as info 904.
 */
public class CyberVideoView extends SurfaceView implements SurfaceHolder.Callback {
    /** One frame at 25 frames per second. */
    private static final int FRAME_MS = 40;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnErrorListener errorListener;

    public CyberVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
        mediaPlayer.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(mp,
                what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ? 904 : what, extra));
    }

    /** Loads the url and prepares it; the prepared listener hears when it can start. */
    public void setVideoPath(String url) {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stopPlayback() {
        mediaPlayer.stop();
    }

    public void seekTo(int ms) {
        mediaPlayer.seekTo(ms);
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    /** Shows the frame after the current one. */
    public void stepToNextFrame() {
        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + FRAME_MS);
    }

    public void muteOrUnmuteAudio(boolean mute) {
        mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void release() {
        mediaPlayer.release();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
        mediaPlayer.setOnErrorListener(listener);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }
}
