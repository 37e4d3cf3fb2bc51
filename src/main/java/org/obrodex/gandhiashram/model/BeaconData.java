/*
 * Holds one beacon's eddy_stone_id, namespace and minor strings plus a nullable active-zone flag,
 * and can travel between Android components as a Parcel through CREATOR. The public id is read by
 * BeaconData_'s id getter and overwritten by BeaconDataCursor.put with the id the store returns.
 */
package org.obrodex.gandhiashram.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconData implements Parcelable {
    /**
     * Zero until the object is stored; a put with 0 asks ObjectBox for a new id, which
     * BeaconDataCursor.put then writes back here.
     */
    public long id;
    private String eddy_stone_id;
    private String namespace;
    private String minor;
    /**
     * Boxed so it can hold null as a third state, which both the Parcel byte and the cursor keep
     * apart from false.
     */
    private Boolean isActiveZone;

    public BeaconData() {
    }

    /**
     * id stays 0 here, so putting this object inserts a new record.
     */
    public BeaconData( String eddy_stone_id, String namespace, String minor, Boolean isActiveZone, double distance) {
        this.eddy_stone_id = eddy_stone_id;
        this.namespace = namespace;
        this.minor = minor;
        this.isActiveZone = isActiveZone;
    }

    /**
     * Reads in exactly the order writeToParcel writes: long id, three strings, one byte; changing
     * one side without the other shifts every later field.
     */
    protected BeaconData(Parcel in) {
        id=in.readLong();
        eddy_stone_id = in.readString();
        namespace = in.readString();
        minor = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte tmpIsActiveZone = in.readByte();
        // A byte of 2 fails both tests and gives false, not null.
        isActiveZone = tmpIsActiveZone == 0 ? null : tmpIsActiveZone == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(eddy_stone_id);
        dest.writeString(namespace);
        dest.writeString(minor);
        dest.writeByte((byte) (isActiveZone == null ? 0 : isActiveZone ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeaconData> CREATOR = new Creator<BeaconData>() {
        @Override
        public BeaconData createFromParcel(Parcel in) {
            return new BeaconData(in);
        }

        @Override
        public BeaconData[] newArray(int size) {
            return new BeaconData[size];
        }
    };

    public String getEddy_stone_id() {
        return eddy_stone_id;
    }

    public void setEddy_stone_id(String eddy_stone_id) {
        this.eddy_stone_id = eddy_stone_id;
    }


    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }



    public Boolean getIsActiveZone() {
        return isActiveZone;
    }

    public void setActiveZone(Boolean activeZone) {
        isActiveZone = activeZone;
    }



    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
