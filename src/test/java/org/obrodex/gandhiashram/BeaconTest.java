/*
 * Exercises beacon zones through the app's own ranging and monitoring notifiers. Sighting a
 * mapping's beacon at a strong signal marks its zone active and asks for the zone notification
 * service, which either opens the place's page with auto-play or posts a message. The helpers play
 * the radio's part by handing built Beacon objects, or empty lists, to every registered notifier.
 * Each beacon test first grants permissions and waits until three regions are monitored and
 * ranged. Other cases cover repeated sightings, leaving a zone, dismissing a message, refused
 * permissions and Bluetooth switched off.
 */
package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.altbeacon.beacon.service.MonitoringStatus;
import org.junit.After;
import org.junit.Test;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.controller.BeaconApplication;
import org.obrodex.gandhiashram.model.BeaconData;
import org.obrodex.gandhiashram.model.User;
import org.obrodex.gandhiashram.util.BackgroundNotificationJobIntentService;
import org.obrodex.gandhiashram.util.BeaconHandler;
import org.obrodex.gandhiashram.util.MediaManager;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.util.DataSource;

public class BeaconTest extends AppTestBase {

    /** The app's singletons and the beacon library's outlive the test's application. */
    @After
    public void dropSingletons() throws Exception {
        // Nulls every static field whose type is the class itself, so the next test builds fresh
        // instances bound to its own application.
        for (Class<?> type : new Class<?>[]{BeaconHandler.class, BeaconManager.class, MonitoringStatus.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @Test
    public void nearBeaconOpensItsPlaceWithAudioOnce() {
        start();
        // An rssi equal to the -59 txPower makes the signal ratio 1, which the curve set in start
        // maps to roughly a metre, close enough to enter the zone.
        sight("66", -59);
        // Advances the looper a second so the pending zone decision runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(isActiveZone("66"));
        ShadowService service = shadowOf(runService(BackgroundNotificationJobIntentService.class));
        // The zone service has put itself in the foreground before acting.
        assertEquals(1338, service.getLastForegroundNotificationId());
        // The activity intent carries place_id as an int, whereas the service's own start intent
        // carries it as a string (see startedZones).
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(66, open.getIntExtra("place_id", 0));
        assertTrue(open.getBooleanExtra("auto_play", false));
        sight("66", -59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second sighting of a zone that is already active asks for no new service.
        assertNull(shadowOf(app).peekNextStartedService());
        // the place's page opens and plays its audio; with it open, walking away and back raises no alert
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaManager.getInternalAudioDirectory() + "tone.wav"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The page is built from the exact intent the service asked for, so the auto_play extra
        // reaches it.
        MainActivity page = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("Hriday Kunj", ((TextView) page.findViewById(R.id.txt_place_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> players.stream().anyMatch(MediaPlayer::isPlaying));
        // At -85 the ratio is about 1.44, which the curve turns into roughly 5.9 m, and the zone
        // goes inactive at once, before any looper idle.
        sight("66", -85);
        assertFalse(isActiveZone("66"));
        sight("66", -59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Re-entering while the place's page is open starts no service.
        assertNull(shadowOf(app).peekNextStartedService());
    }

    /** Sightings within the second before a zone opens, and a beacon that goes out of range. */
    @Test
    public void nearestBeaconInRangeEntersItsZoneOnce() {
        start();
        // Two sightings of 66 inside the same second still produce only one start.
        sight("66", -59);
        sight("66", -59);
        sight("999", -50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each beacon is sighted in its own region, so both zones start, in this order.
        assertEquals("[66, 999]", startedZones());
        // The region for 999 is ranged empty. startedZones drained the queue, so the next list
        // holds only what was requested after this point.
        gone("999");
        sight("66", -59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[66]", startedZones());
    }

    /** The place ids of the zone services that the app asked for, in order. */
    private String startedZones() {
        List<String> zones = new ArrayList<>();
        // Drains the whole started-service queue, keeping the place_id string extra of zone
        // services and dropping other services.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(BackgroundNotificationJobIntentService.class.getName())) {
                zones.add(intent.getStringExtra("place_id"));
            }
        }
        return zones.toString();
    }

    @Test
    public void beaconWithoutPlacePostsItsMessage() {
        start();
        // A mapping whose beacon has no place yields a plain proximity message instead of a page.
        sight("999", -59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runService(BackgroundNotificationJobIntentService.class);
        Notification message = shadowOf(notifications()).getNotification(1);
        assertEquals("You are entering Entrance Gate", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You are near Entrance Gate.", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dismissCancelsMessageAndLeavingClearsIt() throws Exception {
        start();
        // With the app swiped away, place 66 yields a message with actions rather than the page
        // opened in the first test.
        appStatus.onTaskRemoved(null); // the visitor has swiped the app away
        sight("66", -59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runService(BackgroundNotificationJobIntentService.class);
        Notification message = shadowOf(notifications()).getNotification(1);
        assertEquals("Welcome to Hriday Kunj", message.extras.getString(Notification.EXTRA_TITLE));
        // The second action is Dismiss, and sending its PendingIntent below is what cancels
        // message 1.
        assertEquals("Dismiss", message.actions[1].title.toString());
        message.actions[1].actionIntent.send();
        // Idling delivers the dismiss broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications()).getNotification(1));
        // Leaving 66 and entering 999 posts a new message, again under id 1.
        gone("66");
        sight("999", -59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runService(BackgroundNotificationJobIntentService.class);
        assertNotNull(shadowOf(notifications()).getNotification(1));
        // A weak sighting and an exit event fed straight to every monitoring notifier together
        // model walking out of 999's region.
        sight("999", -85);
        for (MonitorNotifier notifier : manager().getMonitoringNotifiers()) {
            notifier.didExitRegion(region("999"));
        }
        runService(BackgroundNotificationJobIntentService.class);
        // After the exit, message 1 is cleared and nothing is posted under id 2.
        assertNull(shadowOf(notifications()).getNotification(2));
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    @Test
    public void refusedPermissionsMonitorNothing() {
        // Declaring BLE support makes the app ask for permissions when the main screen opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = openMain("English");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        String[] asked = request.requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // location is granted, the rest refused, as with "don't ask again"
        shadowOf(app).grantPermissions(asked[0], asked[1]);
        int[] results = new int[asked.length];
        // A new int array starts at 0, which is PERMISSION_GRANTED, so the first two results read
        // granted and every later one denied. This requires at least two permissions to have been
        // asked for.
        Arrays.fill(results, 2, asked.length, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, asked, results);
        // The request is still the same object, so the app does not ask again after the refusal.
        assertSame(request, shadowOf(main).getLastRequestedPermission());
        assertFalse(new User(app).isSubscribed());
        assertFalse(BeaconApplication.getInstance().isSubscribed());
        // With permissions refused, no subscription is stored and no region is monitored.
        assertTrue(manager().getMonitoredRegions().isEmpty());
    }

    @Test
    public void bluetoothOffIsAskedToBeTurnedOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        MainActivity main = openMain("English");
        // the visitor grants what the app asks for
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // An all-zero result array reports every permission as granted.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        List<String> asked = new ArrayList<>();
        // Each poll collects every activity started for a result, since the enable request can
        // follow other requests.
        waitFor(() -> {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                asked.add(next.intent.getAction());
            }
            return asked.contains(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        });
    }

    /** MainActivity with the permissions granted, once monitoring and ranging run for the mappings. */
    private void start() {
        // Granting these up front means the app's permission request needs no answer before it
        // begins monitoring.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        openMain("English");
        // Monitoring and ranging start asynchronously, so the test waits until all three regions
        // appear in both lists.
        waitFor(() -> manager().getMonitoredRegions().size() == 3 && manager().getRangedRegions().size() == 3);
        // the scanner's distance estimate (the library's default curve)
        Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
    }

    /** The radio's part: the mapping's iBeacon seen at this signal strength (-59 dBm at 1 m). */
    private void sight(String placeId, int rssi) {
        // The beacon copies the region's three identifiers so that it matches the region, and rssi
        // measured against txPower sets its estimated distance.
        Region region = region(placeId);
        Beacon beacon = new Beacon.Builder().setId1(region.getId1().toString()).setId2(region.getId2().toString())
                .setId3(region.getId3().toString()).setBeaconTypeCode(0x0215).setTxPower(-59).setRssi(rssi).build();
        // Every registered notifier is called, as the library would do after a scan.
        for (RangeNotifier notifier : manager().getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
        }
    }

    /** The radio's part: the mapping's region ranged with no beacon in it. */
    private void gone(String placeId) {
        for (RangeNotifier notifier : manager().getRangingNotifiers()) {
            // An empty list reports a scan of the region that found no beacon.
            notifier.didRangeBeaconsInRegion(Collections.emptyList(), region(placeId));
        }
    }

    private Region region(String placeId) {
        // Regions are keyed by place id through their unique id, and get() throws if no ranged
        // region has that id.
        return manager().getRangedRegions().stream().filter(r -> r.getUniqueId().equals(placeId)).findFirst().get();
    }

    private boolean isActiveZone(String placeId) {
        // A zone counts as active when a stored BeaconData row has the region's first identifier
        // as its eddy_stone id and its active flag set.
        String uuid = region(placeId).getId1().toString();
        return BeaconApplication.getInstance().getBoxStore().boxFor(BeaconData.class).getAll().stream()
                .anyMatch(zone -> zone.getEddy_stone_id().equals(uuid) && zone.getIsActiveZone());
    }

    private BeaconManager manager() {
        return BeaconApplication.getInstance().beaconManager;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }
}
