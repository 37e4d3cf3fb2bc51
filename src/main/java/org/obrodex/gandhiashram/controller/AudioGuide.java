/*
 * Plays a place's audio clip, downloading it first when it is not yet stored locally. setPlace
 * chooses the path: a stored file goes straight to startPlaying, otherwise an AudioManager task
 * downloads it. That task reports back through audioDownloadStarted, audioDownloadProgress and
 * audioDownloadFinish, and the last of these starts playback. Every method shares the one
 * MediaPlayer in mPlayer, which is released and set to null on stop, completion, error and
 * destroy, so each control method checks it for null first. The audio button and language spinner
 * are handed in from outside, while the progress views are looked up when a download starts or
 * playback is prepared.
 */
package org.obrodex.gandhiashram.controller;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.IOException;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.AudioManager;
import org.obrodex.gandhiashram.util.MediaManager;

public class AudioGuide extends AppCompatActivity implements MediaPlayer.OnErrorListener, AudioManager.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    CircularProgressBar circularProgressBar;
    TextView textProgressBar;
    private AppCompatSpinner spinner_language;
    /**
     * Playback position in milliseconds, saved by pauseMusic and sought to by resumeMusic; it
     * stays 0 until the first pause.
     */
    private int pausedPosition = 0;

    MediaPlayer mPlayer;
    Place place;
    AudioManager audioManager;
    boolean isPlaying = false;
    ProgressBar progressBar;
    private ImageView btn_audio;
    /**
     * Set from outside; onResume resumes playback only while it is true.
     */
    public boolean IS_PLAYING_AUDIO = false;


    public boolean new_sound = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startPlaying releases this player before creating the one it plays, so this instance
        // never receives a data source.
        mPlayer = new MediaPlayer();

    }

    public void setPlace(Place place) {
        this.place = place;
        String audio_url = place.getClientPlaceAudioUrl();
        Log.e("place_audio",audio_url);
        // The same URL is the key for the local file and the download source. A download runs
        // asynchronously, so on that branch playback begins only later, from audioDownloadFinish.
        if (AudioManager.isAudioExist(audio_url)) {
            startPlaying(audio_url);
        } else {
            audioManager = new AudioManager();
            audioManager.setUrl(audio_url);
            audioManager.setCallback(this);
            audioManager.setCurrentPlace(place);
            audioManager.execute();
        }
    }

    public void checkAudioAvailable(Place place){
        this.place = place;
        // With place null the condition is false and the play icon is shown; btn_audio must
        // already have been set through setAudioButton or this throws.
        if (this.place!=null&&!AudioManager.isAudioExist(place.getClientPlaceAudioUrl())) {
            btn_audio.setImageResource(R.drawable.btn_download);
        }
        else btn_audio.setImageResource(R.drawable.btn_play);
    }

    private void startPlaying(String audioUrl) {
        Log.e("AUDIO",audioUrl);
        // The previous player, from onCreate or an earlier clip, is released before it is replaced.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            // The local path is the internal audio directory plus the file name derived from the
            // URL, the same pair the error log below prints. An IOException is only logged,
            // leaving the player without a source.
            mPlayer.setDataSource(MediaManager.getInternalAudioDirectory() + MediaManager.getFilename(audioUrl));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPlayer.setOnErrorListener(this);


        if (mPlayer != null) {
            try {
                if (mPlayer.isPlaying()) {
                    stopMusic();
                }
                // prepare is synchronous and throws if the player has no usable source; any
                // exception is logged and the listeners below are still attached.
                mPlayer.prepare();
                mPlayer.setOnPreparedListener(this);
            } catch (Exception e) {
                Log.e("Audio Exception", MediaManager.getInternalAudioDirectory() + ": Filename:" + MediaManager.getFilename(audioUrl));
                e.printStackTrace();
            }
        }


        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);


    }
    public void pauseMusic() {
        if (mPlayer != null) {
            mPlayer.pause();
            pausedPosition = mPlayer.getCurrentPosition();
        }
    }

    public void resumeMusic() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            // Seeking to the saved position restores where pauseMusic left off; with no earlier
            // pause this starts from 0.
            mPlayer.seekTo(pausedPosition);
            mPlayer.start();
        }
    }

    public void stopMusic() {
        if (mPlayer != null) {
            // A released player cannot be reused, so nulling it turns pause, resume and stop into
            // no-ops until startPlaying builds a new one.
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
            isPlaying = false;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMusic();
        isPlaying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the public flag decides here, and isPlaying becomes true even when resumeMusic
        // found no player.
        if (IS_PLAYING_AUDIO) {
            resumeMusic();
            isPlaying = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isPlaying = false;
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }
    }

    @Override
    public void audioDownloadProgress(int progress) {
        // Both progress views are looked up in audioDownloadStarted, which must run first or these
        // fields are null.
        circularProgressBar.setProgress(progress);
        progressBar.setProgress(progress);
    }

    @Override
    public void audioDownloadFinish(Place place, String fileName) {
        circularProgressBar.setProgress(0);
        circularProgressBar.setVisibility(View.GONE);
        btn_audio.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        textProgressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Playback starts only when a file name came back and the finished download belongs to the
        // place currently held, so a download that ends after the place changed is not played.
        if (fileName != null)
            if (this.place != null)
                if (this.place.getPlace_id() == place.getPlace_id())
                    startPlaying(place.getClientPlaceAudioUrl());
    }

    @Override
    public void audioDownloadStarted(String url) {
        progressBar = findViewById(R.id.progressBar);
        textProgressBar = findViewById(R.id.textProgressBar);
        circularProgressBar = findViewById(R.id.circularprogressbar);
        // btn_audio and spinner_language must be supplied through setAudioButton and setSpinner
        // before a download starts. The language spinner stays disabled from here on.
        spinner_language.setEnabled(false);

        circularProgressBar.setProgress(0);
        circularProgressBar.setVisibility(View.VISIBLE);
        btn_audio.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setAudioButton(ImageView btn_audio) {
        this.btn_audio = btn_audio;
    }

    public void setSpinner(AppCompatSpinner spinner_language) {
        this.spinner_language = spinner_language;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Completion releases the player, so playing again needs another setPlace.
        stopMusic();

    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                mPlayer = null;
            }
        }
        isPlaying = false;
        // Returning false makes MediaPlayer call the completion listener next, whose stopMusic
        // then finds mPlayer already null.
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer player) {
        mPlayer.setLooping(false);
        mPlayer.setVolume(1.0f, 1.0f);
        mPlayer.start();
        isPlaying = true;
        // The views are looked up again because playing a stored file never passes through
        // audioDownloadStarted.
        progressBar = findViewById(R.id.progressBar);
        textProgressBar = findViewById(R.id.textProgressBar);
        circularProgressBar = findViewById(R.id.circularprogressbar);
        progressBar.setProgress(0);
        textProgressBar.setText("");
        circularProgressBar.setVisibility(View.GONE);
        textProgressBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        btn_audio.setVisibility(View.VISIBLE);

    }
}
