package org.obrodex.gandhiashram.adapter;

import android.content.Context;

import java.util.ArrayList;

import org.obrodex.gandhiashram.model.Language;

/**
 * Language spinner; the selected item is the Language itself.
 */
public class Adapter_Language extends Adapter_Name<Language> {

    public Adapter_Language(Context context, ArrayList<Language> items) {
        super(context, items);
    }

    @Override
    String getName(Language item) {
        return item.getLanguage_name();
    }
}
