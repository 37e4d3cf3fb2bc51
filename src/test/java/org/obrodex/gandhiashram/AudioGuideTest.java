/*
 * Checks the audio guide button on the main screen. The first tap on a place downloads its audio
 * while a progress ring shows, then the player starts, and later taps pause and resume it. The
 * place spinner is locked while audio plays and unlocked while it is paused. A second test covers
 * a place without audio, a download that completes after the visitor has moved on, and cached
 * audio that plays as soon as its place opens.
 */
package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.util.MediaManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

public class AudioGuideTest extends AppTestBase {
    /**
     * The create listener fills this list with every player the app builds, so its last entry is
     * the player in use.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private String path;

    /** The main screen, with the host's player knowing the downloaded audio file. */
    private MainActivity start() {
        MainActivity main = openMain("English");
        path = MediaManager.getInternalAudioDirectory() + "tone.wav";
        // Registers a 5000 ms clip for the file path so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return main;
    }


    private State lastState() {
        // This throws if no player exists yet, which is why the wait in the first test checks for
        // a non-empty list first.
        return players.get(players.size() - 1).getState();
    }

    @Test
    public void downloadsThenPlaysPausesAndResumes() {
        MainActivity main = start();
        drawerTap(main, 66);
        ImageView audio = main.findViewById(R.id.btn_audio);
        View spinner = main.findViewById(R.id.spinner_for_places);
        View progress = main.findViewById(R.id.circularprogressbar);
        // Before any download, the button shows the download icon.
        assertEquals(R.drawable.btn_download, shadowOf(audio.getDrawable()).getCreatedFromResId());
        audio.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, audio.getVisibility());
        assertFalse(spinner.isEnabled());
        // The download runs in the background, so the looper is driven until a player exists and
        // has reached STARTED.
        waitFor(() -> !players.isEmpty() && lastState() == State.STARTED);
        // The saved file must have exactly the server file's length.
        assertEquals(new File("stubs/server/data/media/tone.wav").length(), new File(path).length());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertFalse(spinner.isEnabled());
        audio.performClick();
        assertEquals(State.PAUSED, lastState());
        // Pausing unlocks the spinner, and resuming locks it again.
        assertTrue(spinner.isEnabled());
        audio.performClick();
        assertEquals(State.STARTED, lastState());
        assertFalse(spinner.isEnabled());
    }

    @Test
    public void noAudioDialogLateDownloadAndCachedAudio() {
        MainActivity main = start();
        View audio = main.findViewById(R.id.btn_audio);
        drawerTap(main, 69);
        audio.performClick();
        assertEquals(app.getString(R.string.sorry_no_audio_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the download finishes only after the visitor has moved on to a place without audio
        List<Runnable> downloads = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so the download can be completed after the
        // visitor has changed places.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        drawerTap(main, 66);
        audio.performClick();
        drawerTap(main, 69);
        // Running the queued tasks does the download work, and idling the looper then delivers
        // their results on the main thread.
        downloads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(path).isFile());
        // No player is created, because the current place has no audio when the download
        // completes.
        assertTrue(players.isEmpty());

        // audio mode is still on: the next place's cached audio plays at once
        drawerTap(main, 67);
        assertEquals(View.GONE, main.findViewById(R.id.circularprogressbar).getVisibility());
        // Exactly one player is built, and it starts without showing the progress ring.
        assertEquals(1, players.size());
        assertEquals(State.STARTED, lastState());
    }
}
