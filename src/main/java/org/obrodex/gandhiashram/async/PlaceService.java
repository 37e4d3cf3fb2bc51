/*
 * An IntentService that seeds the local place table from bundled JSON when it is empty, optionally
 * refreshes it from the server, and signals listeners through a local broadcast on
 * PLACE_CALLBACK_RECEIVER. The server request posts the place and language ids from the intent
 * through Volley. The bundled data and a server reply with status 200 both go to parseData.
 * parseData decodes and stores the places on a new thread, then calls onDbUpdate, which sends the
 * broadcast. When offline, the service broadcasts at once. isActive is true from onStartCommand
 * until onDestroy.
 */
package org.obrodex.gandhiashram.async;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.obrodex.gandhiashram.controller.BeaconApplication;
import org.obrodex.gandhiashram.controller.Constant;
import org.obrodex.gandhiashram.controller.RequestJson;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.AssetHelper;
import org.obrodex.gandhiashram.util.DB;
import org.obrodex.gandhiashram.util.DBUpdateListener;
import org.obrodex.gandhiashram.util.InternetReachabilityHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceService extends IntentService implements DBUpdateListener {
    public PlaceService() {
        super("Empty Constructor");
    }

    public PlaceService(String name) {
        super(name);
    }



    /**
     * Static flag that other classes can read: set true on each start command and false on
     * destroy.
     */
    public static boolean isActive = false;
    public static ProgressDialog mProgressDialog;

    public final static String PLACE_CALLBACK_RECEIVER = "filter_places";



    /**
     * Filled by getParam from the intent extras; getInt yields 0 when a key is absent.
     */
    int place_id, language_id;

    /**
     * Replaces the static dialog with a new one tied to the given context; this method does not
     * show it.
     */
    public static void createProgress(Context context) {

        mProgressDialog = new ProgressDialog(context);


    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("Intent Service", "Place Request");
        // Seeding runs only when the table is empty. parseData returns before the rows are
        // written, so the file copy runs alongside the parse.
        if (new DB(this).isPlaceTableEmpty()) {
            AssetHelper assetHelper = new AssetHelper(this);
            String data = assetHelper.loadJSONFromAsset("GandhiAshram/json/places.json");
            parseData(data, this);

            assetHelper.copyFilesToSdCard();
        }
        // When offline, the broadcast goes out at once, possibly before a seed parse started above
        // has finished; that parse broadcasts again when it is done.
        if (!InternetReachabilityHelper.hasConnection(this)) {
         LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(PLACE_CALLBACK_RECEIVER));
        } else if (Constant.loadPlacesOnEachStart || new Data(this).isFirstTime()) {
            download(getParam(intent), this);
        }
    }


    /**
     * Posts one form field, param, holding the JSON array string built by getParam; the listener
     * is this service.
     */
    private void download(String param, final DBUpdateListener listener) {

        Map<String, String> postParam = new HashMap<>();
        postParam.put("param", param);

        Log.e("Place Service", "https://guide-server.example/digiguide/webservices/getPlaceDetailJson.php");
        RequestJson jsonObjReq = new RequestJson(Request.Method.POST, "https://guide-server.example/digiguide/webservices/getPlaceDetailJson.php", postParam,
                response -> {
                    try {
                        int status = response.getInt("status");
                        if (status == 200) {
                            parseData(response.toString(), listener);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Errors are only logged, so no broadcast follows a failed request.
                    Log.e("Error", error.toString());
                });

        // The request sits on the application-wide queue, so its callbacks can run after
        // onHandleIntent has returned.
        BeaconApplication.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

    }

    private void parseData(final String data, final DBUpdateListener listener) {
        // Decoding and the database write run on a new thread, so neither the Volley main-thread
        // callback nor the worker blocks, and callers return before the rows are stored.
        Thread thread = new Thread(() -> {

            JSONObject json_obj;
            try {
                json_obj = new JSONObject(data);
                String place_data = json_obj.getString("data");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Place>>(){}.getType();
                // The data key holds a JSON array that Gson decodes into a list of Place. Each
                // Place carries child places, which are read through getPlaces.
                ArrayList<Place> places = gson.fromJson(place_data, type);

                for (int place = 0; place < places.size(); place++) {
                    for (int i = 0; i < places.get(place).getPlaces().size(); i++) {
                        Log.e("places api", "-" + places.get(place).getPlaces().get(i).getPlace_name());
                    }
                }


                // Inside the lambda, this is still the service, which serves as the database
                // context.
                DB db = new DB(this);
                db.addPlaces(places);
                if (listener != null) {
                    listener.onDbUpdate();
                }

            } catch (JSONException e) {
                // A malformed payload ends the thread with no database write and no broadcast.
                e.printStackTrace();
            }
        });
        thread.start();
    }

    public String getParam(Intent intent) {
        // Throws NullPointerException if the intent carries no extras.
        place_id = Objects.requireNonNull(intent.getExtras()).getInt("place_id");
        language_id = intent.getExtras().getInt("language_id");

        // Builds an array holding one object. For example, place_id 3 and language_id 1 become
        // string values "3" and "1", next to approve_condition_check taken from
        // Constant.is_approved_only.
        JSONArray param = new JSONArray();
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.accumulate("place_id", String.valueOf(place_id));
            paramObject.accumulate("language_id", String.valueOf(language_id));
            paramObject.accumulate("approve_condition_check", Constant.is_approved_only);
            param.put(paramObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isActive = true;
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;

    }

    @Override
    public void onDbUpdate() {
        // Called from the parse thread; LocalBroadcastManager accepts sendBroadcast from any
        // thread.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(PLACE_CALLBACK_RECEIVER));
    }
}
