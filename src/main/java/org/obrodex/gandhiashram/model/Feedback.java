/*
 * Holds one feedback question: its id, text, a type string, a limit kept as text, answer options,
 * the user's answer, a hint and whether an answer is required. It passes between Android
 * components as a Parcel, with options written and read as a typed list of Option. The text,
 * answer, hint and limit getters replace null with a default, so callers get "" or "0" rather than
 * null.
 */
package org.obrodex.gandhiashram.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Feedback implements Parcelable {

    /**
     * Values meant for the type field; nothing in this class checks that type is one of them.
     */
    public static final String SINGLE_INPUT = "single_input";
    public static final String MULTI_INPUT = "multi_input";
    public static final String SINGLE_CHOICE = "single_choice";
    public static final String MULTI_CHOICE = "multi_choice";
    public static final String NUMBER = "number";
    public static final String EMAIL = "email";

    private int feedback_id;
    private String feedback;
    private String type;
    /**
     * Kept as text; getLimit gives "0" when it is unset.
     */
    private String limit;
    private ArrayList<Option> options;
    /**
     * Set by neither constructor; stays null until setAnswer or a Parcel fills it.
     */
    private String answer;
    private String hint;
    private boolean isRequired;

    /**
     * Leaves hint and answer null, so getHint and getAnswer return "" for such an object.
     */
    public Feedback(int feedback_id, String feedback, String type, String limit, ArrayList<Option> options, boolean isRequired) {
        this.feedback_id = feedback_id;
        this.feedback = feedback;
        this.type = type;
        this.limit = limit;
        this.options = options;
        this.isRequired = isRequired;
    }

    public Feedback(int feedback_id, String feedback, String type, String limit, ArrayList<Option> options, String hint, boolean isRequired) {
        this.feedback_id = feedback_id;
        this.feedback = feedback;
        this.type = type;
        this.limit = limit;
        this.options = options;
        this.hint = hint;
        this.isRequired = isRequired;
    }

    /**
     * Reads in writeToParcel's order: int, three strings, the option list, two strings, one byte.
     */
    protected Feedback(Parcel in) {
        feedback_id = in.readInt();
        feedback = in.readString();
        type = in.readString();
        limit = in.readString();
        // Rebuilds each element with Option.CREATOR, pairing with writeTypedList in writeToParcel.
        options = in.createTypedArrayList(Option.CREATOR);
        answer = in.readString();
        hint = in.readString();
        isRequired = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(feedback_id);
        dest.writeString(feedback);
        dest.writeString(type);
        dest.writeString(limit);
        dest.writeTypedList(options);
        dest.writeString(answer);
        dest.writeString(hint);
        dest.writeByte((byte) (isRequired ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    public int getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(int feedback_id) {
        this.feedback_id = feedback_id;
    }

    public String getFeedback() {
        if (feedback == null)
            return "";
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A limit never set comes back as "0", not null.
     */
    public String getLimit() {
        if (limit == null)
            return "0";
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * Unlike the string getters, this may return null.
     */
    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public String getAnswer() {
        if (answer == null)
            return "";
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getHint() {
        if (hint == null)
            return "";
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }
}
