/*
 * Holds one public video entry and passes it between Android components as a Parcelable. The
 * parcel carries all six string fields, read and written in the same fixed order. Each setter
 * returns this, so an entry can be built in one chained expression. Only getVideo_url replaces
 * null with "".
 */
package org.obrodex.gandhiashram.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PublicVideo implements Parcelable {
    private String video_id;
    private String video_url;
    private String video_title;
    private String video_description;
    /**
     * time_spent and no_of_watch are kept as strings, not numbers.
     */
    private String time_spent;
    private String no_of_watch;

    public PublicVideo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the two methods must change
     * together.
     */
    protected PublicVideo(Parcel in) {
        video_id = in.readString();
        video_url = in.readString();
        video_title = in.readString();
        video_description = in.readString();
        time_spent = in.readString();
        no_of_watch = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video_id);
        dest.writeString(video_url);
        dest.writeString(video_title);
        dest.writeString(video_description);
        dest.writeString(time_spent);
        dest.writeString(no_of_watch);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<PublicVideo> CREATOR = new Creator<PublicVideo>() {
        @Override
        public PublicVideo createFromParcel(Parcel in) {
            return new PublicVideo(in);
        }

        @Override
        public PublicVideo[] newArray(int size) {
            return new PublicVideo[size];
        }
    };

    public String getVideo_id() {
        return video_id;
    }

    /**
     * Returns this so that setters can be chained, for example new
     * PublicVideo().setVideo_id(id).setVideo_url(url).
     */
    public PublicVideo setVideo_id(String video_id) {
        this.video_id = video_id;
        return this;
    }

    public String getVideo_url() {
        // Returns "" when no URL is set; the other getters return null as stored.
        return (video_url==null) ? "" : video_url;
    }

    public PublicVideo setVideo_url(String video_url) {
        this.video_url = video_url;
        return this;
    }

    public String getVideo_title() {
        return video_title;
    }

    public PublicVideo setVideo_title(String video_title) {
        this.video_title = video_title;
        return this;
    }

    public String getVideo_description() {
        return video_description;
    }

    public PublicVideo setVideo_description(String video_description) {
        this.video_description = video_description;
        return this;
    }

    public String getTime_spent() {
        return time_spent;
    }

    public PublicVideo setTime_spent(String time_spent) {
        this.time_spent = time_spent;
        return this;
    }

    public String getNo_of_watch() {
        return no_of_watch;
    }

    public PublicVideo setNo_of_watch(String no_of_watch) {
        this.no_of_watch = no_of_watch;
        return this;
    }
}
