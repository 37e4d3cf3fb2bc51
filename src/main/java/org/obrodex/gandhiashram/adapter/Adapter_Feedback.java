/*
 * Builds one list row per Feedback question and keeps typed answers on the same Feedback objects
 * that the caller passed in, so getFeedbacks later returns the answered list. getView inflates a
 * row or reuses one, keeps a ViewHolder as the row's tag and records the row's current position on
 * it. setData then picks the widgets for the question's type. Text rows attach a TextWatcher that
 * updates the counter and the answer. Choice rows hand their options to Adapter_Single_Choice or
 * Adapter_Multiple_Choice on a horizontal list.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.Feedback;
import org.obrodex.gandhiashram.util.General;

public class Adapter_Feedback extends BaseAdapter {

    private final Context context;
    /**
     * Not copied: the text watchers write answers into these Feedback items, and getCount and
     * getView read whichever list was last passed to setFeedbacks.
     */
    private ArrayList<Feedback> feedbacks;

    public Adapter_Feedback(Context context, ArrayList<Feedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }


    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its index, so ids are not stable when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, since the list view
            // adds the returned row itself.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_item_for_feedback, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            // The position is stored on the holder because watchers created for an earlier binding
            // read viewHolder.position, so a reused row writes to the question it now shows.
            viewHolder.setPosition(position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.setPosition(position);
        }

        setData(viewHolder, position);

        return convertView;
    }

    /**
     * Every branch sets the visibility of each widget it uses because a recycled row may still
     * show the widgets of its previous type. Each call replaces the row's text watchers.
     */
    private void setData(final ViewHolder viewHolder, final int position) {
        Feedback model = feedbacks.get(position);

        // The suffix is " (*)" for required questions and a single space otherwise.
        String required = model.isRequired() ? " (*)" : " ";

        // For example, index 0 with the text "Name" on a required question gives "1. Name (*)".
        viewHolder.textView.setText((position + 1) + ". " + model.getFeedback() + required);
        viewHolder.textView.setVisibility(View.VISIBLE);
        // The counter restarts at "0/limit" here and changes only when the watcher sees an edit;
        // viewHolder.position equals position at this point.
        viewHolder.textViewCounter.setText("0/" + feedbacks.get(viewHolder.position).getLimit());

        if (model.getType().equalsIgnoreCase("single_input") || model.getType().equalsIgnoreCase("email") || model.getType().equalsIgnoreCase("number")) {
            viewHolder.editText.setVisibility(View.VISIBLE);
            viewHolder.editTextMultiLine.setVisibility(View.GONE);
            viewHolder.listView.setVisibility(View.GONE);
            viewHolder.textViewCounter.setVisibility(View.VISIBLE);

            // The limit is parsed from a string, so a non-numeric limit throws
            // NumberFormatException while binding.
            viewHolder.editText.setFilters(General.getMaxLength(Integer.parseInt(model.getLimit())));

            if (model.getType().equalsIgnoreCase("single_input")) {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            } else if (model.getType().equalsIgnoreCase("email")) {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
            } else if (model.getType().equalsIgnoreCase("number")) {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // The old watcher is detached before the saved answer is loaded, so setText does not
            // fire it and watchers do not pile up on a reused EditText.
            viewHolder.editText.removeTextChangedListener(viewHolder.watcher);
            viewHolder.editText.setText(model.getAnswer());
            viewHolder.editText.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Reading viewHolder.position instead of the captured position keeps edits
                    // tied to the question the row currently shows.
                    viewHolder.textViewCounter.setText(s.length() + "/" + feedbacks.get(viewHolder.position).getLimit());
                    feedbacks.get(viewHolder.position).setAnswer(viewHolder.editText.getText().toString());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        } else if (model.getType().equalsIgnoreCase("multi_input")) {
            viewHolder.editText.setVisibility(View.GONE);
            viewHolder.editTextMultiLine.setVisibility(View.VISIBLE);
            viewHolder.listView.setVisibility(View.GONE);
            viewHolder.textViewCounter.setVisibility(View.VISIBLE);

            viewHolder.editTextMultiLine.setFilters(General.getMaxLength(Integer.parseInt(model.getLimit())));

            // The same detach-then-load order as the single-line field applies, using this field's
            // own watcher slot.
            viewHolder.editTextMultiLine.removeTextChangedListener(viewHolder.multiLineWatcher);
            viewHolder.editTextMultiLine.setText(model.getAnswer());

            viewHolder.editTextMultiLine.addTextChangedListener(viewHolder.multiLineWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String limit = feedbacks.get(viewHolder.position).getLimit();

                    viewHolder.textViewCounter.setText(s.length() + "/" + feedbacks.get(viewHolder.position).getLimit());
                    feedbacks.get(viewHolder.position).setAnswer(viewHolder.editTextMultiLine.getText().toString());
                    Log.e("limit", limit);
                    // Unlike the lookups above, this logs the position captured when the watcher
                    // was created.
                    Log.e("position", position + "");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        } else if (model.getType().equalsIgnoreCase("single_choice") || model.getType().equalsIgnoreCase("multi_choice")) {
            viewHolder.editText.setVisibility(View.GONE);
            viewHolder.editTextMultiLine.setVisibility(View.GONE);
            // Without options the horizontal list is hidden, so the question shows with no
            // choices.
            viewHolder.listView.setVisibility(model.getOptions() != null ? View.VISIBLE : View.GONE);
            viewHolder.textViewCounter.setVisibility(View.GONE);

            // With a null option list the list view is hidden and no adapter is set on it.
            if (model.getOptions() != null) {
                if (model.getType().equalsIgnoreCase("single_choice")) {
                    // The single-choice adapter also gets the Feedback itself, while the
                    // multiple-choice adapter keeps its selection on the Option objects.
                    viewHolder.listView.setAdapter(new Adapter_Single_Choice(model.getOptions(), model));
                } else if (model.getType().equalsIgnoreCase("multi_choice")) {
                    viewHolder.listView.setAdapter(new Adapter_Multiple_Choice(model.getOptions()));
                }
            }


        } else {
            // Any other type hides every widget, including the question text, so the row shows
            // nothing.
            viewHolder.editText.setVisibility(View.GONE);
            viewHolder.textView.setVisibility(View.GONE);
            viewHolder.listView.setVisibility(View.GONE);
            viewHolder.textViewCounter.setVisibility(View.GONE);
            viewHolder.editTextMultiLine.setVisibility(View.GONE);
        }

    }


    /**
     * Returns the same list the watchers write into, so answers can be read from here after
     * editing.
     */
    public ArrayList<Feedback> getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(ArrayList<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
    }

    private static class ViewHolder {
        private final TextView textViewCounter, textView;
        private final EditText editText, editTextMultiLine;
        private final HListView listView;
        /**
         * Updated on every getView so long-lived watchers find the current question.
         */
        private int position;
        /**
         * Kept so the next binding can remove the previous watcher before it attaches a new one.
         */
        private TextWatcher watcher, multiLineWatcher;


        public ViewHolder(View convertView) {
            textViewCounter = convertView.findViewById(R.id.textViewCounter);
            editText = convertView.findViewById(R.id.editText);
            editTextMultiLine = convertView.findViewById(R.id.editTextMultiLine);
            textView = convertView.findViewById(R.id.textView);
            listView = convertView.findViewById(R.id.listView);

        }

        private void setPosition(int position) {
            this.position = position;
        }
    }


}
