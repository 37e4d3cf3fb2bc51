/*
 * Feeds a list view with one inflated button per language and reports a tap back to the splash
 * activity by language id, not by position. Recycled rows are rebound fully: text and click
 * listener are both set on every call.
 */
package org.obrodex.gandhiashram.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.SplashActivity;
import org.obrodex.gandhiashram.model.Language;

/**
 * One button per language on the splash screen; a tap chooses that language.
 */
public class Adapter_Language_Button extends BaseAdapter {

    /**
     * Typed as SplashActivity rather than a plain Context because each button's click handler
     * calls its setSelection.
     */
    private final SplashActivity activity;
    private final ArrayList<Language> languages;

    public Adapter_Language_Button(SplashActivity activity, ArrayList<Language> languages) {
        this.activity = activity;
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
        // The position doubles as the id, so an id stays tied to a language only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.custom_item_for_language_button, parent, false);
        }
        Language language = languages.get(position);
        Button button = convertView.findViewById(R.id.btn_language);
        button.setText(language.getLanguage_name());
        // The listener is replaced on every bind because a recycled row would otherwise keep the
        // previous language's listener; the captured local ties the tap to this row's language.
        button.setOnClickListener(v -> activity.setSelection(language.getLanguage_id()));
        return convertView;
    }
}
