/*
 * Runs the app's main screen. It has a top bar with menu, home, back, audio, notification and
 * language controls, a side drawer of places, and one frame where page fragments are swapped in.
 * Startup finds the views, wires the listeners, asks for place data, fills the drawer and shows
 * the map page. It then opens any place or notification page that the launching intent names.
 * Drawer taps, intent extras, setDetail and addFragment all replace the frame's content, and each
 * of these paths first stops audio through the inherited playback code. Playback state lives in
 * the inherited IS_PLAYING_AUDIO and new_sound flags, which the audio button, the completion
 * callback and place changes all read and rewrite.
 */
package org.obrodex.gandhiashram.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.adapter.Adapter_Drawer;
import org.obrodex.gandhiashram.adapter.Adapter_Language;
import org.obrodex.gandhiashram.adapter.Adapter_Social;
import org.obrodex.gandhiashram.async.PlaceService;
import org.obrodex.gandhiashram.controller.AudioGuide;
import org.obrodex.gandhiashram.controller.BeaconApplication;
import org.obrodex.gandhiashram.controller.Constant;
import org.obrodex.gandhiashram.controller.SocialApp;
import org.obrodex.gandhiashram.controller.StaticData;
import org.obrodex.gandhiashram.fcm.MyFirebaseMessagingService;
import org.obrodex.gandhiashram.fragment.Fragment_Feedback_Form;
import org.obrodex.gandhiashram.fragment.Fragment_Gallery;
import org.obrodex.gandhiashram.fragment.Fragment_LiveEvent;
import org.obrodex.gandhiashram.fragment.Fragment_Locate;
import org.obrodex.gandhiashram.fragment.Fragment_Map;
import org.obrodex.gandhiashram.fragment.Fragment_Notifications;
import org.obrodex.gandhiashram.fragment.Fragment_Place_Detail;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Language;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.model.Social;
import org.obrodex.gandhiashram.model.User;
import org.obrodex.gandhiashram.util.BeaconHandler;
import org.obrodex.gandhiashram.util.DB;
import org.obrodex.gandhiashram.util.General;
import org.obrodex.gandhiashram.util.MediaManager;

/**
 * Extends AudioGuide for playback. It handles its own view clicks, drawer item clicks, language
 * spinner selections and beacon permission results.
 */
public class MainActivity extends AudioGuide implements View.OnClickListener, ListView.OnItemClickListener, AdapterView.OnItemSelectedListener, BeaconHandler.PermissionListener {
    private DrawerLayout mDrawerLayout;
    public ImageView iv_menu;
    private ListView mDrawerList;
    public ImageView iv_back;
    public ImageView iv_home;
    public ImageView btn_audio;
    /**
     * The place most recently passed to setCurrentSelectedPlace. The audio button only ever plays
     * this place, and it stays null until a page sets it, so until then the button does nothing.
     */
    private Place selected_place;
    /**
     * Static, like the title view, so other classes can reach the bar without an activity
     * reference. idMappings reassigns both each time an instance is created.
     */
    public static LinearLayout action_bar;
    private AppCompatSpinner spinner_language;
    public static TextView txt_title_custom_action_bar;
    ProgressBar progressBar;
    /**
     * Drawer entries built by prepareDrawer: the database menu places, with generated entries
     * placed before the last one.
     */
    ArrayList<Place> places;
    private RelativeLayout iv_notification;
    CircularProgressBar circularProgressBar;
    /**
     * Set only when initBeacon finds the application not yet subscribed, and null otherwise, which
     * is why every use is null-checked.
     */
    private BeaconHandler beaconHandler;
    RelativeLayout relative_layout_audio, relative_layout_language_spinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // idMappings must run before setOnclickListeners, setLanguageSpinner and prepareDrawer,
        // because all three use the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        idMappings();
        setOnclickListeners();
        loadLanguage(new Data(this).getLanguage_id());
        prepareDrawer();
        // The map is committed first as the default page. A restored fragment or an intent-driven
        // page further down replaces it.
        loadDefaultMapFragment();
        // On the very first launch this can finish and restart the activity; see
        // setLanguageSpinner.
        setLanguageSpinner();
        initBeacon();
        PlaceService.createProgress(this);
        if (savedInstanceState != null) {
            IS_PLAYING_AUDIO = savedInstanceState.getBoolean("audio_state");
            Fragment fragment = getFragmentManager().getFragment(savedInstanceState, "savedFragment");
            if (fragment != null)
                addFragment(fragment, false);

        }
        if (getIntent().getExtras() != null) {
            // Defaults to 3 when the extra is absent. Only the two event types checked below open
            // the notification list.
            int notification_Type = getIntent().getIntExtra("notification_type", 3);
            int place_id = getIntent().getExtras().getInt("place_id");
            boolean auto_play_audio = getIntent().getExtras().getBoolean("auto_play");
            // A place_id of 0, which is also what Bundle.getInt returns for a missing key, means
            // there is no place page to open. For example, place_id 7 with TYPE_EVENT first
            // commits the detail page with a back-stack entry, then the notification list replaces
            // it without one.
            if (place_id != 0) {
                setDetail(place_id, auto_play_audio);
            }
            if (notification_Type == MyFirebaseMessagingService.TYPE_EVENT) {
                addFragment(new Fragment_Notifications(), false);
            } else if (notification_Type == MyFirebaseMessagingService.TYPE_LIVE_EVENT) {
                addFragment(new Fragment_Notifications(), false);
            }
        }
    }

    private void initBeacon() {
        // Skips setup when the application already holds a subscription. beaconHandler then stays
        // null, so onStop and the result callbacks here leave that subscription alone.
        if (!BeaconApplication.getInstance().isSubscribed()) {
            beaconHandler = BeaconHandler.getInstance().withContext(this).addPermissionListener("MainActivity", this).subscribeBeacon();
            BeaconApplication.getInstance().setMonitoringActivity(this);
        }
    }

    private void loadDefaultMapFragment() {
        android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Committed with Fragment_Map.TAG and no back-stack entry, so back on the map falls
        // through to the default activity behaviour in onBackPressed.
        fragmentTransaction.replace(R.id.frame_layout, new Fragment_Map(), Fragment_Map.TAG);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (beaconHandler != null) {
            // Unsubscribes each time the activity leaves the screen, but only if this instance
            // subscribed.
            beaconHandler.unSubscribe();
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted whenever the activity stops.
        manager.cancelAll();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Holds the current orientation while the activity is paused; onResume forces landscape
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        super.onCompletion(mediaPlayer);
        // Marks the next audio tap as a fresh start, so after a track ends onClick calls setPlace
        // instead of resuming.
        new_sound = true;
        IS_PLAYING_AUDIO = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setLanguageSpinner() {
        spinner_language.setAdapter(new Adapter_Language(this, new Data(this).getLanguageData()));
        spinner_language.setOnItemSelectedListener(this);
        // Setting the selection fires onItemSelected, which reloads data only when the chosen
        // language differs from the stored one.
        spinner_language.setSelection(new Data(this).getLanguageSpinnerPosition());
        // Only on the first launch: the flag is cleared and the activity restarts with the same
        // intent. The next onCreate sees the flag already false, which stops this from looping.
        if (new Data(this).isFirstTime()) {
            new Data(this).setFirstTimeLoading(false);
            finish();
            startActivity(getIntent());
        }
    }

    private void idMappings() {
        mDrawerList = findViewById(R.id.listView_drawer);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        action_bar = findViewById(R.id.topmenu);
        iv_menu = findViewById(R.id.iv_menu);
        relative_layout_language_spinner = findViewById(R.id.relative_layout_language_spinner);
        iv_home = findViewById(R.id.iv_home);
        iv_back = findViewById(R.id.iv_back);
        iv_notification = findViewById(R.id.iv_notification);
        relative_layout_audio = findViewById(R.id.relative_layout_audio);
        relative_layout_language_spinner = findViewById(R.id.relative_layout_language_spinner);
        btn_audio = findViewById(R.id.btn_audio);
        // These inherited setters give the audio button and language spinner to the base playback
        // code.
        setAudioButton(btn_audio);
        spinner_language = findViewById(R.id.spinner_for_places);
        setSpinner(spinner_language);
        progressBar = findViewById(R.id.progressBar);
        circularProgressBar = findViewById(R.id.circularprogressbar);
        txt_title_custom_action_bar = findViewById(R.id.txt_title_custom_action_bar);
        // A TextView must be selected for a marquee to scroll, if its layout asks for marquee
        // ellipsizing.
        txt_title_custom_action_bar.setSelected(true);
        showSocialMenu();
    }


    private void setOnclickListeners() {
        iv_menu.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_audio.setOnClickListener(this);
        iv_notification.setOnClickListener(this);
    }


    @Override
    public void stopMusic() {
        super.stopMusic();
        // Every stop puts back the play icon and re-enables the language spinner.
        setAudioButtonSetting(true);
    }

    @Override
    public void pauseMusic() {
        super.pauseMusic();
        setAudioButtonSetting(true);
    }

    public void setDetail(int place_id, boolean auto_play) {
        // On the UI thread this runs at once. From another thread it is queued, so it may run
        // after the stopMusic below.
        runOnUiThread(() -> MainActivity.this.toggleMediaPlayerState());
        stopMusic();
        // Records the open place id; addFragment resets it to 0 for pages that are not places.
        new User(this).setActivePagePlaceID(place_id);
        android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        Fragment fragment = new Fragment_Place_Detail();
        Bundle args = new Bundle();
        args.putInt("place_id", place_id);
        // Drawer taps pass false here. Only the launching intent can ask the detail page to start
        // audio by itself.
        args.putBoolean("auto_play", auto_play);
        fragment.setArguments(args);
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
        fragmentTransaction.replace(R.id.frame_layout, fragment, Fragment_Place_Detail.TAG);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * General page switch. It stops audio, clears the active place id to 0 and replaces the frame
     * without a tag, so the page cannot be looked up by tag later. addToBackStack decides whether
     * back can return to the previous page.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        toggleMediaPlayerState();
        stopMusic();
        new User(this).setActivePagePlaceID(0);
        android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
        fragmentTransaction.replace(R.id.frame_layout, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    private void prepareDrawer() {
        // Loads the menu under id 65 in the stored language, the same id that loadLanguage sends
        // to the place service.
        places = new DB(this).getMenuWisePlaces(65, new Data(this).getLanguage_id());
        // Generated entries go before the last item, so the last item stays last. For example,
        // with five database places they are inserted at index 4. An empty list gets none and the
        // drawer stays empty.
        if (places.size() > 0) {
            places.addAll(places.size() - 1, StaticData.getInstance().generateDummyPlaces(this));
        }
        Adapter_Drawer adapter_drawer = new Adapter_Drawer(this, places);
        mDrawerList.setAdapter(adapter_drawer);
        mDrawerList.setOnItemClickListener(this);
        mDrawerLayout = findViewById(R.id.drawer_layout);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Special ids open fixed pages or links; any other id is a real place and goes through
        // selectItem.
        Place place = (Place) mDrawerList.getAdapter().getItem(position);
        int place_id = place.getPlace_id();
        if (place_id == Place.LOCATION) {
            toggleMediaPlayerState();
            // The location page is the only one placed on the androidx support fragment manager;
            // the others use the platform manager. That is why home and back pop both stacks.
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment_Locate fragment = new Fragment_Locate();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
            fragmentTransaction.replace(R.id.frame_layout, fragment, Fragment_Locate.TAG);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // After the switch, an open drawer is closed; if the drawer is already closed, the
            // default back action runs instead.
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
            else
                super.onBackPressed();
        } else if (place_id == Place.FEEDBACK) {
            toggleMediaPlayerState();
            android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment_Feedback_Form fragment = new Fragment_Feedback_Form();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
            fragmentTransaction.replace(R.id.frame_layout, fragment, Fragment_Feedback_Form.TAG);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
            else
                super.onBackPressed();
        } else if (place_id == Place.NOTIFICATION) {
            toggleMediaPlayerState();
            android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment_Notifications fragment = new Fragment_Notifications();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
            fragmentTransaction.replace(R.id.frame_layout, fragment, Fragment_Notifications.TAG);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
            else
                super.onBackPressed();
        } else if (place_id == Place.LIVE_EVENT) {
            toggleMediaPlayerState();
            android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment_LiveEvent fragment = new Fragment_LiveEvent();
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
            fragmentTransaction.replace(R.id.frame_layout, fragment, Fragment_LiveEvent.TAG);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
            else
                super.onBackPressed();
        } else if (place_id == Place.PRIVACY_POLICY) {
            toggleMediaPlayerState();
            // Opens the policy page outside the app and leaves the drawer as it is.
            perfromPrivacyPolicyIntent();
        } else if (place_id == Place.VIRTUAL_TOUR) {
            toggleMediaPlayerState();
            // Opens the URL stored as this entry's image URL in an external viewer through an
            // ACTION_VIEW intent.
            performViewIntent(new StaticData().getPlace(place_id, this).getFile_place_image_url());
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                mDrawerLayout.closeDrawer(Gravity.START);
            else
                super.onBackPressed();
        } else {
            selectItem(place_id);
        }
    }


    private void selectItem(int place_id) {
        // Drawer taps never auto-play, so the place opens with audio stopped.
        setDetail(place_id, false);
        if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_audio:

                // Audio plays only when a place is selected and both its audio URL and the file
                // name MediaManager derives from it are non-empty.
                if (selected_place != null && !selected_place.getClientPlaceAudioUrl().isEmpty() && !MediaManager.getFilename(selected_place.getClientPlaceAudioUrl()).isEmpty()) {

                    // The button has three states. After a new place or a finished track it starts
                    // from the beginning via setPlace; while playing it pauses; otherwise it
                    // resumes. IS_PLAYING_AUDIO chooses between the last two.
                    if (new_sound) {
                        new_sound = false;
                        setPlace(selected_place);
                        setAudioButtonSetting(false);
                        IS_PLAYING_AUDIO = true;
                    } else if (IS_PLAYING_AUDIO) {
                        setAudioButtonSetting(true);
                        pauseMusic();
                        IS_PLAYING_AUDIO = false;

                    } else {
                        setAudioButtonSetting(false);
                        resumeMusic();
                        IS_PLAYING_AUDIO = true;
                    }
                } else {
                    // Without usable audio a dialog says so, except on the contact page. With no
                    // place selected the tap does nothing.
                    if (selected_place != null && selected_place.getPlace_id() != Place.CONTACT_US) {
                        General.dialogOk(MainActivity.this, R.drawable.ic_alert, getResources().getString(R.string.sorry_no_audio_available), getResources().getString(R.string.ok));
                    }
                }
                break;

            case R.id.iv_home:
                // Home does nothing while the map is showing. Otherwise the whole back stack, the
                // support manager's (location page) too, is popped, inclusive, before the map is
                // put back, so back cannot return to an earlier page. commitAllowingStateLoss lets
                // this work even after the state has been saved.
                if (!Fragment_Map.isVisible) {
                    new_sound = true;
                    getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, new Fragment_Map(), Fragment_Map.TAG);
                    fragmentTransaction.commitAllowingStateLoss();
                    toggleMediaPlayerState();
                    setAudioButtonVisibility(View.VISIBLE);
                    stopMusic();
                }
                break;

            case R.id.iv_back:
                // The on-screen back arrow follows the same path as the system back key.
                onBackPressed();
                break;
            case R.id.iv_menu:
                if (mDrawerLayout.isDrawerOpen(Gravity.START))
                    mDrawerLayout.closeDrawer(Gravity.START);
                else
                    mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.iv_notification:
                // Unlike the intent path in onCreate, this adds a back-stack entry.
                addFragment(new Fragment_Notifications(), true);
                break;
        }
    }

    /**
     * true shows the play icon and enables the language spinner. false shows the pause icon and
     * disables the spinner, so the language cannot change during playback.
     */
    public void setAudioButtonSetting(boolean showPlay) {
        if (showPlay) {
            btn_audio.setImageResource(R.drawable.btn_play);
            spinner_language.setEnabled(true);
        } else {
            btn_audio.setImageResource(R.drawable.btn_pause);
            spinner_language.setEnabled(false);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Runs on every selection, including the one setLanguageSpinner makes at startup, so
        // playing audio stops even when the language stays the same.
        toggleMediaPlayerState();
        stopMusic();
        checkAudioAvailable(selected_place);
        Log.e("Langauge_id", "-" + ((Language) spinner_language.getSelectedItem()).getLanguage_id());
        // Only a real change stores the new id, requests place data again, rebuilds the drawer and
        // redraws the visible page.
        if (new Data(this).getLanguage_id() != ((Language) spinner_language.getSelectedItem()).getLanguage_id()) {
            new Data(MainActivity.this).setLanguage_id(((Language) spinner_language.getSelectedItem()).getLanguage_id());
            loadLanguage(new Data(this).getLanguage_id());
            prepareDrawer();
            Fragment fragment = getVisibleFragment();
            if (fragment != null) {
                android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // With reordering off, the detach and attach run as two ordered steps, so the
                    // fragment's view is torn down and rebuilt in the new language.
                    fragmentTransaction.setReorderingAllowed(false);
                }
                fragmentTransaction.detach(fragment).attach(fragment).commit();
                setLanguageSpinnerVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void toggleMediaPlayerState() {
        // Acts only while audio is flagged as playing. It stops the track and marks the next tap
        // as a fresh start, and leaves IS_PLAYING_AUDIO set.
        if (IS_PLAYING_AUDIO) {
            new_sound = true;
            stopMusic();
            setAudioButtonSetting(true);
            IS_PLAYING_AUDIO = true;
        }
    }

    private Fragment getVisibleFragment() {
        android.app.FragmentManager fragmentManager = getFragmentManager();
        List<Fragment> fragments = null;
        // FragmentManager.getFragments exists only from API 26. On older devices the list stays
        // null and this returns null, so language changes skip the redraw and onSaveInstanceState
        // stores no fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragments = fragmentManager.getFragments();
        }
        if (fragments == null) {
            return null;
        }
        // Returns the first non-null visible fragment in the manager's order.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    public void loadLanguage(int language_id) {
        // Starts the place service only when the constant asks for a load on every start and no
        // earlier run is still active, so repeated calls do not start overlapping runs.
        if (Constant.loadPlacesOnEachStart && !PlaceService.isActive) {
            Intent service = new Intent(getApplicationContext(), PlaceService.class);
            service.putExtra("place_id", 65);
            service.putExtra("language_id", language_id);
            startService(service);
        }
    }

    public void setCurrentSelectedPlace(Place selectedPlace) {
        // A null place is ignored entirely, and the title and audio state stay unchanged.
        if (selectedPlace != null) {
            this.selected_place = selectedPlace;
            checkAudioAvailable(selectedPlace);
            // When audio was playing outside the gallery, the old track stops. If the new place
            // has audio, a simulated tap goes through onClick and plays it, so playback follows
            // the user to the next place.
            if (IS_PLAYING_AUDIO && !Fragment_Gallery.isVisible) {
                stopMusic();
                if (selected_place != null && !selected_place.getClientPlaceAudioUrl().isEmpty() && !MediaManager.getFilename(selected_place.getClientPlaceAudioUrl()).isEmpty()) {
                    btn_audio.performClick();
                }
            }
            txt_title_custom_action_bar.setText(selectedPlace.getPlace_name());
        }
    }

    public void setTitle(String title) {
        txt_title_custom_action_bar.setText(title);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        if (new Data(newBase).getLanguage_id() == 2) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    public void setAudioButtonVisibility(int visibility) {
        // Writes only when the visibility actually changes; the two setters below follow the same
        // rule.
        if (relative_layout_audio.getVisibility() != visibility) {
            relative_layout_audio.setVisibility(visibility);
        }
    }

    public void setNotificationButtonVisibility(int visibility) {
        if (iv_notification.getVisibility() != visibility) {
            iv_notification.setVisibility(visibility);
        }
    }

    public void setLanguageSpinnerVisibility(int visibility) {
        if (relative_layout_language_spinner.getVisibility() != visibility) {
            relative_layout_language_spinner.setVisibility(visibility);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open drawer. With the map showing the default action runs, and
            // in the gallery one platform entry is popped. On any other page both stacks are
            // cleared and the map is restored, the same reset the home button does. Exceptions
            // from these steps are printed and not rethrown.
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                try {
                    if (Fragment_Map.isVisible) {
                        super.onBackPressed();
                    } else if (Fragment_Gallery.isVisible) {
                        getFragmentManager().popBackStack();
                    } else {
                        new_sound = true;
                        getSupportFragmentManager().popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        android.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_layout, new Fragment_Map(), Fragment_Map.TAG);
                        fragmentTransaction.commitAllowingStateLoss();
                        toggleMediaPlayerState();
                        setAudioButtonVisibility(View.VISIBLE);
                        stopMusic();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when this instance set up the beacon; see initBeacon.
        if (beaconHandler != null) {
            beaconHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (beaconHandler != null) {
            beaconHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionCallback(boolean permissionCallback) {
        // A true callback clears the user's subscribed flag; false changes nothing.
        if (permissionCallback) {
            new User(this).setHasSubscribed(false);
        }
    }

    private void showSocialMenu() {
        // The tag holds the position to ignore. It starts at 0, so the selection of item 0 made
        // during setup opens nothing. After the first real choice it becomes -1, which no position
        // equals, so every later pick, item 0 included, opens its app.
        AppCompatSpinner spn_social = findViewById(R.id.spn_social);
        spn_social.setAdapter(new Adapter_Social(this, Social.getData()));
        spn_social.setVisibility(View.VISIBLE);
        spn_social.setSelection(0);
        spn_social.setTag(0);
        spn_social.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spn_social.getTag().equals(position)) {
                    // Positions 0, 1 and 2 open the three social apps in the order of
                    // Social.getData.
                    if (position == 0) {
                        SocialApp.openFacebook(MainActivity.this);
                    } else if (position == 1) {
                        SocialApp.openTwitter(MainActivity.this);
                    } else if (position == 2) {
                        SocialApp.openYouTube(MainActivity.this);
                    }
                    spn_social.setTag(-1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Read back under the same key in onCreate and onRestoreInstanceState.
        outstate.putBoolean("audio_state", IS_PLAYING_AUDIO);

        // The visible fragment, if any, is stored under "savedFragment". Both onCreate and
        // onRestoreInstanceState read that key back through addFragment, so the key names must
        // match.
        if (!isFinishing()) {
            // A finishing activity will not be recreated, so no page is stored for it.
            Fragment fragment = getVisibleFragment();
            if (fragment != null)
                getFragmentManager().putFragment(outstate, "savedFragment", fragment);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the audio flag and the saved page through addFragment, which also stops
        // audio and resets the active place id to 0.
        IS_PLAYING_AUDIO = savedInstanceState.getBoolean("audio_state");
        Fragment fragment = getFragmentManager().getFragment(savedInstanceState, "savedFragment");
        if (fragment != null)
            addFragment(fragment, false);
    }

    public void perfromPrivacyPolicyIntent() {
        // Opens a fixed privacy policy web page in whichever app handles web links.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.heritage-site.example/en/privacy-policy-for-mobile-apps.html"));
        startActivity(browserIntent);
    }

    public void performViewIntent(String url) {
        // The string is parsed as given; the drawer's VIRTUAL_TOUR entry is the caller shown here.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        startActivity(browserIntent);
    }
}
