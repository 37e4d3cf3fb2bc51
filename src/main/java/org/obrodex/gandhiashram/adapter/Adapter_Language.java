package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.Language;

/**
 * Language spinner; each item is the Language itself, so the selected item casts to Language.
 */
public class Adapter_Language extends BaseAdapter {

    private final Context context;
    private final ArrayList<Language> languages;

    public Adapter_Language(Context context, ArrayList<Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Language getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The closed spinner and its drop-down rows use the same row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_item_for_language, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(languages.get(position).getLanguage_name());
        return convertView;
    }
}
