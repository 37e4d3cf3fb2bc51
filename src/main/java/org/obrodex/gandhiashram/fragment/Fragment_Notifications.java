/*
 * Shows notifications from a web service in a ListView that supports long-press multi-selection.
 * The retained fragment builds its view once, starts the list request and installs the listeners,
 * and response fills an Adapter_Notification or shows the error text. Selection state lives in the
 * adapter: the action-mode callbacks toggle it, select-all flips it wholesale, and delete sends
 * the adapter's deleted ids to a second service and then removes the selected rows locally. While
 * this screen is resumed, MainActivity's audio and notification buttons and language spinner are
 * hidden and playing audio is paused. onDestroyView shows the buttons and spinner again.
 */
package org.obrodex.gandhiashram.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.adapter.Adapter_Notification;
import org.obrodex.gandhiashram.controller.ApiExecutor;
import org.obrodex.gandhiashram.controller.StaticData;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Notification;
import org.obrodex.gandhiashram.model.Place;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Notifications extends Fragment implements ApiExecutor.ListCallback
{
    public static String TAG = "Notifications";
    private Context context;
    private View rootView;
    private ListView listView;
    private TextView txt_error;
    /**
     * Flipped on each press of the select-all item, so presses alternate between selecting and
     * deselecting every row.
     */
    boolean isAllSelected = false;
    /**
     * Found in onPrepareActionMode; setSelectAllIcon relies on the action mode having been
     * prepared first.
     */
    MenuItem select_all_item;

    /**
     * Captured from the action-mode callbacks so that selectAll and clearSelected can retitle or
     * finish the mode outside them.
     */
    private ActionMode selected_mode;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Read again on every call because the retained fragment can outlive its activity; the
        // title is also reset each time.
        context = getActivity();
        ((MainActivity) context).setTitle(new StaticData().getLangauageWiseMenu(new Data(context).getLanguage_id(), Place.NOTIFICATION));
        // Binding, the request and the listeners happen once per fragment instance; later calls
        // reuse the list and its adapter.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_notification, container, false);
            idMapping();

            getData();

            setOnClickListeners();
        }

        if (getAdapter() != null)
        {
            // The adapter outlives the activity, so it is handed the current context each time the
            // view is created.
            getAdapter().setContext(context);
        }


        return rootView;
    }

    private void setOnClickListeners()
    {
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
        {
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu)
            {
                // The custom action bar is hidden while the selection bar shows and made visible
                // again in onDestroyActionMode; returning false means the menu was not changed
                // here.
                MainActivity.action_bar.setVisibility(View.GONE);
                select_all_item = menu.findItem(R.id.item_all);
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode)
            {
                if (getAdapter() != null)
                {
                    // Ending the mode drops the adapter's selection so the next mode starts with
                    // nothing selected.
                    getAdapter().getSelectedIds().clear();
                }
                mode.finish();
                MainActivity.action_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu)
            {
                mode.getMenuInflater().inflate(R.menu.list_choice_menu, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item)
            {
                selected_mode = mode;
                switch (item.getItemId())
                {
                    // Home ends the switch with break and is reported as handled by the final
                    // return true.
                    case android.R.id.home:
                        break;

                    case R.id.item_all:
                        isAllSelected = !isAllSelected;

                        selectAll(isAllSelected);

                        setSelectAllIcon();
                        return true;

                    case R.id.item_delete:
                        deleteNotification();
                        return true;

                    default:
                        return false;
                }
                return true;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
            {
                selected_mode = mode;
                if (getAdapter() != null)
                {
                    // The adapter tracks the selection by list position; with three rows checked
                    // the title reads "3  Selected".
                    getAdapter().toggleSelection(position);
                    mode.setTitle(getAdapter().getSelectedCount() + "  Selected");

                    setSelectAllIcon();
                }
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) ->
        {
            Notification notification = (Notification) parent.getItemAtPosition(position);
            // A notification with an empty event URL does nothing on click; otherwise its URL
            // opens in a Fragment_WebView.
            if (!notification.getEvent_url().isEmpty())
            {
                ((MainActivity) context).addFragment(Fragment_WebView.newInstance(notification.getEvent_url()), true);
            }
        });

    }

    private void setSelectAllIcon()
    {
        if (getAdapter() != null)
        {
            // All rows selected shows the un-select icon, for example 5 of 5; anything fewer, such
            // as 4 of 5, shows the select-all icon.
            if (getAdapter().getCount() == getAdapter().getSelectedCount())
            {
                select_all_item.setIcon(R.drawable.ic_un_select_all);
            }
            else
            {
                select_all_item.setIcon(R.drawable.ic_select_all);
            }
        }
    }

    private void deleteNotification()
    {

        if (getAdapter() != null)
        {
            // With no deleted ids the selection is cleared locally and no request is sent.
            if (getAdapter().getDeletedIds().isEmpty())
            {
                clearSelected();
            }
            else
            {
                final JSONArray jsonArray = new JSONArray();
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    // The adapter's deleted ids go under "notification_id", and the body sent is a
                    // one-element array holding that object.
                    jsonObject.accumulate("notification_id", getAdapter().getDeletedIds());
                    jsonArray.put(jsonObject);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                new ApiExecutor().withContext(context).loadService("https://museum-guide.example/digiguide/webservices/deleteNotifications.php?param=").setStringRawData(jsonArray.toString()).setObjectTypeCallback(new ApiExecutor.ObjectCallback()
                {
                    @Override
                    public <T> void response(String url, String response, T result)
                    {
                        // Selected rows are removed from the list only when this callback runs.
                        clearSelected();
                    }
                }).execute();
            }


        }
    }

    private void clearSelected()
    {
        // requireNonNull makes a missing adapter throw here instead of later in the loop.
        SparseBooleanArray selectedItems = Objects.requireNonNull(getAdapter()).getSelectedIds();
        // Walks keys from highest to lowest because each remove shifts later rows up. With
        // positions 1 and 3 selected, row 3 goes first and row 1 still points at the same item.
        for (int i = selectedItems.size() - 1; i >= 0; i--)
        {
            if (selectedItems.valueAt(i))
            {
                Notification selectedItem = getAdapter().getItem(selectedItems.keyAt(i));
                getAdapter().remove(selectedItem);
            }
        }
        // Finishing the mode runs onDestroyActionMode, which makes the action bar visible again.
        selected_mode.finish();
        selectedItems.clear();
    }

    private void selectAll(boolean isSelectAll)
    {
        if (getAdapter() != null)
        {
            for (int i = 0; i < getAdapter().getCount(); i++)
            {
                getAdapter().selectAll(isSelectAll);
            }
            // The title shows the adapter's count after the change, for example "0  Selected"
            // after deselecting all.
            selected_mode.setTitle(getAdapter().getSelectedCount() + "  Selected");
        }
    }

    /**
     * Returns null until the first successful response has set an adapter, which is why callers
     * check for null.
     */
    private Adapter_Notification getAdapter()
    {
        if (listView.getAdapter() != null)
        {
            return (Adapter_Notification) listView.getAdapter();
        }
        return null;
    }

    private void getData()
    {
        // The list stays invisible behind the progress bar until response runs.
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        listView.setVisibility(View.INVISIBLE);
        new ApiExecutor().withContext(context).loadService("https://museum-guide.example/digiguide/webservices/getNotification.php?param=").setBundle(null).setListTypeCallback(this).execute();
    }

    private void idMapping()
    {
        listView = rootView.findViewById(R.id.listView);
        txt_error = rootView.findViewById(R.id.txt_error);
        progressBar = rootView.findViewById(R.id.progressBar);

        // Multiple-modal mode makes a long press open the action mode that setOnClickListeners
        // handles.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

    }

    private void setData(ArrayList<Notification> notifications)
    {
        listView.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        // Each successful response replaces the adapter, so earlier selection state is dropped.
        listView.setAdapter(new Adapter_Notification(context, notifications));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The context is checked before the casts, so nothing is changed when it is not a
        // MainActivity.
        if (context instanceof MainActivity)
        {
            ((MainActivity) context).setAudioButtonVisibility(View.INVISIBLE);
            ((MainActivity) context).setNotificationButtonVisibility(View.INVISIBLE);
            ((MainActivity) context).setLanguageSpinnerVisibility(View.GONE);

            // Playing audio is paused on entering this screen, the audio button is set through
            // setAudioButtonSetting(true), and the playing flag is cleared.
            if (((MainActivity) context).IS_PLAYING_AUDIO)
            {
                ((MainActivity) context).setAudioButtonSetting(true);
                ((MainActivity) context).pauseMusic();
                ((MainActivity) context).IS_PLAYING_AUDIO = false;
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Puts back the controls that onResume hid, once the view is torn down.
        if (context instanceof MainActivity)
        {
            ((MainActivity) context).setAudioButtonVisibility(View.VISIBLE);
            ((MainActivity) context).setNotificationButtonVisibility(View.VISIBLE);
            ((MainActivity) context).setLanguageSpinnerVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the notification request returns: shows the list, or the error text when none
     * came.
     */
    @Override
    public <T> void response(String url, String response, List<T> result)
    {
        // The progress bar is hidden for any URL, but only the notification list URL is handled. A
        // null or empty result shows the error text and leaves the list invisible.
        progressBar.setVisibility(View.GONE);
        if (url.equalsIgnoreCase("https://museum-guide.example/digiguide/webservices/getNotification.php?param="))
        {
            if (result != null && !result.isEmpty())
            {
                // The cast takes for granted that ApiExecutor built a list of Notification objects
                // for this request.
                setData((ArrayList<Notification>) result);
            } else
            {
                txt_error.setVisibility(View.VISIBLE);
            }
        }
    }
}
