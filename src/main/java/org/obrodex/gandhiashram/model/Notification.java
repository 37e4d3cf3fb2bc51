/*
 * Holds one notification item for the app and can be passed between Android components as a
 * Parcelable. Gson fills the fields from JSON, and two of the JSON keys are renamed onto the event
 * date fields. The Parcel constructor and writeToParcel must read and write the same fields in the
 * same order. Most string getters return "" in place of null, so callers can use the text
 * directly.
 */
package org.obrodex.gandhiashram.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Notification implements Parcelable {
    /**
     * These are the expected values of type; getType returns the stored value without defaulting
     * it, so it can be null.
     */
    public static final String NORMAL_TYPE="general";
    public static final String EVENT_TYPE="event";
    public static final String LIVE_EVENT="live_event";

    private int notification_id;
    private String date;
    private String title;
    private String description;
    private String type;
    private String image;

    /**
     * Gson reads the JSON key start_event_date into this field, and end_event_date into
     * event_end_date below.
     */
    @SerializedName("start_event_date")
    private String event_start_date;

    @SerializedName("end_event_date")
    private String event_end_date;
    private String event_url;
    private boolean isViewMore=false;

    private String channel_id;


    /**
     * notification_id stays 0 and the event dates stay null until a setter or Gson fills them.
     */
    public Notification(String date, String title, String description,String type) {
        this.date = date;
        this.title = title;
        this.description = description;
        this.type=type;
    }

    public Notification(String date, String title, String description, String type, String image) {
        this.date = date;
        this.title = title;
        this.description = description;
        this.type=type;
        this.image=image;
    }

    public Notification(String date, String title, String description, String type, String image, String event_url) {
        this.date = date;
        this.title = title;
        this.description = description;
        this.type=type;
        this.image=image;
        this.event_url=event_url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, channel_id before event_url;
     * changing the order on one side only would shift every later value.
     */
    protected Notification(Parcel in) {
        notification_id = in.readInt();
        date = in.readString();
        title = in.readString();
        description = in.readString();
        type = in.readString();
        image = in.readString();
        event_start_date = in.readString();
        event_end_date = in.readString();
        channel_id = in.readString();
        event_url = in.readString();
        // isViewMore travels as one byte, and any nonzero value means true.
        isViewMore = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notification_id);
        dest.writeString(date);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(image);
        dest.writeString(event_start_date);
        dest.writeString(event_end_date);
        dest.writeString(channel_id);
        dest.writeString(event_url);
        // A boolean is stored as byte 1 or 0 so that the Parcel constructor can read it back.
        dest.writeByte((byte) (isViewMore ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild Notification objects and arrays from a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public String getDate() {
        // Returns "" when the date is unset, for example after the four-argument constructor was
        // used with null.
        return (date==null) ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return (title==null) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return (description==null) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return (image==null) ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEvent_start_date() {
        return (event_start_date==null) ? "" : event_start_date;
    }

    public void setEvent_start_date(String event_start_date) {
        this.event_start_date = event_start_date;
    }

    public String getEvent_end_date() {
        return (event_end_date==null) ? "" : event_end_date;
    }

    public void setEvent_end_date(String event_end_date) {
        this.event_end_date = event_end_date;
    }

    public String getEvent_url() {
        return (event_url==null) ? "" : event_url;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public boolean isViewMore() {
        return isViewMore;
    }

    public void setViewMore(boolean viewMore) {
        isViewMore = viewMore;
    }

    public String getChannel_id() {
        // Returns the raw value, so the result may be null.
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
