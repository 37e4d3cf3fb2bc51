/*
 * Describes a place as a tree: each Place can hold child places and a list of Image media, and
 * Gson fills these from JSON. The object travels as a Parcelable. Child places and media are
 * written as typed lists, so a whole subtree is serialized in one pass. The getClient* accessors
 * turn null URL or audio fields into "" and write that "" back into the field. getFormattedName
 * uses parent_count to indent nested entries.
 */
package org.obrodex.gandhiashram.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Place implements Parcelable {
    /**
     * Numeric codes exposed as public static ints. The first six run from 201 to 206, and
     * CONTACT_US is 155.
     */
    public static int VIRTUAL_TOUR =201;
    public static int LIVE_EVENT =202;
    public static int NOTIFICATION =203;
    public static int LOCATION =204;
    public static int FEEDBACK =205;
    public static int PRIVACY_POLICY =206;
    public static int CONTACT_US = 155;


    private int place_id;
    private String place_name;
    private int parent_place_id;
    private int order_no;
    private int sequence;
    private int language_id;
    private String place_image_url;
    private String file_place_image_url;
    private String place_audio;
    private String place_description;
    private String place_slogan;
    private int screen_id;
    private String have_media;
    private int city_id;
    private String place_status;

    private ArrayList<Image> media;

    private String map_file_url;
    /**
     * The JSON key map_image_url1 fills this field.
     */
    @SerializedName("map_image_url1")
    private String map_image_url;

    private String html_content;
    private long last_updated;
    private String file__html_map_file_url;

    /**
     * The JSON key parent_cnt fills parent_count, which getFormattedName uses for indentation.
     */
    @SerializedName("parent_cnt")
    private int parent_count;

    /**
     * The JSON key child_data fills the nested children, and each child may hold its own children.
     */
    @SerializedName("child_data")
    private ArrayList<Place> places;


    public Place() {
    }


    /**
     * Fields not passed in here, such as media, description and URLs, keep their defaults (null or
     * 0) until setters fill them.
     */
    public Place(int place_id, String place_name, int parent_place_id,int language_id, String file_place_image_url, String place_status, long last_updated, ArrayList<Place> places, int parent_count) {
        this.place_id = place_id;
        this.place_name = place_name;
        this.parent_place_id = parent_place_id;
        this.language_id=language_id;
        this.file_place_image_url = file_place_image_url;
        this.place_status = place_status;
        this.last_updated = last_updated;
        this.places = places;
        this.parent_count = parent_count;
    }

    /**
     * Reads in writeToParcel's order, which differs from the field declaration order: last_updated
     * comes after file__html_map_file_url, for example. Both methods must change together.
     */
    protected Place(Parcel in) {
        place_id = in.readInt();
        place_name = in.readString();
        parent_place_id = in.readInt();
        order_no = in.readInt();
        sequence = in.readInt();
        language_id = in.readInt();
        place_image_url = in.readString();
        file_place_image_url = in.readString();
        place_audio = in.readString();
        place_description = in.readString();
        place_slogan = in.readString();
        screen_id = in.readInt();
        have_media = in.readString();
        city_id = in.readInt();
        place_status = in.readString();
        // Rebuilds the media list through Image.CREATOR. A list written as null comes back as
        // null.
        media = in.createTypedArrayList(Image.CREATOR);
        map_file_url = in.readString();
        map_image_url = in.readString();
        html_content = in.readString();
        file__html_map_file_url = in.readString();
        last_updated = in.readLong();
        parent_count = in.readInt();
        // Rebuilds the children through this class's CREATOR, so nested places are rebuilt
        // recursively.
        places = in.createTypedArrayList(Place.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(place_id);
        dest.writeString(place_name);
        dest.writeInt(parent_place_id);
        dest.writeInt(order_no);
        dest.writeInt(sequence);
        dest.writeInt(language_id);
        dest.writeString(place_image_url);
        dest.writeString(file_place_image_url);
        dest.writeString(place_audio);
        dest.writeString(place_description);
        dest.writeString(place_slogan);
        dest.writeInt(screen_id);
        dest.writeString(have_media);
        dest.writeInt(city_id);
        dest.writeString(place_status);
        dest.writeTypedList(media);
        dest.writeString(map_file_url);
        dest.writeString(map_image_url);
        dest.writeString(html_content);
        dest.writeString(file__html_map_file_url);
        dest.writeLong(last_updated);
        dest.writeInt(parent_count);
        // Writes each child with its own writeToParcel, so the whole subtree below this place is
        // written.
        dest.writeTypedList(places);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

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

    public int getParent_place_id() {
        return parent_place_id;
    }

    public void setParent_place_id(int parent_place_id) {
        this.parent_place_id = parent_place_id;
    }

    public String getPlace_image_url() {
        return place_image_url;
    }

    /**
     * Replaces a null field with "" permanently, so getPlace_image_url also returns "" afterwards.
     */
    public String getClientPlaceImageUrl() {
        if(place_image_url==null)
            place_image_url="";
        return place_image_url;
    }

    public void setPlace_image_url(String place_image_url) {
        this.place_image_url = place_image_url;
    }

    public String getFile_place_image_url() {
        return file_place_image_url;
    }

    public void setFile_place_image_url(String file_place_image_url) {
        this.file_place_image_url = file_place_image_url;
    }

    public String getPlace_audio() {
        return place_audio;
    }

    /**
     * Replaces a null field with "", which also changes what getPlace_audio returns.
     */
    public String getClientPlaceAudioUrl() {
        if(place_audio==null)
            place_audio="";
        return place_audio;
    }

    public void setPlace_audio(String place_audio) {
        this.place_audio = place_audio;
    }

    public String getPlace_description() {
        return place_description;
    }

    public void setPlace_description(String place_description) {
        this.place_description = place_description;
    }

    public String getPlace_slogan() {
        return place_slogan;
    }

    public void setPlace_slogan(String place_slogan) {
        this.place_slogan = place_slogan;
    }

    public int getScreen_id() {
        return screen_id;
    }

    public void setScreen_id(int screen_id) {
        this.screen_id = screen_id;
    }

    public String getHave_media() {
        return have_media;
    }

    public void setHave_media(String have_media) {
        this.have_media = have_media;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getPlace_status() {
        return place_status;
    }

    public void setPlace_status(String place_status) {
        this.place_status = place_status;
    }

    /**
     * Returns the same list object as getMedia.
     */
    public ArrayList<Image> getGallery() {
        return media;
    }

    public ArrayList<Image> getMedia() {
        return media;
    }

    /**
     * The argument is cast unchecked; anything that is not an ArrayList throws ClassCastException.
     */
    public void setMedia(Object media) {
        this.media = (ArrayList<Image>) media;
    }

    public String getMap_file_url() {
        return map_file_url;
    }

    /**
     * Replaces a null field with "", which also changes what getMap_file_url returns.
     */
    public String getClientMapFileUrl() {
        if(map_file_url==null)
            map_file_url="";
        return map_file_url;
    }
    public void setMap_file_url(String map_file_url) {
        this.map_file_url = map_file_url;
    }

    public String getHtml_content() {
        return html_content;
    }

    public void setHtml_content(String html_content) {
        this.html_content = html_content;
    }

    public String getFile__html_map_file_url() {
        return file__html_map_file_url;
    }

    public void setFile__html_map_file_url(String file__html_map_file_url) {
        this.file__html_map_file_url = file__html_map_file_url;
    }

    public ArrayList<Place> getPlaces() {
        return places;
    }

    public void setPlaces(ArrayList<Place> places) {
        this.places = places;
    }

    public long getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(long last_updated) {
        this.last_updated = last_updated;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(int language_id) {
        this.language_id = language_id;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public int getParent_count() {
        return parent_count;
    }

    public void setParent_count(int parent_count) {
        this.parent_count = parent_count;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getFormattedName() {
        // Only a parent_count of 2 or more adds the indent; for example, 2 with the name "Hall"
        // gives "       -  Hall", while 0 or 1 gives "Hall". In the indented case a null name
        // appears as "null".
        if(parent_count>1)
            return "       -  "+getPlace_name();
        else
            return getPlace_name();
    }

    public String getMap_image_url() {
        return map_image_url;
    }

    /**
     * Replaces a null field with "", which also changes what getMap_image_url returns.
     */
    public String getClientMapImageUrl() {
        if(map_image_url==null)
            map_image_url="";
        return map_image_url;
    }

    public void setMap_image_url(String map_image_url) {
        this.map_image_url = map_image_url;
    }

    @Override
    public String toString() {
        return "Place{" +
                "place_id=" + place_id +
                ", place_name='" + place_name + '\'' +
                ", sequence=" + sequence +
                ", language_id=" + language_id +
                ", parent_count=" + parent_count +
                '}';
    }
}
