/*
 * Walks the app from launch to the main screen and prints, in order, the splash's language
 * buttons, the chosen language, the main title with the loaded map URL, and each drawer place's
 * formatted name.
 */
package org.obrodex.gandhiashram;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.activity.SplashActivity;
import org.obrodex.gandhiashram.model.Place;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): starts SplashActivity against the
 * stand-in server, taps the language given as -Dlanguage and prints what each screen shows.
 */
public class AppRun extends AppTestBase {

    @Test
    public void run() {
        SplashActivity splash = startSplash();
        ViewGroup buttons = splash.findViewById(R.id.hListView);
        System.out.println("== Splash: language buttons");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            System.out.println("  [" + ((TextView) buttons.getChildAt(i)).getText() + "]");
        }
        // English is used when no property is set, and the name must equal a button's text
        // exactly, or chooseLanguage fails its assertion.
        String language = System.getProperty("language", "English");
        System.out.println("== Tapped: " + language);
        MainActivity main = chooseLanguage(splash, language);
        // The WebView loads its page asynchronously, so the main looper is driven until some URL
        // has loaded before the title and URL are printed.
        waitFor(() -> shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        System.out.println("== Main screen: " + ((TextView) main.findViewById(R.id.txt_title_custom_action_bar)).getText());
        System.out.println("  map page: " + shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        ListView drawer = main.findViewById(R.id.listView_drawer);
        System.out.println("== Drawer");
        // The drawer adapter's items are Place objects, which is why each one is cast before its
        // name is printed.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("  " + ((Place) drawer.getAdapter().getItem(i)).getFormattedName());
        }
    }
}
