package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.Place;

/**
 * Drawer rows, one per place, showing its formatted (indented for child places) name.
 */
public class Adapter_Drawer extends BaseAdapter {

    private final Context context;
    private final ArrayList<Place> places;

    public Adapter_Drawer(Context context, ArrayList<Place> places) {
        this.context = context;
        this.places = places;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Place getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_for_drawer, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(places.get(position).getFormattedName());
        return convertView;
    }
}
