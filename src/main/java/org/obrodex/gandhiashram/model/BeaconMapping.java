/*
 * Holds one beacon record: mac_id, eddy_stone_id, identifier_id and uuid strings, minor and major,
 * a title and message, a place id and name, and the only_for_beacon flag. It moves between Android
 * components as a Parcel through CREATOR and is stored with ObjectBox by BeaconMappingCursor,
 * which reads every field through the getters and writes the assigned id back into the public id
 * field. writeToParcel and the Parcel constructor must keep the same field order.
 */
package org.obrodex.gandhiashram.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconMapping implements Parcelable {
    /**
     * Zero until stored; BeaconMappingCursor.put replaces it with the id the store assigns.
     */
    public long id;
    private String mac_id;
    private String eddy_stone_id;
    private String identifier_id;
    private String uuid;
    private String minor;
    private String major;
    private String beacon_title;
    private String beacon_msg;
    /**
     * A primitive, so the cursor always writes it; it is never skipped the way a null string is.
     */
    private int place_id;
    private String place_name;
    /**
     * Package-private; code outside the package reaches it only through isOnly_for_beacon and
     * setOnly_for_beacon.
     */
    boolean only_for_beacon ;

    public BeaconMapping(){
    }

    /**
     * Mirrors writeToParcel: long, eight strings, int, string, byte; a change to one order must be
     * made in the other.
     */
    protected BeaconMapping(Parcel in) {
        id = in.readLong();
        mac_id = in.readString();
        eddy_stone_id = in.readString();
        identifier_id = in.readString();
        uuid = in.readString();
        minor = in.readString();
        major = in.readString();
        beacon_title = in.readString();
        beacon_msg = in.readString();
        place_id = in.readInt();
        place_name = in.readString();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        only_for_beacon = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mac_id);
        dest.writeString(eddy_stone_id);
        dest.writeString(identifier_id);
        dest.writeString(uuid);
        dest.writeString(minor);
        dest.writeString(major);
        dest.writeString(beacon_title);
        dest.writeString(beacon_msg);
        dest.writeInt(place_id);
        dest.writeString(place_name);
        dest.writeByte((byte) (only_for_beacon ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeaconMapping> CREATOR = new Creator<BeaconMapping>() {
        @Override
        public BeaconMapping createFromParcel(Parcel in) {
            return new BeaconMapping(in);
        }

        @Override
        public BeaconMapping[] newArray(int size) {
            return new BeaconMapping[size];
        }
    };

    public String getMac_id() {
        return mac_id;
    }

    public void setMac_id(String mac_id) {
        this.mac_id = mac_id;
    }

    public String getEddy_stone_id() {
        return eddy_stone_id;
    }

    public void setEddy_stone_id(String eddy_stone_id) {
        this.eddy_stone_id = eddy_stone_id;
    }

    public String getIdentifier_id() {
        return identifier_id;
    }

    public void setIdentifier_id(String identifier_id) {
        this.identifier_id = identifier_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getBeacon_title() {
        return beacon_title;
    }

    public void setBeacon_title(String beacon_title) {
        this.beacon_title = beacon_title;
    }

    public String getBeacon_msg() {
        return beacon_msg;
    }

    public void setBeacon_msg(String beacon_msg) {
        this.beacon_msg = beacon_msg;
    }

    public int getPlace_id() {
        return place_id;
    }

    public void setPlace_id(int place_id) {
        this.place_id = place_id;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public boolean isOnly_for_beacon() {
        return only_for_beacon;
    }

    public void setOnly_for_beacon(boolean only_for_beacon) {
        this.only_for_beacon = only_for_beacon;
    }
}
