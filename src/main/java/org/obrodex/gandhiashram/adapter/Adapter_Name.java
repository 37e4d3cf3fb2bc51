package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;

/**
 * Rows that show one name per item; each item is the model itself, so a selected item casts back
 * to it. Spinners use the same row for their drop-down.
 */
public abstract class Adapter_Name<T> extends BaseAdapter {

    private final Context context;
    private final ArrayList<T> items;

    Adapter_Name(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract String getName(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_for_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(getName(items.get(position)));
        return convertView;
    }
}
