package org.obrodex.gandhiashram.model;

/**
 * One entry of the languages JSON "data" array, read with Gson.
 */
public class Language {
    private int language_id;
    private String language_name;

    public int getLanguage_id() {
        return language_id;
    }

    public String getLanguage_name() {
        return language_name;
    }
}
