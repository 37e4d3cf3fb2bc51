package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.Social;

/**
 * Social spinner rows showing each network's name.
 */
public class Adapter_Social extends BaseAdapter {

    private final Context context;
    private final ArrayList<Social> socials;

    public Adapter_Social(Context context, ArrayList<Social> socials) {
        this.context = context;
        this.socials = socials;
    }

    @Override
    public int getCount() {
        return socials.size();
    }

    @Override
    public Social getItem(int position) {
        return socials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_for_social, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(socials.get(position).getName());
        return convertView;
    }
}
