/*
 * Supplies the social spinner's rows by giving each entry's name to the shared name-row adapter,
 * which inflates and recycles the views.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;

import java.util.ArrayList;

import org.obrodex.gandhiashram.model.Social;

/**
 * Social spinner rows showing each network's name.
 */
public class Adapter_Social extends Adapter_Name<Social> {

    public Adapter_Social(Context context, ArrayList<Social> items) {
        super(context, items);
    }

    @Override
    String getName(Social item) {
        return item.getName();
    }
}
