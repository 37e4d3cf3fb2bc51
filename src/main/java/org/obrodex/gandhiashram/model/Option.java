/*
 * Holds one selectable answer for a feedback rating question and can be passed in a Parcel between
 * components. setSelected is its only mutator, so the selection flag is the only field that
 * changes after construction.
 */
package org.obrodex.gandhiashram.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One rating option of a feedback question, with its selection flag.
 */
public class Option implements Parcelable {
    private int option_id;
    private String option;
    private boolean isSelected;

    public Option(int option_id, String option, boolean isSelected) {
        this.option_id = option_id;
        this.option = option;
        this.isSelected = isSelected;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: id, then text, then the
     * flag as one byte.
     */
    protected Option(Parcel in) {
        option_id = in.readInt();
        option = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(option_id);
        dest.writeString(option);
        // The flag is stored as a byte, 1 or 0, and the reader treats any non-zero byte as
        // selected.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    public String getOption() {
        return option;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
