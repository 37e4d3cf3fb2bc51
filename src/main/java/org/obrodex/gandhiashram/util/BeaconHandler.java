package org.obrodex.gandhiashram.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.MessagesOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.controller.BeaconApplication;
import org.obrodex.gandhiashram.model.User;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

/**
 * Handles the permissions, location and bluetooth settings and the Google API client needed
 * for monitoring beacons from the calling activity.
 */
@SuppressLint("Registered")
public class BeaconHandler implements ConnectionCallbacks, OnConnectionFailedListener, PermissionCallbacks,
        OnSuccessListener<LocationSettingsResponse>, OnFailureListener {

    /**
     * One shared instance for the whole process, created on first use. Its activity, clients,
     * requests and listeners carry over from one caller to the next.
     */
    private static BeaconHandler beaconHandler;
    private static String TAG = "beacon handler";
    private static final int REQUEST_CHECK_SETTINGS = 101;
    private static final int REQUEST_PERMISSION = 102;
    private static final int REQUEST_ENABLE_BT = 103;
    private GoogleApiClient mGoogleApiClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * This activity is held by the process-wide singleton. withContext must set the current
     * activity before subscribeBeacon or any callback that uses it runs.
     */
    @SuppressLint("StaticFieldLeak")
    private MainActivity context;
    private boolean isAllOk = false;
    private NotificationCompat.Builder mBuilder;
    private Map<String, PermissionListener> permissionListeners;
    private String[] requestedPermissions;

    public static BeaconHandler getInstance() {
        if (beaconHandler == null) {
            beaconHandler = new BeaconHandler();
        }
        return beaconHandler;
    }

    /**
     * Call this before subscribeBeacon. Every later step uses this activity: the permission
     * prompt, the settings client, the client's auto-manage, and startActivityForResult. Calling
     * it again replaces the earlier activity.
     */
    public BeaconHandler withContext(MainActivity context) {
        this.context = context;
        return this;
    }

    /**
     * Listeners are keyed by class name, so registering again under the same name replaces the old
     * listener. The map stays null until the first registration.
     */
    public BeaconHandler addPermissionListener(String classname, PermissionListener listener) {
        if (this.permissionListeners == null) {
            this.permissionListeners = new HashMap<>();
        }
        this.permissionListeners.put(classname, listener);
        return this;
    }


    public String CHANNEL_NAME = "Beacon Notifications";
    private boolean haveDetectedBeaconsSinceBoot = false;
    private MainActivity monitoringActivity = null;
    private String cumulativeLog = "";

    /**
     * Receives true when the permissions are denied or the location settings dialog is cancelled.
     * Receives false when the user accepts the location settings change.
     */
    public interface PermissionListener {
        void onPermissionCallback(boolean isPermissionDenied);
    }

    //    Main functionalities to be implemented here :
    //    1. build Google API client
    //    2. register to the nearby message api
    //    3. initialize the location and bluetooth services.
    //    4. ask for necessary permissions.
    private synchronized void buildGoogleApiClient() {
        // Only the first call builds the client. Its subscription then happens in onConnected with
        // isActivityUpdate false. Later calls skip the build and subscribe straight away with
        // isActivityUpdate true.
        if (mGoogleApiClient == null) {
            Log.e("Entered if", "if case");
            // 2 = BLE permission for nearby messages
            mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(Nearby.MESSAGES_API, new MessagesOptions.Builder().setPermissions(2).build()).addConnectionCallbacks(this).enableAutoManage(context, this).build();
        } else {
            Log.e("Entered else", "else case");
            subscribeToNearbyListener(true);
        }
    }

    /**
     * The settings client and request are prepared first so enableLocation has a request to check.
     * If permissions are missing, a prompt is shown instead, and onPermissionsGranted resumes the
     * same two steps.
     */
    public BeaconHandler subscribeBeacon() {
        mSettingsClient = LocationServices.getSettingsClient(context);
        mLocationRequest = createLocationRequest();
        // Location service requires a LocationSettingsRequest.
        // While If a device has its location settings turned off, a dialog box
        //will prompt the user with a UI to turn them on. This check is accomplished by issuing a
        // "checkLocationSettings()" asynchronous task with a
        // "LocationSettingsRequest" object to settings client.

        buildLocationSettingsRequest();
        //prior to building google play api client we need to enable location and ask for location permission.
        if (checkLocationPermission()) {
            Log.i(TAG, "Requesting permissions needed for this app.");
            buildGoogleApiClient();
            enableLocation();
        }

        return this;
    }

    /**
     * The request is created once and reused, so priority and displacement never change after the
     * first call.
     */
    private LocationRequest createLocationRequest() {
        if (mLocationRequest == null) {
            mLocationRequest = new LocationRequest();
//            Low power priority: coarse location without relying on gps
            mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
//            setSmallestDisplacement Sets the minimum displacement between location updates in meters
            mLocationRequest.setSmallestDisplacement(30);
        }
        return mLocationRequest;
    }

    /**
     * Reads mLocationRequest, so createLocationRequest must have run first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
//        LocationRequest to build the request
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Checks whether the location settings satisfy the location request.
     */
    private void enableLocation() {
        // The answer arrives in onSuccess or onFailure of this class. Because the listeners are
        // bound to the activity, they are removed when it stops.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest).addOnSuccessListener(context, this).addOnFailureListener(context, this);
    }

    /**
     * Nothing happens on a device without Bluetooth or with it already on. From API 31, without
     * BLUETOOTH_CONNECT the prompt is skipped silently. The user's choice returns through
     * onActivityResult with REQUEST_ENABLE_BT.
     */
    private void enableBlutooth() {
        BluetoothAdapter mBluetoothAdapter;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // Device supports Bluetooth but it is not enabled, ask to enable it
            final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                context.startActivityForResult(intent, REQUEST_ENABLE_BT);
            }
            //The result of the request is handled in onActivityResult
        }
    }

    // permission check for location
    @AfterPermissionGranted(REQUEST_PERMISSION)
    private boolean checkLocationPermission() {
        // Returns true only when every listed permission is held. Otherwise it starts the request
        // and returns false. On API 31 and later BLUETOOTH_CONNECT, which the Bluetooth prompt
        // needs, and on API 33 and later POST_NOTIFICATIONS are requested together with the two
        // location permissions.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms = Arrays.copyOf(perms, perms.length + 1);
            perms[perms.length - 1] = Manifest.permission.BLUETOOTH_CONNECT;
        }
        requestedPermissions = perms;

        if (EasyPermissions.hasPermissions(context, perms)) {
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(context, context.getString(R.string.location_permission_required), REQUEST_PERMISSION, perms);
            return false;
        }
    }

    /**
     * The activity must forward its own result here. EasyPermissions then calls
     * onPermissionsGranted and/or onPermissionsDenied on this object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Any denial tells listeners true, drops the subscription and stops AppStatusService.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("EasyPermission", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        setPermissionResult(true);
        unSubscribe();
        stopBackgroundService();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("EasyPermission", "onPermissionsGranted:" + requestCode + ":" + perms.size());

        // This can be called when only part of the set was granted; onPermissionsDenied then
        // handles the rest. The client is built only once all permissions are held, without
        // asking again.
        if (EasyPermissions.hasPermissions(context, requestedPermissions)) {
            buildGoogleApiClient();
            enableLocation();
        }
    }

    /**
     * Listeners are called in HashMap order, which is unspecified. This does nothing when none are
     * registered.
     */
    private void setPermissionResult(final boolean result) {
        if (this.permissionListeners != null) {
            for (Map.Entry<String, PermissionListener> entry : this.permissionListeners.entrySet()) {
                entry.getValue().onPermissionCallback(result);

            }
        }
    }


    /* Creates a notification channel for notifications from this app to appear under.
     *
     * @return The id of the new channel
     */

    private String createNotificationChannel(String id, String name) {
        // NotificationChannel needs API 26 or later. With IMPORTANCE_NONE, notifications posted on
        // this channel are not shown.
        NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE);
        // configure the notification channel
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
        return id;
    }

    /**
     * Resets an existing subscription, marks the user as subscribed and enables monitoring.
     */
    private void subscribeToNearbyListener(boolean isActivityUpdate) {

        // Any existing subscription is torn down first, which disconnects the client and cancels
        // notifications. The subscribed flag and monitoring are then set afresh.
        if (new User(context).isSubscribed()) {
            unSubscribe();
        }

        //Enable monitoring
        new User(context).setHasSubscribed(true);
        enableMonitoring(isActivityUpdate);
    }

    /**
     * Disconnects the Api client and disables monitoring.
     */
    public void unSubscribe() {
        // Does nothing before a client has been built, so in that case the subscribed flag is left
        // unchanged.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            new User(context).setHasSubscribed(false);
            disableMonitoring();
        }
    }

    /**
     * inZone is unboxed, so null throws NullPointerException.
     */
    private Intent getBackgroundSubscribeServiceIntent(Boolean inZone) {
        Intent intent = new Intent(context, BackgroundNotificationIntentService.class);
        intent.putExtra("isUserInZone", inZone ? BackgroundNotificationIntentService.USER_IN_BEACON_ZONE : BackgroundNotificationIntentService.USER_OUTSIDE_BEACON_ZONE);
        return intent;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "Google play services connected");
        // In this class isAllOk is set only here and never reset.
        isAllOk = true;
        subscribeToNearbyListener(false);
    }


    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(TAG, "Connection suspended. Error code: " + cause);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(context, "Exception while connecting to Google Play services: " + connectionResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // The Bluetooth prompt is raised before the location status is examined, whatever that
        // status is.
        enableBlutooth();
        // The cast assumes the failure is an ApiException; any other exception type throws
        // ClassCastException here.
        int statusCode = ((ApiException) e).getStatusCode();
        if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
            try {
                ResolvableApiException rae = (ResolvableApiException) e;
                // Shows the system dialog. The choice returns to onActivityResult with
                // REQUEST_CHECK_SETTINGS, which the activity must forward.
                rae.startResolutionForResult(context, REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException sie) {
                Log.i(TAG, "PendingIntent unable to execute request.");
            }


        } else if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
            // Only logged: listeners are not told and the subscription is kept.
            String errorMessage = "Location settings are inadequate, and cannot be "
                    + "fixed here. Fix in Settings.";
            Log.e(TAG, errorMessage);
        }

    }

    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        // Settings already met, so no REQUEST_CHECK_SETTINGS result follows and listeners are not
        // called on this path.
        enableBlutooth();

        // Location settings are already satisfied.
        Log.i(TAG, "Location settings are satisfied. Attempting to enable bluetooth settings ");
    }

    /**
     * True once the API client has connected, which comes after permissions are granted.
     */
    public boolean isPermissionAvailabel() {
        return isAllOk;
    }


    /**
     * Stops monitoring for beacons and clears all notifications.
     */
    public void disableMonitoring() {
        // Cancels every notification of this app, not only beacon ones. Any exception is logged
        // and swallowed.
        BeaconApplication.getInstance().setMonitoringActivity(context);

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

        } catch (Exception e) {
            Log.e("Exception Raised", e.toString());
        }
    }


    /**
     * Starts monitoring for beacons through the application.
     */
    public void enableMonitoring(boolean isActivity) {
        BeaconApplication beaconApplication = BeaconApplication.getInstance();
        beaconApplication.setMonitoringActivity(context);
        beaconApplication.enableMonitoring(isActivity);
    }

    /**
     * The activity must forward its results here. Result codes other than OK and CANCELED are
     * ignored. Only the location request notifies listeners; cancelling either request
     * unsubscribes and stops AppStatusService.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        new User(context).sethasBluetoothPermission("ok");
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        setPermissionResult(false);
                        break;
                    case Activity.RESULT_CANCELED:
                        new User(context).sethasBluetoothPermission("canceled");
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        unSubscribe();
                        setPermissionResult(true);
                        stopBackgroundService();
                        break;
                }

                break;
            case REQUEST_ENABLE_BT:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        new User(context).sethasBluetoothPermission("ok");
                        Log.i(TAG, "User agreed to make required bluetooth settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        new User(context).sethasBluetoothPermission("canceled");
                        Log.i(TAG, "User chose not to make required bluetooth settings changes.");
                        unSubscribe();
                        stopBackgroundService();
                        break;
                }
                break;
        }

    }

    /**
     * stopService just returns false when the service is not running.
     */
    private void stopBackgroundService() {
        Intent serviceIntent = new Intent(context, AppStatusService.class);
        context.stopService(serviceIntent);
    }

}
