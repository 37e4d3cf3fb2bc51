package org.obrodex.gandhiashram.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.obrodex.gandhiashram.model.Image;
import org.obrodex.gandhiashram.model.Place;

/**
 * Helper class to do all the SQL operations
 */
public class DB extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "gandhi_ashram_new";

    // Table Name
    private static final String TABLE_PLACE = "places";

    // Place Table Columns names
    private static final String place_id = "place_id";
    private static final String place_name = "place_name";
    private static final String parent_place_id = "parent_place_id";
    private static final String order_no = "order_no";
    private static final String sequence = "sequence";
    private static final String language_id = "language_id";
    private static final String place_image_url = "place_image_url";
    private static final String file_place_image_url = "file_place_image_url";
    private static final String place_audio = "place_audio";
    private static final String place_description = "place_description";
    private static final String place_slogan = "place_slogan";
    private static final String screen_id = "screen_id";
    private static final String city_id = "city_id";
    private static final String place_status = "place_status";
    private static final String media = "media";
    private static final String have_media = "have_media";
    private static final String map_file_url = "map_file_url";
    private static final String map_image_url = "map_image_url";
    private static final String html_content = "html_content";
    private static final String html_file_url = "html_file_url";
    private static final String beacon_id = "beacon_id";
    private static final String beacon_message = "beacon_message";

    /**
     * Declared TEXT but written as a long. SQLite stores it as text and getLong converts it back,
     * e.g. 1700 is stored as "1700" and read as 1700.
     */
    private static final String last_updated = "last_updated";
    private static final String parent_count = "parent_count";

    /**
     * Constructor
     *
     * @param context use context
     */
    public DB(Context context) {
        // Raising DATABASE_VERSION makes onUpgrade drop every cached place.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so duplicate place_id/language_id rows are
        // possible. Single-row lookups keep the last matching row.
        String CREATE_TABLE_PLACE = "CREATE TABLE " + TABLE_PLACE + "(" + place_id + " INTEGER," + place_name + " TEXT," + parent_place_id + " INTEGER,"
                + order_no + " INTEGER," + sequence + " INTEGER," + language_id + " " + language_id + "," + place_image_url + " TEXT," + file_place_image_url + " TEXT," + place_audio + " TEXT," + place_description + " TEXT," + place_slogan + " TEXT," + screen_id + " TEXT,"
                + city_id + " TEXT," + place_status + " TEXT," + media + " TEXT," + have_media + " TEXT," + map_file_url + " TEXT," + map_image_url + " TEXT,"
                + html_content + " TEXT," + html_file_url + " TEXT," + parent_count + " INTEGER," + last_updated + " TEXT," + beacon_id + " TEXT," + beacon_message + " TEXT)";

        db.execSQL(CREATE_TABLE_PLACE);
    }

    /**
     * No migration is done: on any version change the table is recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLACE);
        // Create tables again
        onCreate(db);
    }

    /**
     * Add new place. If the particular place with same language exists and the local last update time is same as the last update time from the server then the insert is skipped.
     *
     * @param place Place object with all the place fields and place details.
     */
    public void insertPlace(Place place) {
        // Works as an upsert. It skips when the same place and language exist with an equal
        // last-updated value; otherwise the old rows are deleted and a new one inserted. These are
        // separate operations, so a failure after deletePlace leaves no row for that place.
        Place storedPlace = getPlace(place.getPlace_id(), place.getLanguage_id());
        if (storedPlace != null && place.getLast_updated() == storedPlace.getLast_updated()) {
            return;
        }
        deletePlace(place);
        // Getting writable database
        SQLiteDatabase db = this.getWritableDatabase();
        // inserting row
        db.insert(TABLE_PLACE, null, getContentValues(place));
        db.close(); // Closing database connection
    }

    /**
     * Writes the place, then its whole subtree depth-first. Parents are stored before their
     * children.
     */
    public void addPlaces(Place place) {
        insertPlace(place);
        if (place.getPlaces() != null && place.getPlaces().size() > 0) {
            addPlaces(place.getPlaces());
        }
    }

    /**
     * The recursion goes as deep as the place tree is nested.
     */
    public void addPlaces(ArrayList<Place> places) {
        for (Place place : places) {
            insertPlace(place);
            if (place.getPlaces() != null && place.getPlaces().size() > 0) {
                addPlaces(place.getPlaces());
            }
        }
    }


    /**
     * Deletes each stored row that is found nowhere in the nwPlaces tree. An empty list deletes
     * every row. Matching depends on Place.equals through contains.
     */
    public void checkForServerDeletedData(ArrayList<Place> nwPlaces) {
        ArrayList<Place> dbPlaces = this.getAllPlaces();
        for (Place place : dbPlaces) {
            if (!doesPlaceExists(nwPlaces, place)) {
                deletePlace(place);
            }
        }
    }

    /**
     * Searches the whole tree depth-first and returns true if the place appears at any level.
     */
    public boolean doesPlaceExists(ArrayList<Place> places, Place place) {
        if (!places.contains(place)) {
            for (Place newPlace : places) {
                if (newPlace.getPlaces() != null && newPlace.getPlaces().size() > 0) {
                    if (doesPlaceExists(newPlace.getPlaces(), place)) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Get list of places from DB by passing the parent id and language id.
     *
     * @param parent_id   parent id of the place.
     * @param language_id language id of the place.
     * @return list of place for the particular parent id and language id.
     */
    public ArrayList<Place> getPlaces(int parent_id, int language_id) {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE " + DB.language_id + "=? AND " + DB.parent_place_id + "=?;";
        SQLiteDatabase db = this.getReadableDatabase();

        // The arguments follow the placeholder order: language first, then parent.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(language_id), String.valueOf(parent_id)});

        // looping through all rows and adding to list
        ArrayList<Place> places = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Adding place to list
                places.add(getPlaceFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return places;
    }

    public ArrayList<Place> getPlacesRelatedToBeacon(String beaconId) {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE " + DB.beacon_id + "=?;";
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns an empty list when no row has this beacon id.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(beaconId)});

        // looping through all rows and adding to list
        ArrayList<Place> places = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Adding place to list
                places.add(getPlaceFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return places;
    }


    /**
     * Returns null when nothing matches. If there are duplicates, the last row wins.
     */
    public Place getBeaconPlace(int place_id, int language_id) {
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE " + DB.place_id + "=? AND " + DB.language_id + "=?;";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(place_id), String.valueOf(language_id)});

        // looping through all rows, the last one is kept
        Place place = null;
        if (cursor.moveToFirst()) {
            do {
                place = getPlaceFromCursor(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return place;
    }


    /**
     * Get all places of a language from DB, ordered by sequence.
     *
     * @param language_id language id of the place.
     * @return list of places for the language id.
     */
    public ArrayList<Place> getMenuWisePlaces(int parent_id, int language_id) {
        // parent_id is not part of the query. The result is every place of the language, sorted by
        // sequence.
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE " + DB.language_id + "=?" + " ORDER BY " + DB.sequence + ";";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(language_id)});

        // looping through all rows and adding to list
        ArrayList<Place> places = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Adding place to list
                places.add(getPlaceFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return places;
    }

    public ArrayList<Place> getAllPlaces() {
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + ";";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{});

        // looping through all rows and adding to list
        ArrayList<Place> places = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                // Adding place to list
                places.add(getPlaceFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return places;
    }

    /**
     * get the place details from DB by the place id and language id.
     *
     * @param place_id    id of the place.
     * @param language_id language id of the place.
     * @return place object that matches place id and language id.
     */
    public Place getPlace(int place_id, int language_id) {
        // Returns null when nothing matches. If there are duplicates, the last row wins.
        String selectQuery = "SELECT  * FROM " + TABLE_PLACE + " WHERE " + DB.place_id + "=? AND " + DB.language_id + "=?" + ";";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(place_id), String.valueOf(language_id)});

        // looping through all rows, the last one is kept
        Place place = null;
        if (cursor.moveToFirst()) {
            do {
                place = getPlaceFromCursor(cursor);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return place;
    }

    /**
     * Remove the table
     *
     * @param context use context
     */
    public void removePlaceTable(Context context) {
        // Rows are deleted first only so the count can be logged. The whole file is then removed,
        // and the next open recreates it through onCreate.
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRows = db.delete(TABLE_PLACE, null, null);
        Log.i("Deleted", "Total Entries " + deletedRows);
        db.close();

        context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * get place details from cursor.
     *
     * @param cursor use cursor
     * @return place object which contains the details of the place.
     */
    private static Place getPlaceFromCursor(Cursor cursor) {
        Place place = new Place();
        place.setPlace_id(cursor.getInt(cursor.getColumnIndex(DB.place_id)));
        place.setPlace_name(cursor.getString(cursor.getColumnIndex(DB.place_name)));
        place.setParent_place_id(cursor.getInt(cursor.getColumnIndex(DB.parent_place_id)));
        place.setOrder_no(cursor.getInt(cursor.getColumnIndex(DB.order_no)));
        place.setSequence(cursor.getInt(cursor.getColumnIndex(DB.sequence)));
        place.setLanguage_id(cursor.getInt(cursor.getColumnIndex(DB.language_id)));
        place.setPlace_image_url(cursor.getString(cursor.getColumnIndex(DB.place_image_url)));
        place.setFile_place_image_url(cursor.getString(cursor.getColumnIndex(DB.file_place_image_url)));
        place.setPlace_audio(cursor.getString(cursor.getColumnIndex(DB.place_audio)));
        place.setPlace_description(cursor.getString(cursor.getColumnIndex(DB.place_description)));
        place.setPlace_slogan(cursor.getString(cursor.getColumnIndex(DB.place_slogan)));
        place.setScreen_id(cursor.getInt(cursor.getColumnIndex(DB.screen_id)));
        place.setCity_id(cursor.getInt(cursor.getColumnIndex(DB.city_id)));
        place.setPlace_status(cursor.getString(cursor.getColumnIndex(DB.place_status)));
        place.setHave_media(cursor.getString(cursor.getColumnIndex(DB.have_media)));
        // media holds JSON. A null column value gives a null list.
        place.setMedia(new Gson().fromJson(cursor.getString(cursor.getColumnIndex(DB.media)), new TypeToken<List<Image>>() {
        }.getType()));
        place.setMap_file_url(cursor.getString(cursor.getColumnIndex(map_file_url)));
        place.setMap_image_url(cursor.getString(cursor.getColumnIndex(map_image_url)));
        place.setHtml_content(cursor.getString(cursor.getColumnIndex(html_content)));
        place.setFile__html_map_file_url(cursor.getString(cursor.getColumnIndex(html_file_url)));
        place.setLast_updated(cursor.getLong(cursor.getColumnIndex(DB.last_updated)));
        place.setParent_count(cursor.getInt(cursor.getColumnIndex(DB.parent_count)));
        return place;
    }

    /**
     * Returns the content values of the place object.
     *
     * @param place place object which contains the place details.
     * @return value of the field and the field name as ContentValues object.
     */
    private static ContentValues getContentValues(Place place) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DB.place_id, place.getPlace_id());
        contentValues.put(DB.place_name, place.getPlace_name());
        contentValues.put(DB.parent_place_id, place.getParent_place_id());
        contentValues.put(DB.order_no, place.getOrder_no());
        contentValues.put(DB.sequence, place.getSequence());
        contentValues.put(DB.language_id, place.getLanguage_id());
        contentValues.put(DB.place_image_url, place.getPlace_image_url());
        contentValues.put(DB.file_place_image_url, place.getFile_place_image_url());
        contentValues.put(DB.place_audio, place.getPlace_audio());
        contentValues.put(DB.place_description, place.getPlace_description());
        contentValues.put(DB.place_slogan, place.getPlace_slogan());
        contentValues.put(DB.screen_id, place.getScreen_id());
        contentValues.put(DB.city_id, place.getCity_id());
        contentValues.put(DB.place_status, place.getPlace_status());
        contentValues.put(DB.have_media, place.getHave_media());
        // A null list is stored as the string "null", which reads back as null.
        contentValues.put(DB.media, new Gson().toJson(place.getMedia()));
        contentValues.put(DB.map_file_url, place.getMap_file_url());
        contentValues.put(DB.map_image_url, place.getMap_image_url());
        contentValues.put(DB.html_content, place.getHtml_content());
        contentValues.put(DB.html_file_url, place.getFile__html_map_file_url());
        contentValues.put(DB.last_updated, place.getLast_updated());
        contentValues.put(DB.parent_count, place.getParent_count());

        return contentValues;
    }

    /**
     * Checks whether the places table has any record.
     *
     * @return true if there is no record in db else return false
     */
    public boolean isPlaceTableEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The table name is written literally here and must match TABLE_PLACE. exists() always
        // returns one row holding 1 or 0.
        String checkTableQuery = "select exists(select 1 from places);";
        Cursor cursor = db.rawQuery(checkTableQuery, null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        db.close();
        return result != 1;
    }


    /**
     * delete place from db by the place id and language id.
     *
     * @param place place object which refers to the place which need to remove from the db.
     */
    public void deletePlace(Place place) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this place and language, duplicates included. Does nothing when
        // none match.
        String whereClause = DB.place_id + "=" + place.getPlace_id() + " AND " + DB.language_id + "=" + place.getLanguage_id();
        db.delete(TABLE_PLACE, whereClause, null);
        db.close();
    }

}
