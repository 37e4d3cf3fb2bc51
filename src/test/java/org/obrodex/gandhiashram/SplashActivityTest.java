/*
 * Robolectric tests of the splash screen: its language buttons, and the beacon mappings, language
 * data and push token it stores or sends. They also cover what choosing a language does to the
 * stored places and the main screen. Each test begins with startSplash or chooseLanguage from the
 * base class. It then waits on the database, the server's recorded tokens or the started
 * activities and services. One test stops the server first, to show that places already in the
 * database still lead to the main screen.
 */
package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import io.objectbox.Box;

import org.junit.Test;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.activity.SplashActivity;
import org.obrodex.gandhiashram.async.FileDownloader;
import org.obrodex.gandhiashram.async.PlaceService;
import org.obrodex.gandhiashram.controller.BeaconApplication;
import org.obrodex.gandhiashram.model.BeaconMapping;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.User;
import org.obrodex.gandhiashram.util.DB;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void splashShowsLanguagesStoresMappingsAndSendsTheToken() {
        // the device's push registration: a token that Firebase Messaging keeps for this app
        FirebaseMessaging.getInstance();
        // The token entry is committed synchronously, so it is in place before the splash starts
        // and asks Firebase Messaging for the token.
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|123456789012|*", "{\"token\":\"push-token-1\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();

        SplashActivity splash = startSplash();

        ViewGroup buttons = splash.findViewById(R.id.hListView);
        // Exactly three language buttons are expected, with English first and Hindi third.
        assertEquals(3, buttons.getChildCount());
        assertEquals("English", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("हिन्दी", ((TextView) buttons.getChildAt(2)).getText().toString());
        Box<BeaconMapping> box = BeaconApplication.getInstance().getBoxStore().boxFor(BeaconMapping.class);
        // The mappings are written in the background, so the test waits for the box to reach three
        // entries rather than asserting at once.
        waitFor(() -> box.count() == 3);
        waitFor(() -> new Data(app).getLanguageData().size() == 5);
        // The token is expected both to reach the server's token map and to mark the device as
        // registered in User.
        waitFor(() -> server.tokens().containsValue("push-token-1"));
        waitFor(() -> new User(app).isDeviceRegister());
    }

    @Test
    public void choosingALanguageLoadsItsPlacesAndOpensTheMainScreen() {
        MainActivity main = chooseLanguage(startSplash(), "ગુજરાતી");

        // Choosing Gujarati stores language id 2.
        assertEquals(2, new Data(app).getLanguage_id());
        // Place 66 in language 2 must take the server's last_updated value before its name is
        // checked.
        waitFor(() -> new DB(app).getPlace(66, 2).getLast_updated() == 1700000000L);
        assertEquals("હૃદય કુંજ", new DB(app).getPlace(66, 2).getPlace_name());
        assertEquals("આશ્રમ", ((TextView) main.findViewById(R.id.txt_title_custom_action_bar)).getText().toString());
        runService(FileDownloader.class);
    }

    @Test
    public void choosingALanguageAgainOpensTheMainScreenOnce() {
        SplashActivity splash = startSplash();
        chooseLanguage(splash, "English");
        // Activities started by the first choice are cleared, so only starts caused by the second
        // tap are counted below.
        shadowOf(app).clearNextStartedActivities();
        ((ViewGroup) splash.findViewById(R.id.hListView)).getChildAt(0).performClick();
        runService(PlaceService.class);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns. Finding one MainActivity and then
        // null proves the second choice started it exactly once.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withTheServerDownTheBundledPlacesStillOpenTheMainScreen() {
        SplashActivity splash = startSplash();
        server.stop();

        MainActivity main = chooseLanguage(splash, "English");

        // The server is stopped before the choice, so place 65 keeps the last_updated value
        // already in the database.
        assertTrue(new DB(app).getPlace(65, 1).getLast_updated() == 1600000000L);
        assertEquals("Ashram", ((TextView) main.findViewById(R.id.txt_title_custom_action_bar)).getText().toString());
        // A service must still be started even though the server is down.
        assertTrue(shadowOf(app).getNextStartedService() != null);
    }
}
