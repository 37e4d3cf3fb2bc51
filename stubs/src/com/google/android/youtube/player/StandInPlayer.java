// Stand-in for the outside YouTube player library (for running the app under Robolectric), not the library.
package com.google.android.youtube.player;

/**
 * The device's player: keeps the cued video, playing, fullscreen and flags, and reports changes to
 * the listeners. A test plays the viewer's part with play(), pause() and endVideo().
 */
public class StandInPlayer implements YouTubePlayer {
    private String cued_video_id;
    private boolean playing, fullscreen, released;
    private int control_flags;
    private OnFullscreenListener fullscreen_listener;
    private PlayerStateChangeListener state_listener;
    private PlaylistEventListener playlist_listener;

    @Override
    public void cueVideo(String videoId) {
        cued_video_id = videoId;
        playing = false;
        if (state_listener != null) {
            state_listener.onLoading();
            state_listener.onLoaded(videoId);
        }
    }

    @Override
    public void play() {
        if (cued_video_id != null && !playing) {
            playing = true;
            if (state_listener != null) {
                state_listener.onVideoStarted();
            }
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void release() {
        playing = false;
        released = true;
    }

    /**
     * The cued video plays to its end, which also ends the playlist.
     */
    public void endVideo() {
        playing = false;
        if (state_listener != null) {
            state_listener.onVideoEnded();
        }
        if (playlist_listener != null) {
            playlist_listener.onPlaylistEnded();
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreen_listener != null) {
                fullscreen_listener.onFullscreen(fullscreen);
            }
        }
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
        control_flags |= flag;
    }

    @Override
    public int getFullscreenControlFlags() {
        return control_flags;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        // no controls are drawn here
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreen_listener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        state_listener = listener;
    }

    @Override
    public void setPlaylistEventListener(PlaylistEventListener listener) {
        playlist_listener = listener;
    }

    public String getCuedVideoId() {
        return cued_video_id;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isReleased() {
        return released;
    }
}
