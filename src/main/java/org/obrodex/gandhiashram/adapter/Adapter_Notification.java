/*
 * Backs a list of Notification rows: getView inflates or reuses a row, caches its child views in a
 * ViewHolder, and setData fills them from the notification at that position. The type string
 * decides the label, event date and button. "event" rows are marked past or upcoming by parsing
 * the start date, "live_event" rows get a Watch button, and any other type hides all three.
 * Multi-select state sits in a SparseBooleanArray keyed by list position. setData reads it to
 * shade chosen rows, and getDeletedIds turns it into a comma-separated id string. Each state
 * change calls notifyDataSetChanged so visible rows are rebound.
 */
package org.obrodex.gandhiashram.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.fragment.Fragment_LiveEvent;
import org.obrodex.gandhiashram.model.Notification;
import org.obrodex.gandhiashram.util.General;

public class Adapter_Notification extends ArrayAdapter<Notification> {

    /**
     * The same list is handed to the ArrayAdapter superclass, so getCount, getItem and remove here
     * all read and change the caller's list.
     */
    private final ArrayList<Notification> notifications;
    /**
     * Not final because setContext can replace it; it is used for inflating, for Glide loading and
     * for the MainActivity cast in the Watch button.
     */
    private Context context;
    /**
     * Only selected positions are stored, each as a true key; deselecting deletes the key, so
     * size() equals the number of selected rows.
     */
    private final SparseBooleanArray mSelectedItemsIds;

    public Adapter_Notification(Context context, ArrayList<Notification> notifications) {
        super(context, 0, notifications);
        this.context = context;
        this.notifications = notifications;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Notification getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public void remove(Notification object) {
        // Removes from the backing list and redraws; selection keys are positions and are not
        // shifted or cleared here.
        notifications.remove(object);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Returns the notification's own id rather than its position.
        return notifications.get(position).getNotification_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // ViewHolder is stored as the tag for later reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_notification, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    private void setData(final ViewHolder holder, final int position) {
        final Notification notification = notifications.get(position);
        holder.txt_date.setText(notification.getDate());
        holder.txt_title.setText(notification.getTitle());
        holder.txt_description.setText(notification.getDescription());
        // The next arrow shows only when the notification has a non-empty event URL.
        if (!notification.getEvent_url().isEmpty()) {
            holder.iv_next.setVisibility(View.VISIBLE);
        } else {
            holder.iv_next.setVisibility(View.GONE);
        }
        holder.txt_event_date.setText(notification.getEvent_start_date());

        if (!notification.getImage().isEmpty()) {
            holder.imageView.setVisibility(View.VISIBLE);
            // Loads through the application context, so the Glide request is not bound to the
            // activity's lifecycle.
            Glide.with(context.getApplicationContext()).load(notification.getImage()).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // The comparison ignores case, so "Event" and "EVENT" are also treated as events.
        if (notification.getType().equalsIgnoreCase("event")) {
            holder.txt_label.setVisibility(View.VISIBLE);
            holder.txt_event_date.setVisibility(View.VISIBLE);
            try {
                // Parses a day, full month name and four-digit year in the default locale. The
                // result is midnight at the start of that day, so an event dated today already
                // counts as Past Event.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                if (Objects.requireNonNull(sdf.parse(notification.getEvent_start_date())).before(new Date())) {
                    holder.txt_label.setText("Past Event");
                    holder.txt_label.setBackgroundResource(R.drawable.rounded_orange);
                    holder.button.setVisibility(View.GONE);
                } else {
                    holder.txt_label.setText("Upcoming Event");
                    holder.txt_label.setBackgroundResource(R.drawable.rounded_green);
                    holder.button.setVisibility(View.VISIBLE);
                    holder.button.setText("Add To Calendar");
                }
            } catch (ParseException e) {
                e.printStackTrace();
                holder.txt_label.setVisibility(View.GONE);
                holder.button.setVisibility(View.GONE);
            }
        } else if (notification.getType().equalsIgnoreCase("live_event")) {
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText("Watch");
            holder.txt_label.setVisibility(View.VISIBLE);
            holder.txt_event_date.setVisibility(View.GONE);
            holder.txt_label.setText("Live Event");
            holder.txt_label.setBackgroundResource(R.drawable.rounded_red);
        } else {
            holder.button.setVisibility(View.GONE);
            holder.txt_label.setVisibility(View.GONE);
            holder.txt_event_date.setVisibility(View.GONE);
        }

        // Both branches set the background because recycled rows keep the colour of the row they
        // last showed; selected positions get half-transparent white.
        if (mSelectedItemsIds != null) {
            if (mSelectedItemsIds.get(position)) {
                holder.layout_parent.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            } else {
                holder.layout_parent.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // The expanded state is kept on the Notification itself, so it survives row recycling and
        // rebinding.
        if (notification.isViewMore()) {
            holder.txt_description.setMaxLines(Integer.MAX_VALUE);
            holder.txt_view_more.setText("Less More");
        } else {
            holder.txt_description.setMaxLines(2);
            holder.txt_view_more.setText("View More");
        }

        // Event rows add the event to the calendar; live-event rows assume the context is a
        // MainActivity and open Fragment_LiveEvent.
        holder.button.setOnClickListener(v -> {
            if (notification.getType().equalsIgnoreCase("event")) {
                General.eventAddInCalendar(context, notification);
            } else if (notification.getType().equalsIgnoreCase("live_event")) {
                ((MainActivity) context).addFragment(new Fragment_LiveEvent(), true);
            }
        });

        // Reads the current line limit. A value of 2 means collapsed, so viewMore becomes true;
        // any other value makes it false. The rebind then applies the new limit.
        holder.txt_view_more.setOnClickListener(v -> {
            int maxLines = holder.txt_description.getMaxLines();
            notification.setViewMore(maxLines == 2);
            notifyDataSetChanged();
        });

        // Deferred with post because getLineCount is only valid after the TextView is laid out.
        // While expanded, a long text still has more than 2 lines, so the toggle stays visible.
        holder.txt_description.post(() -> {
            if (holder.txt_description.getLineCount() > 2) {
                holder.txt_view_more.setVisibility(View.VISIBLE);
            } else {
                holder.txt_view_more.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds the child views found once per inflated row, so rebinding skips the findViewById
     * calls.
     */
    private static class ViewHolder {
        private final TextView txt_label;
        private final TextView txt_date;
        private final TextView txt_event_date;
        private final TextView txt_title;
        private final TextView txt_description;
        private final ImageView imageView;
        private final ImageView iv_next;
        private final LinearLayout layout_parent;
        private final Button button;
        private final TextView txt_view_more;

        public ViewHolder(View view) {
            txt_label = view.findViewById(R.id.txt_label);
            txt_date = view.findViewById(R.id.txt_date);
            txt_event_date = view.findViewById(R.id.txt_event_date);
            txt_title = view.findViewById(R.id.txt_title);
            txt_description = view.findViewById(R.id.txt_description);
            imageView = view.findViewById(R.id.imageView);
            iv_next = view.findViewById(R.id.iv_next);
            layout_parent = view.findViewById(R.id.layout_parent);
            button = view.findViewById(R.id.button);
            txt_view_more = view.findViewById(R.id.txt_view_more);
        }
    }

    /* ----------------------------- Multi Select ------------------------------------------- */
    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for a missing key, so an unselected position
        // toggles to selected.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    /**
     * Marks or clears every position from 0 to the list size minus one; with false the array ends
     * up empty.
     */
    public void selectAll(boolean toggle) {
        for (int i = 0; i < notifications.size(); i++) {
            if (toggle)
                mSelectedItemsIds.put(i, true);
            else
                mSelectedItemsIds.delete(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the context used for inflating, image loading and button actions, then redraws with
     * it.
     */
    public void setContext(Context context) {
        this.context = context;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array rather than a copy, so changes made by the caller affect row shading
     * and getSelectedCount.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
    
    /**
     * Maps each selected position to its notification id. For example, selected positions 0 and 3
     * with ids 12 and 40 give "12,40". With nothing selected it returns "".
     */
    public String getDeletedIds() {
        StringBuilder deletedIds = new StringBuilder();
        if (mSelectedItemsIds != null && mSelectedItemsIds.size() > 0)
            for (int i = 0; i < mSelectedItemsIds.size(); i++) {
                Notification notification = notifications.get(mSelectedItemsIds.keyAt(i));
                deletedIds.append(notification.getNotification_id()).append(",");
            }
        if (deletedIds.length() != 0) {
            // Drops the trailing comma left by the loop.
            return deletedIds.substring(0, deletedIds.length() - 1);
        }
        return "";
    }
}
