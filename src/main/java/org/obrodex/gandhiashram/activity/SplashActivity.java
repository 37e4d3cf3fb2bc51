/*
 * Drives the launch screen. On create it starts a background status service and calls a
 * beacon-list web service; the list callback response() then fills a horizontal list with language
 * buttons, registers the device token if needed and posts a language fetch whose result is cached
 * for later launches. Picking a language through setSelection() checks the local place table and
 * either opens MainActivity at once or starts PlaceService and waits for its local "filter_places"
 * broadcast. isLoading and the stored loading-stopped flag carry an interrupted place fetch over
 * to the next attempt, which then clears the place table first.
 */
package org.obrodex.gandhiashram.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.adapter.Adapter_Language_Button;
import org.obrodex.gandhiashram.async.FileDownloader;
import org.obrodex.gandhiashram.async.PlaceService;
import org.obrodex.gandhiashram.controller.ApiExecutor;
import org.obrodex.gandhiashram.controller.BeaconApplication;
import org.obrodex.gandhiashram.controller.Constant;
import org.obrodex.gandhiashram.controller.RequestJson;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Language;
import org.obrodex.gandhiashram.model.User;
import org.obrodex.gandhiashram.util.AppStatusService;
import org.obrodex.gandhiashram.util.AssetHelper;
import org.obrodex.gandhiashram.util.DB;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the beacon-list result through ApiExecutor.ListCallback, and response() is the entry
 * into the language-selection setup.
 */
public class SplashActivity extends Activity implements ApiExecutor.ListCallback {


    private LinearLayout layout_progress;
    private TextView txt_message;
    private HListView listView;
    private ArrayList<Language> languages;
    /**
     * Only languages whose id equals one of these three constants become buttons in setDetails();
     * a source list with ids 1, 2, 3 and 4 shows ids 1, 2 and 4.
     */
    private static final int LANGUAGE_ENGLISH = 1;
    private static final int LANGUAGE_GUJARATI = 2;
    private static final int LANGUAGE_HINDI = 4;

    /**
     * Set when a place fetch starts and cleared by goToNextScreen(); onPause() reads it to record
     * that a fetch was interrupted.
     */
    private boolean isLoading = false;

    /**
     * Becomes true in onResume(); response() and CallBackReceiver only update the screen or
     * navigate while it is true.
     */
    private boolean isActivityRunning = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        idMappings();
        startBackgroundService();

        // The result arrives in response(), so the language buttons are built only after this call
        // completes.
        new ApiExecutor().withContext(SplashActivity.this)
                .loadService("https://museum-guide.example/digiguide/webservices/getBeaconList.php?param=")
                .setBundle(null)
                .setListTypeCallback(this).execute();

    }

    /**
     * The message is set whether the panel is shown or hidden, so hiding callers pass null to
     * blank it.
     */
    private void showProgress(Boolean isVisible, String message) {
        layout_progress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        txt_message.setText(message);
    }

    /**
     * From Android 8.0 (API 26) a service started this way must go through startForegroundService;
     * older versions use plain startService.
     */
    private void startBackgroundService() {
        Intent i = new Intent(this, AppStatusService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(i);
        } else {
            startService(i);
        }
    }

    /**
     * Prefers cached language JSON from Data; only when none is cached does it parse the bundled
     * languages.json, read its "data" member as a List<Language> and cache that same string, so
     * later launches skip the asset.
     */
    public void setDetails() {

        if (new Data(this).getLanguageData() == null){

            String data = new AssetHelper(this).loadJSONFromAsset("GandhiAshram/json/languages.json");
            try {
                languages = new Gson().fromJson(new JSONObject(data).getString("data"), new TypeToken<List<Language>>() {
                }.getType());
                new Data(this).setLanguageData(new JSONObject(data).getString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            languages = new Data(this).getLanguageData();
        }
        // The filter keeps the source order and drops every id other than English, Gujarati and
        // Hindi.
        ArrayList<Language> shownLanguages = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            Language objLanguage = languages.get(i);
            if (objLanguage.getLanguage_id() == LANGUAGE_ENGLISH || objLanguage.getLanguage_id() == LANGUAGE_GUJARATI || objLanguage.getLanguage_id() == LANGUAGE_HINDI) {
                shownLanguages.add(objLanguage);
            }
        }

        Adapter_Language_Button adapterLanguageButton = new Adapter_Language_Button(this, shownLanguages);
        listView.setAdapter(adapterLanguageButton);
        // The fetch runs after the buttons are built, so a newer list it stores is shown only the
        // next time setDetails() reads the cache.
        getLanguages();
    }

    /**
     * The registration call is skipped once User reports the device as registered; no callback is
     * attached, so its result is not handled here.
     */
    private void sendDeviceToken() {
        if (!new User(this).isDeviceRegister()) {
            new ApiExecutor().withContext(SplashActivity.this)
                    .loadService("https://museum-guide.example/digiguide/webservices/setDevice_token.php?param=")
                    .setBundle(null)
                    .setObjectTypeCallback(null).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRunning = true;
        // Fullscreen is reapplied on every resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records that a place fetch was cut short; getPlaceFile() checks this flag and removes
        // the place table before fetching again.
        if (isLoading) {
            new Data(this).isLoadingStopped(true);
        }
    }


    private void idMappings() {
        listView = findViewById(R.id.hListView);
        layout_progress = findViewById(R.id.layout_progress);
        txt_message = findViewById(R.id.txt_message);
        // The list appears one second after the views are bound, whether or not the buttons are
        // filled yet.
        new Handler().postDelayed(() -> listView.setVisibility(View.VISIBLE), 1000);
    }

    /**
     * Starts the place check for the chosen id, then saves it as the current language that
     * attachBaseContext() reads on later launches.
     */
    public void setSelection(int language_id) {
        getPlaceFile(language_id);
        new Data(this).setLanguage_id(language_id);
    }


    /**
     * Posts "param" as a one-object JSON array. Only a response whose "status" is 200 overwrites
     * the cached language data with its "data" string. Other statuses, parse failures and network
     * errors leave the cache as it was.
     */
    public void getLanguages() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("param", getLanguageParams());
        String url = "https://museum-guide.example/digiguide/webservices/getLanguage.php";
        RequestJson reqJson = new RequestJson(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("status") == 200) {
                        String data = response.getString("data");
                        new Data(SplashActivity.this).setLanguageData(data);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());

            }
        });


        // Allows a 1000 ms initial timeout and a single retry with a backoff multiplier of 1.0.
        reqJson.setRetryPolicy(new DefaultRetryPolicy(1000, 1,
                1.0f));

        // The tag lets Volley's request queue cancel this request by tag.
        BeaconApplication.getInstance().addToRequestQueue(reqJson, "json_obj_req");
    }

    /**
     * Builds a one-element array such as [{"approve_condition_check": ...}]; if building the
     * object fails, the empty array "[]" is returned.
     */
    public String getLanguageParams() {

        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.accumulate("approve_condition_check", Constant.is_approved_only);
            jsonArray.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    /**
     * An interrupted earlier fetch, flagged in onPause(), removes the whole place table so the new
     * fetch starts from an empty table.
     */
    private void getPlaceFile(int language_id) {

        if (new Data(this).isLoadingStopped()) {
            new DB(this).removePlaceTable(this);
        }
        // Runs before the branch, so it happens even when the main screen opens at once.
        PlaceService.createProgress(this);
        // Place 65 is used as the probe. If it is missing for this language, a fetch always
        // starts. If it is present, a fetch starts only when Constant.loadPlacesOnEachStart is
        // set, and otherwise the main screen opens at once.
        if (new DB(this).getPlace(65, language_id) == null) {
            showProgress(true, "Fetching Data from Server.....");
            isLoading = true;
            listView.setVisibility(View.GONE);
            // The receiver is registered before the service starts, so the completion broadcast
            // cannot arrive before anyone listens.
            registerPlaceCallbackReceiver(language_id);
            startPlaceService(65, language_id);

        } else {
            if (Constant.loadPlacesOnEachStart) {
                showProgress(true, "Fetching Data from Server.....");
                isLoading = true;
                listView.setVisibility(View.GONE);
                registerPlaceCallbackReceiver(language_id);
                startPlaceService(65, language_id);

            } else {
                goToNextScreen();
            }
        }

    }

    private void registerPlaceCallbackReceiver(int language_id) {
        // Each call registers a fresh receiver for local "filter_places" broadcasts. It unregisters
        // itself on the first one.
        CallBackReceiver receiver = new CallBackReceiver();
        IntentFilter filter = new IntentFilter("filter_places");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }


    /**
     * Passes the probe place id and the language id as intent extras for PlaceService.
     */
    private void startPlaceService(int place_id, int language_id) {
        Intent intent = new Intent(getApplicationContext(), PlaceService.class);
        intent.putExtra("place_id", place_id);
        intent.putExtra("language_id", language_id);
        startService(intent);
    }


    private class CallBackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first means a repeated broadcast cannot trigger navigation a second
            // time.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this);
            // Navigation happens only while the activity is running, but the loading-stopped flag
            // is cleared either way, so the next getPlaceFile() keeps the loaded table.
            if (isActivityRunning) {
                goToNextScreen();
            }
            new Data(SplashActivity.this).isLoadingStopped(false);
            Log.e("Received Data", "Places Loaded");
        }

        /**
         * Switches the progress panel text to the media-update message.
         */
        public void updates() {
            showProgress(true, "Updating media files.....");
        }
    }

    @Override
    public <T> void response(String TAG, String message, List<T> data) {
        if (isActivityRunning) {
            showProgress(false, null);
            setDetails();
            sendDeviceToken();
        }

    }

    /**
     * Clearing isLoading first stops a later onPause() from marking the fetch as stopped. This
     * activity is not finished, so Back from MainActivity returns here.
     */
    private void goToNextScreen() {
        isLoading = false;
        Intent intent = new Intent(getApplicationContext(), FileDownloader.class);
        startService(intent);
        showProgress(false, null);

        listView.setVisibility(View.VISIBLE);
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        int selectedLanguage = new Data(newBase).getLanguage_id();
        if (selectedLanguage == LANGUAGE_GUJARATI) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
