package org.obrodex.gandhiashram;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.activity.SplashActivity;
import org.obrodex.gandhiashram.async.PlaceService;
import org.obrodex.gandhiashram.fragment.Fragment_Gallery;
import org.obrodex.gandhiashram.fragment.Fragment_Map;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.AppStatusService;
import org.obrodex.gandhiashram.util.AssetHelper;
import org.obrodex.gandhiashram.util.DB;
import org.obrodex.standin.StandInServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app against the stand-in server, doing the Android host's part: services and
 * activities that the app starts are started here, and the main looper is driven in real time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected Application app;
    protected AppStatusService appStatus;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Each app starts in a fresh process on a device: Firebase's and the screens' static state goes with it. */
    @After
    public void stopServer() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
        ReflectionHelpers.callStaticMethod(FirebaseMessaging.class, "clearStoreForTest");
        Fragment_Map.isVisible = false;
        Fragment_Gallery.isVisible = false;
    }

    /** Drives the main looper until the condition holds (a minute at least, so a busy machine passes). */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, true);
    }

    private static void waitFor(BooleanSupplier condition, boolean driveLooper) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            if (driveLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the next service the app asked for, of the given class, as the host would. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T runService(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        assertTrue("not started: " + type.getSimpleName(), intent != null);
        ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        // a service that has stopped itself is destroyed
        return shadowOf(service.get()).isStoppedBySelf() ? service.destroy().get() : service.get();
    }

    /** Starts the next activity of the given class that the app asked for, as the host would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runActivity(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !new ComponentName(app, type).equals(intent.getComponent()));
        assertTrue("not started: " + type.getSimpleName(), intent != null);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** SplashActivity as the launcher starts it, with its language buttons shown. */
    public SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        appStatus = runService(AppStatusService.class);
        ViewGroup buttons = splash.findViewById(R.id.hListView);
        waitFor(() -> buttons.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /** Taps the language's button on the splash and follows the app to MainActivity. */
    public MainActivity chooseLanguage(SplashActivity splash, String name) {
        ViewGroup buttons = splash.findViewById(R.id.hListView);
        View button = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(name)) {
                button = buttons.getChildAt(i);
            }
        }
        assertTrue("no button " + name, button != null);
        button.performClick();
        int[] written = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                written[0]++;
            }
        }, new IntentFilter(PlaceService.PLACE_CALLBACK_RECEIVER));
        runService(PlaceService.class);
        // PlaceService writes the bundled seed and then the server's answer, each on a thread of its
        // own, and broadcasts after each. The answer comes through the main looper, which is left
        // alone until every row of the seed is in, so that the two never write at once.
        int seed = new AssetHelper(app).loadJSONFromAsset("GandhiAshram/json/places.json").split("\"place_id\"").length - 1;
        waitFor(() -> new DB(app).getAllPlaces().size() == seed, false);
        waitFor(() -> written[0] == (server.isStopped() ? 1 : 2));
        waitFor(() -> splash.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = runActivity(MainActivity.class);
        // the first start restarts itself once (Data.isFirstTime)
        return main.isFinishing() ? runActivity(MainActivity.class) : main;
    }

    /** Taps the view, then draws frames as the screen would, so animations (the drawer) run. */
    public static void tap(MainActivity main, View view) {
        view.performClick();
        frames(main);
    }

    public static void frames(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    public static void drawerTap(MainActivity main, int placeId) {
        tap(main, main.iv_menu);
        ListView list = main.findViewById(R.id.listView_drawer);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Place) list.getItemAtPosition(i)).getPlace_id() == placeId) {
                list.performItemClick(null, i, i);
            }
        }
        frames(main);
    }

    public MainActivity openMain(String languageName) {
        return chooseLanguage(startSplash(), languageName);
    }
}
