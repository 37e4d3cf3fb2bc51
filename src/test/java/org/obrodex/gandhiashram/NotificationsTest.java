/*
 * Robolectric tests that drive the notifications screen of MainActivity against the base class's
 * server: listing rows, opening one, selecting through the list's action mode, deleting, and
 * reacting to a push message. The helpers build on each other. openList taps the bell and waits
 * for either rows or the error text. rowView scrolls a position on screen, row flattens a row's
 * visible texts into one "|"-separated string, and menu fires an action-mode item. Server data
 * changes persist within a test, so deletions are checked both in the list and through ids(). One
 * test skips the UI and calls two notification web services through ApiExecutor, recording each
 * callback's URL tail and message.
 */
package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.activity.SplashActivity;
import org.obrodex.gandhiashram.adapter.Adapter_Notification;
import org.obrodex.gandhiashram.controller.ApiExecutor;
import org.obrodex.gandhiashram.fcm.MyFirebaseMessagingService;
import org.obrodex.gandhiashram.fragment.Fragment_LiveEvent;
import org.obrodex.gandhiashram.fragment.Fragment_Notifications;
import org.obrodex.gandhiashram.fragment.Fragment_WebView;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class NotificationsTest extends AppTestBase {
    /** Crashlytics exits the JVM on an uncaught exception unless a default handler exists. */
    private static Fragment shown(MainActivity main) {
        // The fragment now in the main frame. It can be null before any is added, which is why
        // callers test it with instanceof before calling getView.
        return main.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** Taps the bell and waits for the list or the error text. */
    private static View openList(MainActivity main) {
        main.findViewById(R.id.iv_notification).performClick();
        // The fragment is looked up afresh on every check, since the tap replaces it. The
        // condition counts laid-out children rather than getCount, so rows exist as views. Because
        // it also accepts the visible error text, openList returns for an empty list too.
        waitFor(() -> shown(main) instanceof Fragment_Notifications && shown(main).getView() != null
                && (((ListView) shown(main).getView().findViewById(R.id.listView)).getChildCount() > 0
                || shown(main).getView().findViewById(R.id.txt_error).getVisibility() == View.VISIBLE));
        return shown(main).getView();
    }

    /** Scrolls the row into view and returns it. */
    private static View rowView(ListView list, int pos) {
        list.setSelection(pos);
        waitFor(() -> list.getLastVisiblePosition() >= pos && list.getFirstVisiblePosition() <= pos);
        // getChildAt indexes only the views on screen, so the adapter position is offset by the
        // first visible one; with rows 2 to 5 shown, position 3 is child 1.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** What the row shows, "|"-separated. */
    private static String row(ListView list, int pos) {
        View v = rowView(list, pos);
        StringBuilder sb = new StringBuilder();
        // The id order fixes the field order, and hidden views are skipped with no empty field. A
        // general notification without label, event date or button therefore gives
        // "date|title|img".
        for (int id : new int[]{R.id.txt_label, R.id.txt_date, R.id.txt_title, R.id.txt_event_date, R.id.button}) {
            TextView t = v.findViewById(id);
            if (t.getVisibility() == View.VISIBLE) {
                sb.append(t.getText()).append('|');
            }
        }
        // The image flag is added last with no separator of its own. A row without an image
        // therefore ends in "|", as in "…|05 March 2020|".
        return sb.append(v.findViewById(R.id.imageView).getVisibility() == View.VISIBLE ? "img" : "").toString();
    }

    /** Taps an item of the selection's action mode and returns the mode's title. */
    private static String menu(ListView list, int item) {
        // The list's modal action mode is a private field read by reflection. It exists only once
        // an item has been checked, so callers check a row before the first menu call.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(item, 0);
        // Runs what the menu action posted to the main looper before the title is read, so the
        // title reflects the action.
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(mode.getTitle());
    }

    @Test
    public void listsOpensSelectsDeletesAndActsOnNotifications() {
        MainActivity main = openMain("English");
        ListView list = openList(main).findViewById(R.id.listView);
        // getCount counts the adapter's items, not the rows laid out, so all four are expected
        // even if some are off screen.
        assertEquals(4, list.getCount());
        assertEquals("02 January 2020|Museum timings|img", row(list, 0));
        assertEquals("The museum is open daily from 8:30 am to 6:30 pm.",
                ((TextView) rowView(list, 0).findViewById(R.id.txt_description)).getText().toString());
        // Event rows add a label and the event date after the title. The past event shows no
        // button and no image, so only the trailing separator follows its date.
        assertEquals("Past Event|01 March 2020|Prayer meeting|05 March 2020|", row(list, 1));
        assertEquals("Upcoming Event|10 January 2025|Spinning workshop|02 October 2099|Add To Calendar|img", row(list, 2));
        assertEquals("Live Event|15 January 2025|Live from the Ashram|Watch|", row(list, 3));
        // an event whose start date does not parse keeps no label or button of the row it reuses
        Adapter_Notification adapter = (Adapter_Notification) list.getAdapter();
        adapter.getItem(1).setEvent_start_date("");
        // The first call inflates a fresh row bound as the upcoming event, with label and button
        // visible. That row is then passed back as convertView for position 1, whose start date is
        // now empty.
        View reused = adapter.getView(1, adapter.getView(2, null, list), list);
        assertEquals(View.GONE, reused.findViewById(R.id.txt_label).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.button).getVisibility());

        // Add To Calendar is expected to start an insert intent carrying the event's title and
        // start time.
        rowView(list, 2).findViewById(R.id.button).performClick();
        Intent calendar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Spinning workshop", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // GregorianCalendar uses the JVM's default time zone, so the expected begin time is local
        // midnight of 2 October 2099, the event date shown in row 2.
        assertEquals(new GregorianCalendar(2099, Calendar.OCTOBER, 2).getTimeInMillis(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // Clicking the general notification's row opens Fragment_WebView. The URL is read from the
        // WebView shadow's last loadUrl, without any page being fetched.
        list.performItemClick(rowView(list, 0), 0, list.getItemIdAtPosition(0));
        waitFor(() -> shown(main) instanceof Fragment_WebView && shown(main).getView() != null);
        WebView web = shown(main).getView().findViewById(R.id.webview);
        assertEquals("https://museum-guide.example/media/map_65.html", shadowOf(web).getLastLoadedUrl());

        main.onBackPressed();
        // openList taps the bell again and returns the view now shown, so the later steps use
        // list2.
        ListView list2 = openList(main).findViewById(R.id.listView);
        // Checking one row starts the action mode. item_all then toggles the selection: the first
        // call selects all four and the second clears it, as the titles show.
        list2.setItemChecked(0, true);
        assertEquals("4  Selected", menu(list2, R.id.item_all));
        assertEquals("0  Selected", menu(list2, R.id.item_all));
        // Museum timings and Prayer meeting are selected and deleted. The upcoming event then
        // moves to position 0, and the server keeps only the two remaining ids.
        list2.setItemChecked(0, true);
        list2.setItemChecked(1, true);
        menu(list2, R.id.item_delete);
        waitFor(() -> list2.getCount() == 2);
        assertEquals("Spinning workshop", ((TextView) rowView(list2, 0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("[9, 12]", ids());

        // After the deletion, position 1 holds the live event, whose Watch button opens
        // Fragment_LiveEvent.
        rowView(list2, 1).findViewById(R.id.button).performClick();
        waitFor(() -> shown(main) instanceof Fragment_LiveEvent);
    }

    private String ids() {
        List<Integer> ids = new ArrayList<>();
        // Collects the server's notification ids in its stored order, for example "[9, 12]" after
        // two of four are deleted.
        server.notifications().forEach(n -> ids.add(n.getAsJsonObject().get("notification_id").getAsInt()));
        return ids.toString();
    }

    /** Deleting and storing notifications each report their own service and outcome. */
    @Test
    public void notificationServicesReportTheirOwnOutcome() {
        SplashActivity splash = startSplash();
        List<String> answers = new ArrayList<>();
        // The callback keeps the text after the URL's last '/', query included, plus the message.
        // For example, it records "deleteNotifications.php?param= NRF".
        ApiExecutor.ObjectCallback record = new ApiExecutor.ObjectCallback() {
            @Override
            public <T> void response(String url, String responseMsg, T result) {
                answers.add(url.substring(url.lastIndexOf('/') + 1) + " " + responseMsg);
            }
        };
        String services = "https://museum-guide.example/digiguide/webservices/";
        new ApiExecutor().withContext(splash).loadService(services + "deleteNotifications.php?param=")
                .setStringRawData("[{\"notification_id\":\"404\"}]").setObjectTypeCallback(record).execute();
        // Waiting for the first answer before the second call fixes the order of the recorded
        // list.
        waitFor(() -> answers.size() == 1);
        new ApiExecutor().withContext(splash).loadService(services + "setNotification.php?param=")
                .setStringRawData("[{\"title\":\"Entrance Gate\",\"msg\":\"Welcome\"}]").setObjectTypeCallback(record).execute();
        waitFor(() -> answers.size() == 2);
        assertEquals("[deleteNotifications.php?param= NRF, setNotification.php?param= SFD]", answers.toString());
    }

    @Test
    public void withNoNotificationsTheErrorTextShows() {
        MainActivity main = openMain("English");
        ListView list = openList(main).findViewById(R.id.listView);
        // One row is checked only to open the action mode. Select-all then covers every row, and
        // delete empties both the list and the server.
        list.setItemChecked(0, true);
        menu(list, R.id.item_all);
        menu(list, R.id.item_delete);
        waitFor(() -> list.getCount() == 0);
        assertEquals("[]", ids());
        main.onBackPressed();
        View screen = openList(main);
        // With no notifications left, openList returns on the error text. The progress bar must
        // also be hidden by then.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_error).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void pushMessagePostsNotificationThatOpensTheList() throws Exception {
        openMain("English");
        // Notifications already posted are counted first, so the check below holds whatever
        // earlier steps posted.
        int before = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
        // The service is built through Robolectric and onMessageReceived is called directly with a
        // data-only message whose type is "event".
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("x@fcm.googleapis.com").addData("title", "Prayer meeting")
                        .addData("message", "Evening prayer").addData("type", "event").build());
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(before + 1, posted.size());
        // Picks the posted notification by its title; orElseThrow fails the test if none matches.
        Notification push = posted.stream().filter(n -> "Prayer meeting".equals(String.valueOf(
                n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().orElseThrow();
        assertEquals("Evening prayer", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent starts the activity it wraps; runActivity then runs a
        // MainActivity.
        push.contentIntent.send();
        MainActivity main = runActivity(MainActivity.class);
        // The activity's intent carries TYPE_EVENT for the message's "event" type.
        assertEquals(MyFirebaseMessagingService.TYPE_EVENT, main.getIntent().getIntExtra("notification_type", 0));
        // The push is expected to open the notification list directly, showing all four served
        // items.
        waitFor(() -> shown(main) instanceof Fragment_Notifications && shown(main).getView() != null
                && ((ListView) shown(main).getView().findViewById(R.id.listView)).getCount() == 4);
    }
}
