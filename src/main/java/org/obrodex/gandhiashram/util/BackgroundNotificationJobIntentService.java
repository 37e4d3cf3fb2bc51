/*
 * Handles one beacon zone event per start as a started, unbound Service. onStartCommand first puts
 * the service in the foreground with a lookup notification. It then reads the zone state and place
 * id from the intent, opens the ObjectBox boxes and runs prepareNotification synchronously.
 * Entering a zone posts a place or BeaconMapping notification, or, with the app active, plays a
 * sound and opens MainActivity. Leaving cancels the zone message once no BeaconData row is marked
 * active. prepareNotification ends by leaving the foreground and stopping the service, and
 * onDestroy then removes the copy of the lookup notification posted under
 * SCANNING_NOTIFICATION_ID.
 */
package org.obrodex.gandhiashram.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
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

public class BackgroundNotificationJobIntentService extends Service
{

    /**
     * Assigned in onStartCommand before prepareNotification, which the query helpers rely on.
     */
    private Box<BeaconData> beaconBox;
    private Box<BeaconMapping> beaconMappingBox;
    private String eddystone_id;
    private String place_id;
    /**
     * Values of the isUserInZone extra; the default 0 matches neither entry nor exit, so only the
     * foreground start and stop happen.
     */
    public static final int USER_IN_BEACON_ZONE = 101;
    public static final int USER_OUTSIDE_BEACON_ZONE = 102;
    public static final int SEARCHIG_FOR_BEACON_ZONE = 103;
    /**
     * Set only by storeNotification; while false, entry and exit events are acted on.
     */
    private boolean isMessageSaved = false;
    private String title = "";
    private String message = "";
    private int isInZone = SEARCHIG_FOR_BEACON_ZONE;
    public String CHANNEL_NAME = "Beacon Notifications";
    /**
     * Zone messages use id 1 and the lookup notification is posted as id 2, while the foreground
     * notification itself runs under FOREGROUND_ID.
     */
    public static final int MESSAGES_NOTIFICATION_ID = 1;
    public static final int SCANNING_NOTIFICATION_ID = 2;
    private static final int NUM_MESSAGES_IN_NOTIFICATION = 5;
    private static int FOREGROUND_ID = 1338;
    private static String TAG = "BackgroundService";
    public static final int JOB_ID = 202;

    /**
     * Returning null refuses binding; the service is used only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Called before any lookup so the service is in the foreground while the database and
        // notification work runs; buildForegroundNotification also posts the same content as id 2.
        startForeground(FOREGROUND_ID, buildForegroundNotification());
        // Reads the extras directly, so the starting intent must be non-null and carry extras; a
        // missing isUserInZone gives 0.
        isInZone = intent.getExtras().getInt("isUserInZone", 0);
        eddystone_id = intent.getExtras().getString("eddystone_id");
        place_id = intent.getExtras().getString("place_id");
        beaconBox = BeaconApplication.getInstance().getBoxStore().boxFor(BeaconData.class);
        beaconMappingBox = BeaconApplication.getInstance().getBoxStore().boxFor(BeaconMapping.class);
        // Runs on the main thread inside onStartCommand, so the event is fully handled and the
        // service has already asked to stop before the return value is given.
        prepareNotification();
        // Each start handles its one event and stops, so there is nothing to restart without it.
        return START_NOT_STICKY;
    }

    private void prepareNotification()
    {
        // Runs for every event, exits included, using the language id from Data; place_id must
        // parse as an integer or this throws.
        Place place = new DB(this).getBeaconPlace(Integer.parseInt(place_id), new Data(this).getLanguage_id());
        if (isInZone == USER_IN_BEACON_ZONE)
        {
            if (!isMessageSaved)
            {
                if (place != null)
                {
                    // Filters out the place already recorded as the active beacon place or open as
                    // a page; e.g. active beacon place 4 and event place 4 posts nothing.
                    if (new User(this).getActiveBeaconPlaceID() != place.getPlace_id() && place.getPlace_id() != new User(this).getActivePagePlaceID())
                    {
                        // Saved before notifying, so the next event for this place fails the check
                        // above.
                        new User(this).setActiveBeaconPlaceID(place.getPlace_id());
                        // With the app in the background a notification is posted; otherwise the
                        // place screen opens directly after a sound.
                        if(!new User(getApplicationContext()).isAppActive())
                        {
                            updateNotification(place, null);
                            Log.e("App active ", "true");
                        }
                        else
                        {
                            playNotificationSound();
                            startActivity(getPlaceIntent(place.getPlace_id()));
                            Log.e("App active ", "false");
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
            // Only when no BeaconData row has isActiveZone true, so leaving one of several
            // overlapping zones leaves the message up.
            if (getActiveZoneSize() == 0 && !isMessageSaved)
            {
                // This cancels the zone message (MESSAGES_NOTIFICATION_ID); the scanning
                // notification goes in onDestroy.
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(MESSAGES_NOTIFICATION_ID);
            }
        }
        // Every path that does not throw ends here. stopForeground(true) removes the FOREGROUND_ID
        // notification, and stopSelf() leads to onDestroy cancelling the id-2 copy.
        stopForeground(true);
        stopSelf();
    }

    private void updateNotification(Place place, BeaconMapping beaconMapping)
    {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent dismissIntent = getDismissIntent(getApplicationContext());
        // setContentText(getMessage(...)) is evaluated before bigText(message), so the message
        // field already holds this event's text when the expanded style reads it.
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
        // Only entry to a known place gets the Audio Tour and Dismiss actions and is ongoing;
        // other messages can be swiped away.
        if (isInZone == USER_IN_BEACON_ZONE && place != null)
        {
            mBuilder.addAction(android.R.drawable.ic_media_play, "Audio Tour", audioTourIntent(place));
            mBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Dismiss", dismissIntent);
            mBuilder.setOngoing(true);
        } else
        {
            mBuilder.setOngoing(false);
        }

        // Channels exist from Android O; registering the same id again keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_NAME, "Beacon Notifications", NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);

        }
        // Entry and exit post under MESSAGES_NOTIFICATION_ID, so each new zone message replaces
        // the previous one.
        mNotifyMgr.notify(isInZone == SEARCHIG_FOR_BEACON_ZONE ? SEARCHIG_FOR_BEACON_ZONE : MESSAGES_NOTIFICATION_ID, mBuilder.build());


        mBuilder.build();


    }

    /**
     * Cancels the lookup notification under SCANNING_NOTIFICATION_ID, not the zone message, so a
     * zone message stays up after the service is destroyed.
     */
    private void dismissNotification()
    {
        /* Remove the notification from the notification center */
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(SCANNING_NOTIFICATION_ID);

    }


    /**
     * Also stores the text in the message field for bigText and storeNotification; a null place
     * means beaconMapping is read instead, and other states return the searching text.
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
     * Fills the title field for entry and exit, naming the place or the BeaconMapping title; other
     * states return a fixed welcome and leave the field as it was.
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
     * Opens MainActivity at the place with auto_play, or with notification_type set to the event
     * type when there is no place. Request code 0 with FLAG_UPDATE_CURRENT makes each new intent
     * overwrite the pending one's extras; FLAG_IMMUTABLE is added from Android S.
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

    /**
     * Launched from a service, so FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TASK starts
     * MainActivity in a fresh task.
     */
    private Intent getPlaceIntent(int place_id)
    {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("place_id", place_id);
        intent.putExtra("auto_play", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Broadcast to DismissReceiver carrying MESSAGES_NOTIFICATION_ID, with FLAG_IMMUTABLE from
     * Android S and no flags before.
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
     * Counts the BeaconData rows flagged isActiveZone by loading all matches; 0 means no zone is
     * active.
     */
    private int getActiveZoneSize()
    {
        QueryBuilder<BeaconData> builder = beaconBox.query();
        builder.equal(BeaconData_.isActiveZone, true);
        return builder.build().find().size();

    }

    /**
     * Returns the first BeaconMapping the query yields for this place_id, or null when there is
     * none.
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
     * Sends the current title and message once per service instance as a one-element JSON array
     * through ApiExecutor, ignoring the response.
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

            // Set right after execute() whatever the outcome; prepareNotification then skips later
            // entry and exit events.
            isMessageSaved = true;
        }
    }

    /**
     * Plays the default notification sound; any exception is printed and swallowed so the activity
     * launch still follows.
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

    /**
     * Builds the ongoing lookup notification on the beacon channel and creates that channel first
     * on Android O and later. It posts one copy as SCANNING_NOTIFICATION_ID and returns a second
     * build for startForeground.
     */
    private Notification buildForegroundNotification()
    {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_NAME);
        builder.setOngoing(true).setContentTitle("Looking up place details").setContentText("Loading audio guide for current place..").setSmallIcon(android.R.drawable.stat_notify_sync);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_NAME, "Beacon Notifications", NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(notificationChannel);
        }
        mNotifyMgr.notify(SCANNING_NOTIFICATION_ID, builder.build());
        return builder.build();
    }

}
