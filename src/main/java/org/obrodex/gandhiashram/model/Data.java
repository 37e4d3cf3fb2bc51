/*
 * Keeps small app settings in the private SharedPreferences file "com.gandhiashram.constants": the
 * language list as a JSON string, the chosen language id, a first-run flag and a loading-stopped
 * flag. Each setter uses apply, which updates the in-memory values at once and writes to disk in
 * the background, so later getter calls see the new value.
 */
package org.obrodex.gandhiashram.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Data {
    private final SharedPreferences sp;

    public Data(Context context) {
        sp = context.getSharedPreferences("com.gandhiashram.constants", Context.MODE_PRIVATE);
    }

    /**
     * Parses the stored JSON as a list of Language with Gson; returns null when nothing has been
     * stored yet.
     */
    public ArrayList<Language> getLanguageData() {
        String languageString = sp.getString("language_data", null);
        if (languageString == null) {
            return null;
        }

        // The anonymous TypeToken subclass keeps List<Language> as the target type; Gson builds an
        // ArrayList for it, so the result can be returned as ArrayList.
        return new Gson().fromJson(languageString, new TypeToken<List<Language>>() {
        }.getType());
    }

    public void setLanguageData(String s) {
        sp.edit().putString("language_data", s).apply();
    }

    public boolean isFirstTime() {
        // Defaults to true until setFirstTimeLoading stores a value.
        return sp.getBoolean("isFirstTimeLoading", true);
    }

    public void setFirstTimeLoading(boolean b) {
        sp.edit().putBoolean("isFirstTimeLoading", b).apply();
    }

    public int getLanguage_id() {
        // Defaults to 1 when no id is stored.
        return sp.getInt("language_id", 1);
    }

    public void setLanguage_id(int id) {
        sp.edit().putInt("language_id", id).apply();
    }

    /**
     * Returns the index of the first language whose id equals the stored one, else 0; stored id 3
     * with ids 1, 3, 5 gives 1. Expects setLanguageData to have been called first.
     */
    public int getLanguageSpinnerPosition() {
        ArrayList<Language> data=getLanguageData();
        for (int i=0;i<data.size();i++)
            if (getLanguage_id()==data.get(i).getLanguage_id())
                return i;
        return 0;
    }

    public boolean isLoadingStopped(){
        return sp.getBoolean("isLoadingStopped",false);
    }

    /**
     * Setter sharing its name with the getter above; the two differ only by the boolean argument.
     */
    public void isLoadingStopped(boolean b) {
        sp.edit().putBoolean("isLoadingStopped", b).apply();
    }
}
