/*
 * Draws each Option as a checkbox row and keeps selection on the Option objects themselves, so
 * whoever holds the same list can read the choices afterwards. getView reuses rows through a
 * ViewHolder, then fills the row and rebinds its click listener. A tap flips the option's selected
 * flag and redraws the list. The checkbox only mirrors that flag.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.Option;

public class Adapter_Multiple_Choice extends BaseAdapter {


    /**
     * Not copied: toggling selection changes these Option objects in place.
     */
    private final ArrayList<Option> arrayList;

    public Adapter_Multiple_Choice(ArrayList<Option> arrayList) {
        this.arrayList = arrayList;
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_choice, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setDetails(viewHolder, position);
        // The listener is rebound on each call because a reused row may now show a different
        // option.
        setOnClickListeners(viewHolder, position);

        return convertView;
    }


    private void setOnClickListeners(final ViewHolder viewHolder, final int position) {
        final Option model = arrayList.get(position);

        viewHolder.layout_parent.setOnClickListener(view -> {

            // The model changes first, and notifyDataSetChanged then redraws the rows so
            // setDetails shows the new state.
            model.setSelected(!model.isSelected());
            notifyDataSetChanged();
        });

    }


    private void setDetails(final ViewHolder viewHolder, final int position) {
        final Option model = arrayList.get(position);

        viewHolder.checkbox.setText(model.getOption());

        // Both branches set activated and checked, since a reused row keeps the state of the
        // option it showed before.
        if (model.isSelected()) {
            viewHolder.layout_parent.setActivated(true);
            viewHolder.checkbox.setChecked(true);
        } else {
            viewHolder.layout_parent.setActivated(false);
            viewHolder.checkbox.setChecked(false);
        }

    }


    private static class ViewHolder {

        private final AppCompatCheckBox checkbox;
        private final LinearLayout layout_parent;

        private ViewHolder(View convertView) {
            checkbox = convertView.findViewById(R.id.checkbox);
            layout_parent = convertView.findViewById(R.id.layout_parent);

            // The checkbox is made neither clickable nor focusable, so taps reach layout_parent's
            // listener and the box only mirrors the model.
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setClickable(false);
            checkbox.setFocusable(false);
        }

    }
}
