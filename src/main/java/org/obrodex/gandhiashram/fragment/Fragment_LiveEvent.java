/*
 * Shows the current live video of a fixed YouTube channel in an embedded player, or a grid of past
 * videos when nothing is live. onCreateView builds the view once, because the retained instance
 * keeps rootView, and starts an Async_Search_Video for live videos with this fragment as its
 * listener. prepareRequest shows the progress bar and completedRequest parses the reply. A
 * non-empty live result creates a YouTubePlayerFragment whose initialization callback cues the
 * first video, while an empty live result repeats the search for completed videos, whose result
 * fills the grid. While shown, the activity's language spinner and audio button are hidden and any
 * playing background audio is paused.
 */
package org.obrodex.gandhiashram.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.adapter.Adapter_You_Tube_Video;
import org.obrodex.gandhiashram.controller.Constant;
import org.obrodex.gandhiashram.controller.StaticData;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.model.PublicVideo;
import org.obrodex.gandhiashram.util.Async_Search_Video;
import org.obrodex.gandhiashram.util.ServerResponseListener;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_LiveEvent extends Fragment implements View.OnClickListener, YouTubePlayer.OnInitializedListener,
        YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener, ServerResponseListener {

    public static String TAG = "live_event";

    private View rootView;
    private Context context;
    private YouTubePlayer player;
    /**
     * Holds which search is in flight, LIVE_VIDEO or COMPLETED_VIDEO. completedRequest uses it to
     * choose between the player and the grid, and to allow just one fallback search.
     */
    private String event_type;
    /**
     * Replaced by each parsed reply. The player reads element 0 of it once initialized.
     */
    private ArrayList<PublicVideo> publicVideos;

    private LinearLayout layout_loading;
    private ProgressBar progressBar;
    private GridView grid_past_videos;
    private LinearLayout layout_past_live;
    private static final String CHANNEL_ID = "UCQssUG3zFnLw4V4ksQHxYzw";


    public Fragment_LiveEvent() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        ((MainActivity) context).setTitle(new StaticData().getLangauageWiseMenu(new Data(context).getLanguage_id(), Place.LIVE_EVENT));
        // Because the instance is retained, the view and the search result persist, so the search
        // runs only on the first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_event, container, false);
            idMapping();
            event_type = Constant.LIVE_VIDEO;
            searchLiveEvent(Constant.LIVE_VIDEO);
        }
        return rootView;
    }

    private void searchLiveEvent(String type) {
        // Each call starts a new task with the channel id and the type as its parameters. Results
        // come back through this fragment's ServerResponseListener methods.
        Async_Search_Video async_search_video = new Async_Search_Video(1, context);
        async_search_video.setmServerResponseListener(this);
        async_search_video.execute(CHANNEL_ID, type);
    }

    private void idMapping() {
        ((MainActivity) context).setLanguageSpinnerVisibility(View.GONE);
        ((MainActivity) context).setAudioButtonVisibility(View.INVISIBLE);
        layout_loading = rootView.findViewById(R.id.layout_loading);
        progressBar = rootView.findViewById(R.id.progressBar);
        grid_past_videos = rootView.findViewById(R.id.grid_past_videos);
        layout_past_live = rootView.findViewById(R.id.layout_past_live);

    }

    private void initYoutubePlayer() {

        // The past-video grid is hidden while the player is shown.
        layout_past_live.setVisibility(View.GONE);
        YouTubePlayerFragment youTubePlayerFragment = new YouTubePlayerFragment();
        // The API key comes from a string resource. Initialization answers through
        // onInitializationSuccess or onInitializationFailure on this fragment.
        youTubePlayerFragment.initialize(getResources().getString(R.string.google_api), this);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // replace swaps a fresh player fragment into the container rather than adding a second
        // one.
        fragmentTransaction.replace(R.id.fragment_youtube_player, youTubePlayerFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // player stays null until initialization succeeds, for example when only the grid is
        // shown.
        if (player != null)
            player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).setLanguageSpinnerVisibility(View.GONE);
        ((MainActivity) context).setAudioButtonVisibility(View.INVISIBLE);
        // Pauses background audio so it does not play over the video, updating the audio button
        // and marking the audio as not playing.
        if(((MainActivity)context).IS_PLAYING_AUDIO){
            ((MainActivity) context).setAudioButtonSetting(true);
            ((MainActivity) context).pauseMusic();
            ((MainActivity)context).IS_PLAYING_AUDIO = false;
        }

    }

    @Override
    public void onDestroyView() {
        // Restores the spinner and audio button that idMapping and onResume hid.
        super.onDestroyView();
        ((MainActivity) context).setLanguageSpinnerVisibility(View.VISIBLE);
        ((MainActivity) context).setAudioButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

        player = youTubePlayer;
        // With the custom-layout flag the player leaves the fullscreen layout to the app, and
        // onFullscreen handles it.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener(this);
        player.setPlayerStateChangeListener(this);
        // cueVideo loads the first video ready to play without starting playback.
        player.cueVideo(publicVideos.get(0).getVideo_id());
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }

    @Override
    public void onFullscreen(boolean isFullScreen) {

        // Mirrors the player's fullscreen state onto the activity. Entering fullscreen hides the
        // action bar and sets the window flag, and leaving it restores both.
        if (isFullScreen) {
            ((MainActivity) context).action_bar.setVisibility(View.GONE);
            ((MainActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((MainActivity) context).action_bar.setVisibility(View.VISIBLE);
            ((MainActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(String videoId) {
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onVideoStarted() {
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
    }

    @Override
    public void prepareRequest(Object... params) {
        // Called as a search starts. completedRequest later hides layout_loading, which contains
        // this bar.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void completedRequest(JSONObject json) {
        try {
            // The "error" field selects the branch, and code 1 carries the video list in "data".
            // Code 0, like a reply that cannot be read, only hides the loading indicator. Other
            // codes fall through with nothing changed.
            int errorCode = json.getInt("error");
            switch (errorCode) {
                case 1:
                    // data is compared with the literal strings "null" and "[]" before parsing, so
                    // an absent or empty list goes to the fallback branch.
                    if (!json.getString("data").equalsIgnoreCase("null") && !json.getString("data").equalsIgnoreCase("[]")) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the ArrayList<PublicVideo> element type that erasure
                        // would otherwise lose.
                        publicVideos = gson.fromJson(json.getString("data"), new TypeToken<ArrayList<PublicVideo>>() {
                        }.getType());
                        // A completed-video reply, or a live reply that parsed to null, fills the
                        // grid instead of starting the player.
                        if (event_type.equalsIgnoreCase(Constant.LIVE_VIDEO) && publicVideos != null) {
                            initYoutubePlayer();
                        } else {
                            initList();
                        }
                        layout_loading.setVisibility(View.GONE);
                    } else {
                        layout_loading.setVisibility(View.GONE);
                        // no live event found: fall back to the completed videos
                        if (event_type.equalsIgnoreCase(Constant.LIVE_VIDEO)) {
                            layout_loading.setVisibility(View.VISIBLE);
                            event_type = Constant.COMPLETED_VIDEO;
                            searchLiveEvent(Constant.COMPLETED_VIDEO);
                        } else {
                            layout_past_live.setVisibility(View.GONE);
                        }
                        Log.e("Empty", String.valueOf(true));
                    }
                    break;
                case 0:
                    layout_loading.setVisibility(View.GONE);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            layout_loading.setVisibility(View.GONE);
        }
    }

    private void initList() {

        // A null or empty list leaves the grid hidden.
        if (publicVideos != null) {
            if (publicVideos.size() > 0) {
                layout_past_live.setVisibility(View.VISIBLE);
                grid_past_videos.setAdapter(new Adapter_You_Tube_Video(context, publicVideos));

            }
        }
    }

    @Override
    public void goBackground(Object... params) {

    }
}
