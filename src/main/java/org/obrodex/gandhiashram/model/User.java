/*
 * Keeps per-user and per-device state in a private SharedPreferences file named after the app
 * package. Each getter reads one key with a fixed default, and each setter writes it with apply().
 * logout removes only the user id and subscription flag.
 */
package org.obrodex.gandhiashram.model;

import android.content.Context;
import android.content.SharedPreferences;

public class User {
    private final SharedPreferences sp;

    public User(Context context) {
        // The file name comes from the package name, so every User instance in the app shares the
        // same stored values.
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getId() {
        return sp.getString("user_id", null);
    }

    public void setId(String userId) {
        // apply() saves in the background without reporting failure, while the in-memory value is
        // visible at once.
        sp.edit().putString("user_id", userId).apply();
    }

    public boolean isSubscribed() {
        return sp.getBoolean("has_subscribed", false);
    }

    public void setHasSubscribed(boolean hasSubscribed) {
        sp.edit().putBoolean("has_subscribed", hasSubscribed).apply();
    }

    public boolean isDeviceRegister() {
        return sp.getBoolean("has_device_register", false);
    }

    public void setDeviceRegister(boolean hasSubscribed) {
        sp.edit().putBoolean("has_device_register", hasSubscribed).apply();
    }

    public boolean isAppActive() {
        // Unlike the other flags, this one defaults to true when it was never stored.
        return sp.getBoolean("is_app_active", true);
    }

    public void setAppActive(boolean isAppActive) {
        sp.edit().putBoolean("is_app_active", isAppActive).apply();
    }

    public boolean isUserInZone() {
        return sp.getBoolean("has_entered", false);
    }

    public void setHasUserEnteredZone(boolean hasEntered) {
        sp.edit().putBoolean("has_entered", hasEntered).apply();
    }

    public void logout(){
        // Only user_id and has_subscribed are cleared; device registration, device id, permission
        // and place ids stay.
        sp.edit().remove("user_id").apply();
        sp.edit().remove("has_subscribed").apply();
    }


    public String hasBluetoothPermission() {
        // Returns the stored string, or "empty" when nothing was saved.
        return sp.getString("has_permission", "empty");
    }

    public void sethasBluetoothPermission(String has_permission) {
        sp.edit().putString("has_permission", has_permission).apply();
    }

    public String getDeviceId() {
        return sp.getString("device_id", null);
    }

    public void setDeviceId(String deviceId) {
        sp.edit().putString("device_id", deviceId).apply();
    }


    public int getActiveBeaconPlaceID() {
        // Returns 0 when no place id was stored.
        return sp.getInt("place_id", 0);
    }

    public void setActiveBeaconPlaceID(int placeID) {
        sp.edit().putInt("place_id", placeID).apply();
    }

    public int getActivePagePlaceID() {
        return sp.getInt("active_page_place_id", 0);
    }

    public void setActivePagePlaceID(int placeID) {
        sp.edit().putInt("active_page_place_id", placeID).apply();
    }
}
