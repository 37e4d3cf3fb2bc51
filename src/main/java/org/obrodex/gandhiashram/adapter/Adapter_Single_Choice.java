/*
 * Shows a list of Option rows as single-choice radio buttons and records the chosen text in a
 * Feedback. Tapping a row marks that option selected, clears all the others, and calls
 * notifyDataSetChanged to rebind the visible rows. During that rebind, setDetails checks the
 * selected row and copies its text into feedback.setAnswer. The answer is written only when the
 * selected row is bound, not at the moment of the tap.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.Feedback;
import org.obrodex.gandhiashram.model.Option;

public class Adapter_Single_Choice extends BaseAdapter {

    private final ArrayList<Option> arrayList;
    private final Feedback feedback;

    public Adapter_Single_Choice(ArrayList<Option> arrayList, Feedback feedback) {
        this.arrayList = arrayList;
        this.feedback = feedback;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Option getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, since Option carries no id here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_choice, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setDetails(holder, position);
        // The listener is set again on every bind, so the captured position matches the option
        // this recycled row now shows.
        setOnClickListeners(holder, position);
        return convertView;
    }

    private void setOnClickListeners(final ViewHolder holder, final int position) {
        holder.layout_parent.setOnClickListener(v -> {
            setSelectedItem(position);
            notifyDataSetChanged();
        });
    }

    /**
     * Leaves exactly one option selected. For example, with four options and position 2 tapped,
     * only option 2 ends up true.
     */
    private void setSelectedItem(int position) {
        for (int i = 0; i < arrayList.size(); i++) {
            Option option = arrayList.get(i);
            option.setSelected(position == i);
        }
    }

    private void setDetails(ViewHolder holder, int position) {
        Option option = arrayList.get(position);
        holder.radioButton.setText(option.getOption());
        if (option.isSelected()) {
            holder.layout_parent.setActivated(true);
            holder.radioButton.setChecked(true);
            // The radio text was just set from option.getOption(), so the answer stored is the
            // option's text.
            feedback.setAnswer(holder.radioButton.getText().toString());
        } else {
            holder.layout_parent.setActivated(false);
            holder.radioButton.setChecked(false);
        }
    }

    private static class ViewHolder {
        private final LinearLayout layout_parent;
        private final AppCompatRadioButton radioButton;

        private ViewHolder(View convertView) {
            layout_parent = convertView.findViewById(R.id.layout_parent);
            radioButton = convertView.findViewById(R.id.radioButton);
            radioButton.setVisibility(View.VISIBLE);
            // Making the radio button non-clickable and non-focusable passes touches to
            // layout_parent, whose listener handles selection.
            radioButton.setClickable(false);
            radioButton.setFocusable(false);
            radioButton.setFocusableInTouchMode(false);
        }
    }

}
