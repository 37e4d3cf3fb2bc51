package org.obrodex.gandhiashram.adapter;

import android.content.Context;

import java.util.ArrayList;

import org.obrodex.gandhiashram.model.Place;

/**
 * Drawer rows, one per place, showing its formatted (indented for child places) name.
 */
public class Adapter_Drawer extends Adapter_Name<Place> {

    public Adapter_Drawer(Context context, ArrayList<Place> items) {
        super(context, items);
    }

    @Override
    String getName(Place item) {
        return item.getFormattedName();
    }
}
