package org.obrodex.gandhiashram.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery image of a place, read from the place's "media" list.
 */
public class Image implements Parcelable {
    private String url;

    public Image() {
    }

    protected Image(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getUrl() {
        return url;
    }

    /**
     * Like Place's getClient methods, a null field is replaced with "" in place.
     */
    public String getClientUrl() {
        if (url == null)
            url = "";
        return url;
    }
}
