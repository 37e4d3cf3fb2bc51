/*
 * Handles one beacon zone event for each queued intent on the IntentService worker thread.
 * onHandleIntent reads the zone state and place id from the extras, opens the ObjectBox boxes and
 * calls prepareNotification. On entry, prepareNotification looks the place up in the local DB. It
 * then either posts a notification or, when the app is in the foreground, plays a sound and opens
 * MainActivity on that place. On exit, it cancels the zone message once no BeaconData row is still
 * marked as an active zone. getTittle and getMessage write the title and message fields, which
 * updateNotification and storeNotification read afterwards, so those two must run first.
 */
package org.obrodex.gandhiashram.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.controller.ApiExecutor;
import org.obrodex.gandhiashram.controller.BeaconApplication;
import org.obrodex.gandhiashram.fcm.MyFirebaseMessagingService;
import org.obrodex.gandhiashram.model.BeaconData;
import org.obrodex.gandhiashram.model.BeaconData_;
import org.obrodex.gandhiashram.model.BeaconMapping;
import org.obrodex.gandhiashram.model.BeaconMapping_;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.model.User;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundNotificationIntentService extends IntentService
{

    /**
     * Assigned in onHandleIntent before prepareNotification runs, so getActiveZoneSize and
     * findNonPlaceBeacon depend on that order.
     */
    private Box<BeaconData> beaconBox;
    private Box<BeaconMapping> beaconMappingBox;
    private String eddystone_id;
    private String place_id;
    /**
     * Values carried by the isUserInZone extra; any other value, such as the default 0, matches no
     * branch in prepareNotification and nothing is posted or cancelled.
     */
    public static final int USER_IN_BEACON_ZONE = 101;
    public static final int USER_OUTSIDE_BEACON_ZONE = 102;
    public static final int SEARCHIG_FOR_BEACON_ZONE = 103;
    /**
     * Set only by storeNotification; while it stays false, entry and exit events are acted on.
     */
    private boolean isMessageSaved = false;
    private String title = "";
    private String message = "";
    private int isInZone = SEARCHIG_FOR_BEACON_ZONE;
    public String CHANNEL_NAME = "Beacon Notifications";
    /**
     * Zone messages are posted, cancelled and dismissed under this id.
     */
    public static final int MESSAGES_NOTIFICATION_ID = 1;
    public static final int SCANNING_NOTIFICATION_ID = 2;
    private static final int NUM_MESSAGES_IN_NOTIFICATION = 5;
    private static int FOREGROUND_ID = 1338;
    private static String TAG = "BackgroundService";



    public BackgroundNotificationIntentService()
    {
        super("BackgroundNotificationIntentService");
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.e("entered", TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            // The starting intent must carry extras; when isUserInZone is absent the state becomes
            // 0, which prepareNotification ignores.
            isInZone = intent.getExtras().getInt("isUserInZone", 0);
            eddystone_id = intent.getExtras().getString("eddystone_id");
            // Kept as a string and later parsed with Integer.parseInt, so it must hold a plain
            // integer.
            place_id = intent.getExtras().getString("place_id");

                // Boxes are fetched from the application's shared BoxStore for every intent.
                beaconBox = BeaconApplication.getInstance().getBoxStore().boxFor(BeaconData.class);
                beaconMappingBox = BeaconApplication.getInstance().getBoxStore().boxFor(BeaconMapping.class);
                prepareNotification();

        }
    }

    private void prepareNotification()
    {
        // Runs for every event, exits included, passing the language id from Data so the place
        // comes back in that language.
        Place place = new DB(this).getBeaconPlace(Integer.parseInt(place_id), new Data(this).getLanguage_id());
        if (isInZone == USER_IN_BEACON_ZONE)
        {
            if (!isMessageSaved)
            {
                // A null Place falls back to the first BeaconMapping with the same place_id; with
                // neither, nothing is posted.
                if (place != null)
                {
                    // Skips a place already recorded as the active beacon place or currently open
                    // as a page, so the same zone does not notify twice; e.g. active beacon place
                    // 7 and event place 7 does nothing.
                    if (new User(this).getActiveBeaconPlaceID() != place.getPlace_id() && place.getPlace_id() != new User(this).getActivePagePlaceID())
                    {
                        // Recorded before notifying so the next event for this place is stopped by
                        // the check above.
                        new User(this).setActiveBeaconPlaceID(place.getPlace_id());
                        // In the background a notification is posted; with the app active, the
                        // place screen is opened directly with a sound instead.
                        if(!new User(getApplicationContext()).isAppActive())
                            updateNotification(place, null);
                        else
                        {
                            playNotificationSound();
                            startActivity(getPlaceIntent(place.getPlace_id()));
                        }
                    }
                } else
                {
                    BeaconMapping beaconMapping = findNonPlaceBeacon(Integer.parseInt(place_id));
                    if (beaconMapping != null)
                        updateNotification(null, beaconMapping);
                }

            }
        } else if (isInZone == USER_OUTSIDE_BEACON_ZONE)
        {
            // The message is removed only when no BeaconData row still has isActiveZone true, so
            // leaving one of two overlapping zones keeps it.
            if (getActiveZoneSize() == 0 && !isMessageSaved)
            {
                dismissNotification();
            }
        }
    }

    private void updateNotification(Place place, BeaconMapping beaconMapping)
    {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent dismissIntent = getDismissIntent(getApplicationContext());
        // The chain evaluates setContentText(getMessage(...)) before bigText(message), so the
        // message field already holds this event's text when the expanded style reads it.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_NAME)
                        .setSmallIcon(R.drawable.white_notification_icon)
                        .setContentTitle(getTittle(this.isInZone, place, beaconMapping))
                        .setContentText(getMessage(this.isInZone, place, beaconMapping))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setContentIntent(audioTourIntent(place))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setWhen(0);
        mBuilder.setAutoCancel(true);
        // Only entry to a known place gets the Audio Tour and Dismiss actions and stays ongoing; a
        // message built from a BeaconMapping can be swiped away.
        if (isInZone == USER_IN_BEACON_ZONE && place != null)
        {
            mBuilder.addAction(android.R.drawable.ic_media_play, "Audio Tour", audioTourIntent(place));
            mBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Dismiss", dismissIntent);
            mBuilder.setOngoing(true);
        } else
        {
            mBuilder.setOngoing(false);
        }

        // Channels exist from Android O; registering the same channel id again does not create a
        // second channel, so this can run before each post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_NAME, "Beacon Notifications", NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);

        }
        // Entry and exit both post under MESSAGES_NOTIFICATION_ID (1), replacing any earlier zone
        // message; only the searching state would use 103.
        mNotifyMgr.notify(isInZone == SEARCHIG_FOR_BEACON_ZONE ? SEARCHIG_FOR_BEACON_ZONE : MESSAGES_NOTIFICATION_ID, mBuilder.build());


        mBuilder.build();


    }

    private void dismissNotification()
    {
        /* Remove the notification from the notification center */
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // onDestroy also calls this, and an IntentService is destroyed once its queue is empty, so
        // a message posted here is cancelled when the service finishes.
        notificationManager.cancel(MESSAGES_NOTIFICATION_ID);

    }


    /**
     * Also stores the text in the message field for bigText and storeNotification. With a null
     * place it reads beaconMapping, which prepareNotification passes only when non-null. Any other
     * zone state returns the searching text and leaves the field unchanged.
     */
    private String getMessage(int isUserInBeaconZone, Place place, BeaconMapping beaconMapping)
    {
        if (isUserInBeaconZone == USER_IN_BEACON_ZONE)
        {
            if (place != null)
                message = General.html2text(place.getPlace_description());
            else
                message = General.html2text(beaconMapping.getBeacon_msg());
            return message;
        } else if (isUserInBeaconZone == USER_OUTSIDE_BEACON_ZONE)
        {
            if (place != null)
                message = "thank you for visiting hope you enjoyed your tour.";
            else
                message = "thank you for visiting " + beaconMapping.getBeacon_title() + " enjoyed your rest of the tour.";
            return message;
        }
        return "Looking for beacon zone...";
    }

    /**
     * Like getMessage, fills the title field for the two zone states and returns a fixed welcome
     * for any other state without touching the field.
     */
    private String getTittle(int isUserInBeaconZone, Place place, BeaconMapping beaconMapping)
    {
        if (isUserInBeaconZone == USER_IN_BEACON_ZONE)
        {
            if (place != null)
                title = "Welcome to " + place.getPlace_name();
            else
                title = "You are entering " + beaconMapping.getBeacon_title();
            return title;
        } else if (isUserInBeaconZone == USER_OUTSIDE_BEACON_ZONE)
        {
            if (place != null)
                title = "You are leaving " + place.getPlace_name();
            else
                title = "You are leaving " + beaconMapping.getBeacon_title();
            return title;
        }
        return "Welcome to Sabarmati Ashram";
    }

    /**
     * Tapping opens MainActivity at the place with auto_play, or with notification_type set to the
     * event type when only a BeaconMapping is known. Request code 0 with FLAG_UPDATE_CURRENT means
     * each new intent overwrites the extras of the previous pending one; FLAG_IMMUTABLE is added
     * from Android S.
     */
    private PendingIntent audioTourIntent(Place place)
    {
        Intent placeIntent = new Intent(getApplicationContext(), MainActivity.class);
        if (place != null)
        {
            placeIntent.putExtra("place_id", place.getPlace_id());
            placeIntent.putExtra("auto_play", true);
        } else
        {
            placeIntent.putExtra("notification_type", MyFirebaseMessagingService.TYPE_EVENT);

        }
        placeIntent.setAction(Intent.ACTION_MAIN);
        placeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return PendingIntent.getActivity(getApplicationContext(), 0, placeIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Intent getPlaceIntent(int place_id)
    {
        // Started from a service context, so FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TASK
        // replaces any existing task with this MainActivity.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("place_id", place_id);
        intent.putExtra("auto_play", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Broadcast to DismissReceiver naming MESSAGES_NOTIFICATION_ID; static so any Context can
     * build it, with FLAG_IMMUTABLE from Android S and no flags before.
     */
    public static PendingIntent getDismissIntent(Context context)
    {
        Intent dismissIntent = new Intent(context, DismissReceiver.class);
        dismissIntent.putExtra("notificationId", MESSAGES_NOTIFICATION_ID);
        return PendingIntent.getBroadcast(context, 0, dismissIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dismissNotification();
    }

    /**
     * Counts the BeaconData rows flagged isActiveZone by loading every match; 0 means the user is
     * in no known zone.
     */
    private int getActiveZoneSize()
    {
        QueryBuilder<BeaconData> builder = beaconBox.query();
        builder.equal(BeaconData_.isActiveZone, true);
        return builder.build().find().size();

    }

    /**
     * Returns the first BeaconMapping the query yields for this place_id, or null when none
     * matches.
     */
    private BeaconMapping findNonPlaceBeacon(int place_id)
    {
        QueryBuilder<BeaconMapping> builder = beaconMappingBox.query();
        builder.equal(BeaconMapping_.place_id, place_id);
        List<BeaconMapping> beaconMappingList = builder.build().find();
        if (beaconMappingList.size() > 0)
            return beaconMappingList.get(0);
        return null;
    }

    /**
     * Sends the current title and message at most once per service instance as a one-element JSON
     * array with device fields, through ApiExecutor with an empty callback.
     */
    private void storeNotification()
    {
        if (!isMessageSaved)
        {
            JSONArray jsonArray = new JSONArray();
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.accumulate("device_token", "");
                jsonObject.accumulate("device_name", "android");
                jsonObject.accumulate("device_id", General.getUniquePsuedoID());
                jsonObject.accumulate("title", title);
                jsonObject.accumulate("msg", message);
                // If building the object throws, the array is sent empty.
                jsonArray.put(jsonObject);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            new ApiExecutor()
                    .withContext(this)
                    .loadService("https://backend.example/webservices/setNotification.php?param=")
                    .setStringRawData(jsonArray.toString())
                    .setObjectTypeCallback(new ApiExecutor.ObjectCallback()
                    {
                        @Override
                        public <T> void response(String error, String data, T object)
                        {

                        }
                    }).execute();

            // Set right after execute() whatever the response, which also stops later zone events
            // in prepareNotification.
            isMessageSaved = true;
        }
    }

    /**
     * Plays the default notification sound; any exception is printed and swallowed, so the
     * activity launch that follows still happens.
     */
    private void playNotificationSound()
    {
        try
        {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
            ringtone.play();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
