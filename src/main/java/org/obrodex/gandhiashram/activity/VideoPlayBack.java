/*
 * Plays one YouTube video passed in as a parcelable under "public_video". onCreate reads it, binds
 * the player view and starts initialization with the API key from resources.
 * onInitializationSuccess keeps the player, registers this activity for state-change, playlist and
 * fullscreen events, turns fullscreen on and cues the video unless the player was restored.
 * Fullscreen and orientation follow each other both ways: onFullscreen locks or frees orientation,
 * while onConfigurationChanged sets fullscreen from orientation. isPlaying decides whether play()
 * is called again after these changes, and Back pauses and releases the player before closing.
 */
package org.obrodex.gandhiashram.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.controller.YouTubeFailureRecoveryActivity;
import org.obrodex.gandhiashram.model.PublicVideo;

/**
 * Implements four YouTube listener interfaces; only the callbacks that track fullscreen, playing
 * state and watch count have bodies.
 */
public class VideoPlayBack extends YouTubeFailureRecoveryActivity implements YouTubePlayer.PlaybackEventListener,
        YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaylistEventListener {

    private YouTubePlayer player;
    private YouTubePlayerView playerView;
    /**
     * Mirrors the last fullscreen callback; doLayout() reads it to size the view.
     */
    private boolean fullscreen = false;

    /**
     * Taken from the intent in onCreate; it supplies the id to cue and the watch count raised when
     * the playlist ends.
     */
    private PublicVideo playlistVideo;

    /**
     * Set by onPlaying() and cleared by onPaused(); layout and orientation handlers call play()
     * again only while it is true.
     */
    private boolean isPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window-feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play_back);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            playlistVideo = bundle.getParcelable("public_video");
        }

        idMapping();
        setDetails();
    }


    private void setDetails() {

    }

    private void idMapping() {
        playerView = findViewById(R.id.player);
        playerView.setClipToPadding(false);
        playerView.onConfigurationChanged(new Configuration());
        // Initialization is asynchronous and the player field is assigned only in
        // onInitializationSuccess, so the doLayout() call just below still sees a null player.
        playerView.initialize(getResources().getString(R.string.google_api), this);
        doLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        this.player.setPlayerStateChangeListener(this);
        this.player.setPlaylistEventListener(this);
        this.player.setOnFullscreenListener(this);
        player.setFullscreen(true);
        // onConfigurationChanged() acts while this flag is among the player's flags.
        this.player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        // A restored player keeps its earlier video, so cueing again is skipped; cueVideo loads
        // the video without starting playback.
        if (!wasRestored) {
            this.player.cueVideo(playlistVideo.getVideo_id());
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape, fullscreen is forced only while the always-fullscreen-in-landscape control
        // flag is still set; any other orientation always leaves fullscreen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((player.getFullscreenControlFlags() & YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE) != 0) {
                player.setFullscreen(true);
                if (isPlaying) {
                    player.play();
                }
            }
            // set fullscreen
        } else {
            player.setFullscreen(false);
            if (isPlaying) {
                player.play();
            }
            // cancel fullscreen
        }
    }

    /**
     * Only the fullscreen state changes the size params, to match parent in both directions;
     * playback then resumes if a player exists and was playing.
     */
    private void doLayout() {
        LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();
        if (fullscreen) {
            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        if (player != null) {
            if (isPlaying) {
                player.play();

            }
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        doLayout();
        if (isFullscreen) {
            player.setFullscreen(true);
            // Entering fullscreen locks the screen to landscape, and leaving it hands orientation
            // back to the system.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            player.setFullscreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onPlaying() {
        isPlaying = true;
    }

    @Override
    public void onPaused() {
        isPlaying = false;
    }

    @Override
    public void onBackPressed() {
        // Back goes through releasePlayerAndGoBack() so the player is paused and released before the
        // activity closes.
        releasePlayerAndGoBack();
    }

    public void releasePlayerAndGoBack() {
        // the player is only set once initialization succeeded
        if (player != null) {
            player.pause();
            player.release();
        }
        // Calls the superclass directly, because this class's onBackPressed() would call back into
        // this method.
        super.onBackPressed();
    }

    @Override
    public void onPlaylistEnded() {
        // The count is stored as text and may hold thousands separators: "1,234" is parsed as
        // 1234, raised to 1235 and stored back as "1235" without a comma.
        String sWatchCount = playlistVideo.getNo_of_watch();
        int iWatchCount = Integer.parseInt(sWatchCount.replace(",", ""));
        iWatchCount++;
        playlistVideo.setNo_of_watch(String.valueOf(iWatchCount));
    }


    @Override
    public void onAdStarted() {

    }

    @Override
    public void onBuffering(boolean isBuffering) {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {

    }

    @Override
    public void onLoaded(String videoId) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPrevious() {

    }

    @Override
    public void onSeekTo(int newPositionMillis) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    public void onVideoStarted() {

    }
}
