/*
 * Binds the same feedback question rows as the list-view adapter, but for a RecyclerView.
 * onCreateViewHolder only inflates the layout. onBindViewHolder does all the per-question setup
 * and writes typed answers back into the shared Feedback list. Each TextWatcher captures the
 * position passed to its binding. Because every bind removes the previous watcher first, only the
 * latest binding's watcher stays on a row.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.model.Feedback;
import org.obrodex.gandhiashram.util.General;

public class Adapter_Feedback_Form extends RecyclerView.Adapter<Adapter_Feedback_Form.ViewHolder> {

    private final Context context;
    /**
     * Answers typed into rows are stored on these Feedback objects in place.
     */
    private final ArrayList<Feedback> feedbacks;

    public Adapter_Feedback_Form(Context context, ArrayList<Feedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context with attachToRoot false, as RecyclerView attaches
        // item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_item_for_feedback, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Each binding replaces the row's text watchers. Other widget state is not cleared between
        // bindings, so each branch sets the visibility of every widget it relies on.
        Feedback model = feedbacks.get(position);

        String required = model.isRequired() ? " (*)" : " ";

        // For example, position 2 with the text "Email" on an optional question gives "3. Email "
        // with a trailing space.
        viewHolder.textView.setText(String.format("%d. %s%s", (position + 1), model.getFeedback(), required));
        viewHolder.textView.setVisibility(View.VISIBLE);
        // Shows "0/limit" on each bind; the count changes only after the user edits the field.
        viewHolder.textViewCounter.setText(String.format("%d/%s", 0, feedbacks.get(position).getLimit()));

        if (model.getType().equalsIgnoreCase("single_input") || model.getType().equalsIgnoreCase("email") || model.getType().equalsIgnoreCase("number")) {
            viewHolder.editText.setVisibility(View.VISIBLE);
            viewHolder.editTextMultiLine.setVisibility(View.GONE);
            viewHolder.listView.setVisibility(View.GONE);
            viewHolder.textViewCounter.setVisibility(View.VISIBLE);

            // Integer.parseInt throws if the limit string is not a whole number.
            viewHolder.editText.setFilters(General.getMaxLength(Integer.parseInt(model.getLimit())));

            if (model.getType().equalsIgnoreCase("single_input")) {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            } else if (model.getType().equalsIgnoreCase("email")) {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
            } else if (model.getType().equalsIgnoreCase("number")) {
                viewHolder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // Removing before setText keeps the answer load from firing a watcher, and it stops a
            // recycled holder from collecting several watchers.
            viewHolder.editText.removeTextChangedListener(viewHolder.watcher);
            viewHolder.editText.setText(model.getAnswer());
            viewHolder.editText.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Uses the position captured at bind time; this stays right because a rebind
                    // replaces this watcher.
                    viewHolder.textViewCounter.setText(String.format("%d/%s", s.length(), feedbacks.get(position).getLimit()));
                    feedbacks.get(position).setAnswer(viewHolder.editText.getText().toString());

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

            // This limit is applied to the multi-line field, which keeps its own filters apart
            // from the single-line field.
            viewHolder.editTextMultiLine.setFilters(General.getMaxLength(Integer.parseInt(model.getLimit())));

            // The multi-line field has its own watcher slot, so switching a row between types
            // never removes the wrong listener.
            viewHolder.editTextMultiLine.removeTextChangedListener(viewHolder.multiLineWatcher);
            viewHolder.editTextMultiLine.setText(model.getAnswer());

            viewHolder.editTextMultiLine.addTextChangedListener(viewHolder.multiLineWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    viewHolder.textViewCounter.setText(String.format("%d/%s", s.length(), feedbacks.get(position).getLimit()));
                    feedbacks.get(position).setAnswer(viewHolder.editTextMultiLine.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        } else if (model.getType().equalsIgnoreCase("single_choice") || model.getType().equalsIgnoreCase("multi_choice")) {
            viewHolder.editText.setVisibility(View.GONE);
            viewHolder.editTextMultiLine.setVisibility(View.GONE);
            // The list is shown only when the question has an option list.
            viewHolder.listView.setVisibility(model.getOptions() != null ? View.VISIBLE : View.GONE);
            viewHolder.textViewCounter.setVisibility(View.GONE);

            // With null options the list view is hidden and no adapter is set.
            if (model.getOptions() != null) {
                if (model.getType().equalsIgnoreCase("single_choice")) {
                    viewHolder.listView.setAdapter(new Adapter_Single_Choice(model.getOptions(), model));
                } else if (model.getType().equalsIgnoreCase("multi_choice")) {
                    viewHolder.listView.setAdapter(new Adapter_Multiple_Choice(model.getOptions()));
                }
            }


        } else {
            // An unrecognised type hides the question text too, leaving an empty row.
            viewHolder.editText.setVisibility(View.GONE);
            viewHolder.textView.setVisibility(View.GONE);
            viewHolder.listView.setVisibility(View.GONE);
            viewHolder.textViewCounter.setVisibility(View.GONE);
            viewHolder.editTextMultiLine.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    /**
     * Caches the row's widgets once per inflated view, and the last watchers attached to them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewCounter;

        private final TextView textView;
        private final EditText editText, editTextMultiLine;
        private final HListView listView;
        /**
         * Kept on the holder so the next onBindViewHolder can detach them.
         */
        private TextWatcher watcher, multiLineWatcher;

        public ViewHolder(View convertView) {
            super(convertView);
            textViewCounter = convertView.findViewById(R.id.textViewCounter);
            editText = convertView.findViewById(R.id.editText);
            editTextMultiLine = convertView.findViewById(R.id.editTextMultiLine);
            textView = convertView.findViewById(R.id.textView);
            listView = convertView.findViewById(R.id.listView);

        }


    }


}
