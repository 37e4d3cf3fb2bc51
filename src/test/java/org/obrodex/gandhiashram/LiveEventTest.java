/*
 * Tests the live-events page of the main activity, reading the YouTube player state through
 * StandInPlayer. When the test server reports a live video, it is cued in the player fragment and
 * any playing place audio is paused. Otherwise completed videos fill a grid of past videos, and
 * with no videos at all the section stays hidden. Tapping a past video starts VideoPlayBack, which
 * plays full screen in landscape, sets the watch count when a video ends and releases the player
 * on back.
 */
package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.activity.VideoPlayBack;
import org.obrodex.gandhiashram.fragment.Fragment_LiveEvent;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.model.PublicVideo;
import org.obrodex.gandhiashram.util.MediaManager;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class LiveEventTest extends AppTestBase {


    /** The live-event screen with its grid of past videos filled. */
    private GridView pastVideos(MainActivity main) {
        // The grid gets children only after the server's video list has been fetched and bound, so
        // the wait makes the returned grid ready to read.
        drawerTap(main, Place.LIVE_EVENT);
        GridView grid = main.findViewById(R.id.grid_past_videos);
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void liveVideoIsCuedAndAudioPaused() {
        server.setLive("charkhaDay2");
        MainActivity main = openMain("English");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Robolectric's ShadowMediaPlayer needs media info for a data source before it can play
        // it. Here the tone file lasts 5000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaManager.getInternalAudioDirectory() + "tone.wav"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Records every player the app creates, so the last entry is the one started by the audio
        // button.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Place 66's page has the audio button used below.
        drawerTap(main, 66);
        ImageView audio = main.findViewById(R.id.btn_audio);
        audio.performClick();
        waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);

        drawerTap(main, Place.LIVE_EVENT);
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_youtube_player) instanceof YouTubePlayerFragment);
        StandInPlayer player = ((YouTubePlayerFragment) main.getFragmentManager().findFragmentById(R.id.fragment_youtube_player)).getPlayer();
        // The live id set on the server is cued in the embedded player rather than played.
        assertEquals("charkhaDay2", player.getCuedVideoId());
        assertEquals(View.GONE, main.findViewById(R.id.layout_past_live).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_loading).getVisibility());
        // Opening the live page paused the place audio and put the play icon back on its button.
        assertFalse(players.get(players.size() - 1).isReallyPlaying());
        assertEquals(R.drawable.btn_play, shadowOf(audio.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void completedVideosFillTheGrid() {
        MainActivity main = openMain("English");
        GridView grid = pastVideos(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_past_live).getVisibility());
        // The server's two completed videos, with titles in this order.
        assertEquals(2, grid.getChildCount());
        assertEquals("Morning prayer", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Charkha day", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.iv_thumbnail);
        waitFor(() -> thumbnail.getDrawable() != null);
        // No live video was set, so the player fragment is never added.
        assertNull(main.getFragmentManager().findFragmentById(R.id.fragment_youtube_player));
    }

    @Test
    public void noVideosLeaveTheSectionHidden() throws Exception {
        MainActivity main = openMain("English");
        server.stop(); // the searches fail: no videos at all
        drawerTap(main, Place.LIVE_EVENT);
        View loading = main.findViewById(R.id.layout_loading);
        // Loading is hidden once the failed searches return. Idling the looper then runs any work
        // still posted before the section's visibility is read.
        waitFor(() -> loading.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.layout_past_live).getVisibility());
        assertNull(main.getFragmentManager().findFragmentById(R.id.fragment_youtube_player));
        // a reply whose error field is 0 leaves the screen as it is
        ((Fragment_LiveEvent) main.getFragmentManager().findFragmentByTag(Fragment_LiveEvent.TAG)).completedRequest(new JSONObject("{\"error\":0}"));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void pastVideoPlaysFullScreenAndCountsAWatch() {
        MainActivity main = openMain("English");
        // The first grid item is the morning prayer video. Clicking it starts VideoPlayBack, which
        // the test then brings up.
        pastVideos(main).getChildAt(0).performClick();
        VideoPlayBack playBack = runActivity(VideoPlayBack.class);
        YouTubePlayerView view = playBack.findViewById(R.id.player);
        waitFor(() -> view.getPlayer() != null);
        StandInPlayer player = view.getPlayer();
        // Read from the activity's intent; after the video ends its watch count is expected to
        // read 1235.
        PublicVideo video = playBack.getIntent().getParcelableExtra("public_video");
        assertEquals("prayerMeet1", player.getCuedVideoId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, playBack.getRequestedOrientation());
        assertTrue((playBack.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Playing and then ending the video is what triggers the watch count update checked next.
        player.play();
        player.endVideo();
        assertEquals("1235", video.getNo_of_watch());
        // Played again so back has a playing video to stop. Back must pause it, release the player
        // and finish the activity.
        player.play();
        playBack.onBackPressed();
        assertFalse(player.isPlaying());
        assertTrue(player.isReleased());
        assertTrue(playBack.isFinishing());
    }
}
