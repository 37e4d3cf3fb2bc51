/*
 * Scans for iBeacons tied to places and turns proximity into starts of a background notification
 * service. On creation the application object sets up Firebase, fonts, an ObjectBox store and the
 * BeaconManager. enableMonitoring or the service-connect callback then builds one Region per
 * stored BeaconMapping, records each in the BeaconData box, and starts monitoring and ranging
 * them. Each ranging result is merged into activeRangeBeacons and sorted to find the nearest
 * beacon, and the active-zone flags in the BeaconData rows are rewritten to follow it. Coming
 * closer than 3.5 m to a zone, or exiting a region, starts the service with the place id and
 * beacon id.
 */
package org.obrodex.gandhiashram.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.model.BeaconData;
import org.obrodex.gandhiashram.model.BeaconData_;
import org.obrodex.gandhiashram.model.BeaconMapping;
import org.obrodex.gandhiashram.model.BeaconMapping_;
import org.obrodex.gandhiashram.model.MyObjectBox;
import org.obrodex.gandhiashram.model.User;
import org.obrodex.gandhiashram.util.BackgroundNotificationIntentService;
import org.obrodex.gandhiashram.util.BackgroundNotificationJobIntentService;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BeaconApplication extends AppController implements  BootstrapNotifier, RangeNotifier, BeaconConsumer {
    private static final String TAG = "BeaconReferenceApp";
    private RegionBootstrap regionBootstrap;
    private BackgroundPowerSaver backgroundPowerSaver;
    private boolean haveDetectedBeaconsSinceBoot = false;
    private MainActivity monitoringActivity = null;
    public BeaconManager beaconManager;
    /**
     * Grown by logToDisplay, one line per entry, and read back through getLog.
     */
    private String cumulativeLog = "";
    private NotificationCompat.Builder mBuilder;
    /**
     * Region matched to the latest nearest beacon; updateActiveBeacon resets it to null on each
     * call.
     */
    Region active_region = null;

    private static BeaconApplication mInstance;
    /**
     * Latest sighting per beacon id across ranging callbacks, kept by addBeaconToList and pruned
     * when a region ranges empty.
     */
    private ArrayList<Beacon> activeRangeBeacons = new ArrayList<Beacon>();
    private BoxStore boxStore;
    /**
     * Built by generateRegions and null until monitoring is first enabled or the service connects,
     * which is why readers check it for null.
     */
    private ArrayList<Region> regions;
    private Box<BeaconData> beaconBox;
    private Box<BeaconMapping> beaconMappingBox;

    /**
     * Returns the instance onCreate stored in mInstance; if called before that, it constructs one
     * with new.
     */
    public static synchronized BeaconApplication getInstance() {
        if (mInstance == null) {
            mInstance = new BeaconApplication();
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


        // mInstance is set before the box store and beacon manager exist, so getInstance callers
        // during the rest of onCreate still see those fields null.
        mInstance = this;

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("shruti_1.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        User user = new User(this);
        user.setAppActive(true);
        // The store must exist before initBeaconManager, which opens its boxes through
        // getBoxStore.
        boxStore = MyObjectBox.builder().androidContext(BeaconApplication.this).build();
        initBeaconManager();
    }

    private void initBeaconManager() {

        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconBox = getBoxStore().boxFor(BeaconData.class);
        beaconMappingBox = getBoxStore().boxFor(BeaconMapping.class);

        // iBeacon
        beaconManager.getBeaconParsers().clear();
        // Clearing first leaves this as the only parser: it matches bytes 2-3 equal to 0215, reads
        // identifiers from bytes 4-19, 20-21 and 22-23, and reads the power from byte 24.
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));


        BeaconManager.setDebug(false);
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "beacon_service");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification must name a channel, so the channel is created
            // first and its id returned.
            mBuilder.setChannelId(createNotificationChannel("beacon_service", "Beacon Service"));
        }
        mBuilder.setSmallIcon(R.drawable.notification_icon);
        mBuilder.setContentTitle("Scanning for Beacons");
        mBuilder.setCategory(Notification.CATEGORY_SERVICE);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // On API 31 and later a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE
        // there; FLAG_UPDATE_CURRENT keeps one intent for request code 0 and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);



        // Scheduled scan jobs are used only on API 26 and later. Background scans last 20 s with
        // 20 s between them, a region counts as exited after 20 s unseen, and a beacon leaves
        // tracking 60 s after its last sighting.
        beaconManager.setEnableScheduledScanJobs(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        beaconManager.setBackgroundBetweenScanPeriod(20000L);
        beaconManager.setBackgroundScanPeriod(20000L);
        BeaconManager.setRegionExitPeriod(20000L);
        beaconManager.setMaxTrackingAge(60000);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager service = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    public void disableMonitoring() {
        // Regions are not stopped here; only the callbacks into this class are removed.
        beaconManager.removeAllMonitorNotifiers();
        beaconManager.removeAllRangeNotifiers();
    }


    public void enableMonitoring(boolean isFromBinder) {

        // With isFromBinder false the method only binds, leaving region setup to
        // onBeaconServiceConnect once the service connects.
        if (isFromBinder) {
            User user = new User(this);
            user.setAppActive(true);
            beaconManager.setBackgroundBetweenScanPeriod(20000L);
            beaconManager.setBackgroundScanPeriod(20000L);
            BeaconManager.setRegionExitPeriod(20000L);
            beaconManager.setMaxTrackingAge(60000);
            // generateRegions rebuilds the region list from the mapping box; with no mappings the
            // loop below starts nothing.
            generateRegions();


            beaconManager.addMonitorNotifier(this);

            try {
                if (regions != null && regions.size() > 0)
                    for (Region region :
                            regions) {
                        beaconManager.startMonitoringBeaconsInRegion(region);
                        beaconManager.startRangingBeaconsInRegion(region);
                    }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.addRangeNotifier(this);

        }

        // Binding leads to onBeaconServiceConnect, which repeats the period setup and starts the
        // regions again.
        beaconManager.bind(this);
    }


    private Intent getBackgroundNotificationServiceIntent(Boolean userInZone, String place_id, String active_eddystoneId) {
        Intent backgroundNotificationServiceIntent = new Intent(getApplicationContext(), BackgroundNotificationIntentService.class);
        // isUserInZone is coded 101 for inside and 102 for outside, and the place id is the
        // region's unique id.
        backgroundNotificationServiceIntent.putExtra("isUserInZone", userInZone ? 101 : 102);
        backgroundNotificationServiceIntent.putExtra("eddystone_id", active_eddystoneId);
        backgroundNotificationServiceIntent.putExtra("place_id", place_id);

        return backgroundNotificationServiceIntent;
    }

    private Intent getBackgroundNotificationJobIntent(Boolean userInZone, String place_id, String active_eddystoneId) {
        // Carries the same extras as getBackgroundNotificationServiceIntent but targets the other
        // service class, which is started on API 26 and later.
        Intent backgroundNotificationServiceIntent = new Intent(getApplicationContext(), BackgroundNotificationJobIntentService.class);
        backgroundNotificationServiceIntent.putExtra("isUserInZone", userInZone ? 101 : 102);
        backgroundNotificationServiceIntent.putExtra("eddystone_id", active_eddystoneId);
        backgroundNotificationServiceIntent.putExtra("place_id", place_id);

        return backgroundNotificationServiceIntent;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // A region ranged with no beacons in it has lost its beacon, which is no longer a
        // candidate for the nearest. The result is null when the callback delivers no beacons.
        if (beacons.isEmpty()) {
            activeRangeBeacons.removeIf(beacon -> beacon.getId1().toString().equalsIgnoreCase(region.getId1().toString()));
        }
        // Only the first beacon of the collection is merged, and a null result skips the rest.
        ArrayList<Beacon> rangeable_beacons = addBeaconToList(beacons);

        if (rangeable_beacons != null && rangeable_beacons.size() > 0) {
            // Sorting reorders activeRangeBeacons itself, because addBeaconToList returns that
            // list rather than a copy.
            Collections.sort(rangeable_beacons, new Comparator<Beacon>() {
                @Override
                public int compare(Beacon lhs, Beacon rhs) {

                    // Ascending distance in metres, so index 0 is the nearest; for example 4.2 and
                    // 1.8 sort as 1.8, 4.2.
                    return Double.compare(lhs.getDistance(), rhs.getDistance());
                }
            });

            // nearest beacon
            Beacon myBeacon = rangeable_beacons.get(0);

            // 533 is 0x0215, the type code the parser layout matches, and -1 means the beacon
            // carried no service UUID; only such a beacon can activate a zone, while the call
            // below runs for every nearest beacon.
            if (myBeacon.getServiceUuid() == -1 && myBeacon.getBeaconTypeCode() == 533) {
                updateActiveBeacon(myBeacon);
            }
            updateInActiveBeacon(myBeacon);
        }
    }

    @Override
    public void didEnterRegion(Region region) {
        Log.d(TAG, "did enter region.");
        // Entering a region only logs; announcing a zone is driven by ranged distance in
        // updateActiveBeacon.
        logToDisplay("UUid " + region.getId1() + " Minor" + region.getId3());
        User user = new User(getApplicationContext());
        logToDisplay("is App Active " + user.isAppActive());
    }

    @Override
    public void didExitRegion(Region region) {
        boolean userInZone = false;
        logToDisplay("I no longer see a beacon.");
        // Regions without a first identifier are skipped. On API 26 and later
        // startForegroundService is used, and the started service then has to call startForeground
        // promptly.
        if (region.getId1() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(getBackgroundNotificationJobIntent(userInZone, region.getUniqueId(), region.getId1().toString()));
            } else {
                getApplicationContext().startService(getBackgroundNotificationServiceIntent(userInZone, region.getUniqueId(), region.getId1().toString()));
            }
        }
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        logToDisplay("Current region state is: "
                + (state == MonitorNotifier.INSIDE ? "INSIDE" : ("OUTSIDE (" + state + ")")));
        logToDisplay("Uuid " + region.getId1() + " Minor" + region.getId3());
    }


    @Override
    public void onBeaconServiceConnect() {

        beaconManager.setBackgroundBetweenScanPeriod(20000L);
        beaconManager.setBackgroundScanPeriod(20000L);
        BeaconManager.setRegionExitPeriod(20000L);
        beaconManager.setMaxTrackingAge(60000);
        // Runs once bind has connected the service, so the bind-only path of enableMonitoring also
        // starts every region.
        generateRegions();
        beaconManager.addMonitorNotifier(this);

        try {
            if (regions != null && regions.size() > 0)
                for (Region region :
                        regions) {
                    beaconManager.startMonitoringBeaconsInRegion(region);
                    beaconManager.startRangingBeaconsInRegion(region);
                }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.addRangeNotifier(this);

    }

    private ArrayList<Region> generateRegions() {
        regions = new ArrayList<>();
        Region region;
        List<BeaconMapping> beaconMappings = getAllSystemBeacons();
        if (beaconMappings != null) {
            for (BeaconMapping mapping :
                    beaconMappings) {
                // The unique id is the place id as text, which updateActiveBeacon parses back with
                // Integer.parseInt; for example place 12 gives "12". The uuid, major and minor are
                // upper-cased before they are parsed.
                region = new Region("" + mapping.getPlace_id(),
                        Identifier.parse(mapping.getUuid().toUpperCase()),
                        Identifier.parse(mapping.getMajor().toUpperCase()),
                        Identifier.parse(mapping.getMinor().toUpperCase())
                );
                regions.add(region);
            }
            // With no mappings, regions stays an empty list rather than null.
            storeBeacons(regions);

        }
        return regions;
    }

    private void storeBeacons(ArrayList<Region> regions) {
        BeaconData beaconData;
        for (Region region :
                regions) {
            // Id1 and id2 are stored as text and id3 as hex, and each new row starts inactive at
            // distance 0.0.
            beaconData = new BeaconData(region.getId1().toString(),
                    region.getId2().toString(),
                    region.getId3().toHexString(),
                    false, 0.0);
            // A region already stored keeps its row, so repeated calls add no duplicates.
            if (beaconBox.query().equal(BeaconData_.eddy_stone_id, beaconData.getEddy_stone_id(), QueryBuilder.StringOrder.CASE_INSENSITIVE).build().count() == 0)
                beaconBox.put(beaconData);
        }
    }


    private boolean isActiveZone(String eddy_stone_id) {
        // Reads every stored row and compares ids ignoring case; an unknown id gives false.
        List<BeaconData> beaconZones = beaconBox.query().build().find();
        for (BeaconData beaconData :
                beaconZones) {
            Log.e("beacon_id" + beaconData.getEddy_stone_id(), "is active" + beaconData.getIsActiveZone());
            if (beaconData.getEddy_stone_id().equalsIgnoreCase(eddy_stone_id) && beaconData.getIsActiveZone())
                return true;
        }
        return false;
    }

    private String getActiveBeaconID() {
        QueryBuilder<BeaconData> builder = beaconBox.query();
        builder.equal(BeaconData_.isActiveZone, true);
        List<BeaconData> beaconZones = builder.build().find();
        // Returns the first active row's id, or null when no zone is active.
        if (beaconZones.size() > 0)
            return beaconZones.get(0).getEddy_stone_id();
        return null;
    }


    private void updateBeaconData(Region region, boolean isActiveZone) {
        // Every row is rewritten: a row becomes active only if its id matches the region's id and
        // isActiveZone is true, so calling with false clears all zones.
        List<BeaconData> beaconZones = beaconBox.query().build().find();
        for (BeaconData beaconData :
                beaconZones) {
            if (beaconData.getEddy_stone_id().equalsIgnoreCase(region.getId1().toString())
                    && isActiveZone) {
                beaconData.setActiveZone(true);
            } else {
                beaconData.setActiveZone(false);
            }
        }

        // Deleting and re-inserting in one transaction means readers never see the box empty
        // between removeAll and put.
        getBoxStore().runInTx(new Runnable() {
            @Override
            public void run() {
                if (beaconBox.count() != 0) {
                    beaconBox.removeAll();
                }
                beaconBox.put(beaconZones);

            }
        });
    }

    private void updateInActiveBeacon(Beacon beacon) {
        List<BeaconData> beaconZones = beaconBox.query().build().find();
        for (BeaconData beaconData :
                beaconZones) {
            // Rows of every other beacon are cleared, while the nearest beacon's row keeps its
            // current flag.
            if (!beaconData.getEddy_stone_id().equalsIgnoreCase(beacon.getId1().toString()))
                beaconData.setActiveZone(false);
        }
        getBoxStore().runInTx(new Runnable() {
            @Override
            public void run() {
                if (beaconBox.count() != 0) {
                    beaconBox.removeAll();
                }
                beaconBox.put(beaconZones);

            }
        });

    }

    private List<BeaconMapping> getAllSystemBeacons() {
        // Returns null, not an empty list, when nothing is stored; generateRegions checks for
        // that.
        if (beaconMappingBox.count() > 0)
            return beaconMappingBox.getAll();
        return null;
    }


    private int getBeaconPlaceID(String uuid) {
        QueryBuilder<BeaconMapping> builder = beaconMappingBox.query();
        // The uuid text must parse as a decimal long or Long.parseLong throws
        // NumberFormatException; 0 is returned when no row matches.
        builder.equal(BeaconMapping_.uuid, Long.parseLong(uuid));
        List<BeaconMapping> beaconMappings = builder.build().find();
        if (beaconMappings.size() > 0)
            return beaconMappings.get(0).getPlace_id();
        return 0;
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }


    public void setMonitoringActivity(MainActivity activity) {
        this.monitoringActivity = activity;
    }

    private void logToDisplay(String line) {
        cumulativeLog += line + "\n";
    }

    public String getLog() {

        return cumulativeLog;
    }

    public boolean isSubscribed() {
        // True only when a manager exists, the stored user is subscribed and some consumer is
        // bound to the beacon service.
        if (beaconManager != null) {
            User user = new User(this);
            if (user.isSubscribed())
                return beaconManager.isAnyConsumerBound();
        }
        return false;
    }

    private Region findRegion(Identifier uuid) {
        Region region = null;
        for (Region region_iter :
                regions) {
            // The loop does not stop at a match, so with two regions sharing id1 the later one
            // wins. regions must not be null, which updateActiveBeacon checks before calling.
            if (region_iter.getId1().toString().equalsIgnoreCase(uuid.toString()))
                region = region_iter;
        }
        return region;
    }

    private void updateActiveBeacon(final Beacon beacon) {
        active_region = null;

        if (regions != null && regions.size() > 0) {
            active_region = findRegion(beacon.getId1());
        }

        if (active_region != null) {
            // the beacon counts as entered only when closer than 3.5 m
            if (beacon.getDistance() < 3.5) {
                if (active_region.getId1() != null &&
                        !isActiveZone(active_region.getId1().toString())) {

                    // A zone is announced only when its place differs from the open page's place,
                    // compared as integers; for example unique id "12" while page place 12 is open
                    // sends nothing.
                    if (Integer.parseInt(active_region.getUniqueId()) != new User(getApplicationContext()).getActivePagePlaceID()) {

                        Handler handler = new Handler();
                        // The zone is marked active at once, so sightings within the next second
                        // queue nothing more, and the runnable keeps this region whatever the
                        // field holds when it runs one second later. new Handler() binds to the
                        // looper of the calling thread.
                        final Region region = active_region;
                        updateBeaconData(region, true);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean userInZone = true;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    getApplicationContext().startForegroundService(getBackgroundNotificationJobIntent(userInZone, region.getUniqueId(), region.getId1().toString()));
                                } else {
                                    getApplicationContext().startService(getBackgroundNotificationServiceIntent(userInZone, region.getUniqueId(), region.getId1().toString()));
                                }
                            }
                        }, 1000);
                    }
                }
            } else {
                // At 3.5 m or farther, updateBeaconData with false clears the active flag on every
                // zone.
                updateBeaconData(active_region, false);
            }
        }


    }

    private void toggleRangeMonitoring(Region region, boolean toEnable) {
        try {
            if (toEnable)
                beaconManager.startRangingBeaconsInRegion(region);
            else
                beaconManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            // A RemoteException from the beacon service is only logged.
            e.printStackTrace();
        }
    }

    // Keeps one entry per beacon id, moving the latest sighting to the end of the list
    private synchronized ArrayList<Beacon> addBeaconToList(Collection<Beacon> iBeacons) {
        // An empty collection returns null without touching the list. For example, with the list
        // [A, B] and a new sighting of A, A is removed at position 0 and re-added, giving [B, A].
        if (iBeacons.size() > 0) {
            Beacon iBeacon = iBeacons.iterator().next();
            if (activeRangeBeacons.size() > 0) {
                boolean isListed = false;
                int position = 0;
                for (Beacon range_beacon :
                        activeRangeBeacons) {
                    if (range_beacon.getId1().toString().equalsIgnoreCase(iBeacon.getId1().toString())) {
                        isListed = true;
                        break;
                    }
                    position++;
                }
                if (!isListed) {
                    activeRangeBeacons.add(iBeacon);

                } else if (isListed && position != -1) {
                    activeRangeBeacons.remove(position);
                    activeRangeBeacons.add(iBeacon);

                }
            } else {
                activeRangeBeacons.add(iBeacon);
            }


            // The shared list itself is returned, so changes callers make to it change
            // activeRangeBeacons.
            return activeRangeBeacons;
        }
        return null;
    }

}
