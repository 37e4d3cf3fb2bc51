/*
 * Tests the main activity's map page in a WebView and the JavaScript bridge that opens a place
 * from it. It also covers the drawer of places and fixed entries, the place detail page with its
 * enlarged image and gallery, and switching language. Back and home navigation, outside links, the
 * site map page and the virtual tour page are tested too. The static helpers read state through
 * Robolectric shadows: mapView waits for a loaded URL, and page idles the main looper before
 * returning the fragment in frame_layout. placeName and rows read text from that page and from the
 * drawer list. callPage makes a bridge call from a thread other than the main one, and nextUrl
 * takes the next ACTION_VIEW intent the app started.
 */
package org.obrodex.gandhiashram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Test;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.async.FileDownloader;
import org.obrodex.gandhiashram.async.PlaceService;
import org.obrodex.gandhiashram.controller.StaticData;
import org.obrodex.gandhiashram.fragment.Fragment_Gallery;
import org.obrodex.gandhiashram.fragment.Fragment_Locate;
import org.obrodex.gandhiashram.fragment.Fragment_Map;
import org.obrodex.gandhiashram.fragment.Fragment_Place_Detail;
import org.obrodex.gandhiashram.fragment.Fragment_Virtual_Tour;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Image;
import org.obrodex.gandhiashram.model.Language;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.MediaManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestBase {

    private static WebView mapView(MainActivity main) {
        WebView web = main.findViewById(R.id.webView);
        // Waits until the WebView has loaded some URL, so callers can read that URL and its
        // JavaScript interface.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    private static Fragment page(MainActivity main) {
        // Idling first runs pending fragment transactions, so the returned fragment reflects the
        // last tap.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static String placeName(MainActivity main) {
        return ((TextView) page(main).getView().findViewById(R.id.txt_place_name)).getText().toString();
    }

    private static String rows(MainActivity main) {
        ListView list = main.findViewById(R.id.listView_drawer);
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is inflated fresh with a null convertView, trimmed, and followed by a bar.
            // Nested places keep their leading dash, as in "-  Magan Niwas|".
            rows += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_name)).getText().toString().trim() + "|";
        }
        return rows;
    }

    /** The page's call, made on another thread as WebView's bridge does. */
    private static void callPage(Object android, String json) throws Exception {
        // The method is looked up by name on the object registered as Android; setAccessible lets
        // the call go through even when that class is not public.
        Method m = android.getClass().getMethod("get_place_detail_from_map", String.class);
        m.setAccessible(true);
        // The call runs on a new thread and join waits for it, so the test covers a bridge call
        // made off the main thread. A failed reflective call surfaces as an IllegalStateException
        // on that thread.
        Thread t = new Thread(() -> {
            try {
                m.invoke(android, json);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        t.start();
        t.join();
    }

    private String nextUrl() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // links.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void mapPageIsStoredLoadedAndOpensPlaces() throws Exception {
        MainActivity main = openMain("English");
        // The expected URL is the stored copy of the map page in the app's map directory.
        String map = "file:///" + MediaManager.getInternalMapDirectory() + "map_65.html";
        assertEquals(map, shadowOf(mapView(main)).getLastLoadedUrl());
        assertTrue(new File(MediaManager.getInternalMapResourceDirectory() + "map_65.png").isFile());
        Object android = shadowOf(mapView(main)).getJavascriptInterface("Android");
        // Malformed JSON and the unknown place id 999 must both leave the map page showing.
        callPage(android, "{place_id:");
        callPage(android, "{\"place_id\":999}");
        assertTrue(page(main) instanceof Fragment_Map);
        callPage(android, "{\"place_id\":67}");
        assertEquals("Magan Niwas", placeName(main));

        // With the server stopped, a fresh activity still loads the stored map file.
        server.stop();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(map, shadowOf(mapView(again.get())).getLastLoadedUrl());
        // after a configuration change the page's call reaches the new activity
        again.recreate();
        callPage(shadowOf(mapView(again.get())).getJavascriptInterface("Android"), "{\"place_id\":67}");
        assertEquals("Magan Niwas", placeName(again.get()));
    }

    @Test
    public void drawerListsPlacesWithStaticEntriesAndOpensOne() {
        MainActivity main = openMain("English");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        tap(main, main.iv_menu);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Places under Ashram are shown with a dash, the fixed entries follow, and Vinoba Kutir
        // comes after them.
        assertEquals("Ashram|-  Hriday Kunj|-  Magan Niwas|-  Upasana Mandir|Virtual Tour|Live Events|"
                + "Notifications|Feedback|Privacy Policy|-  Vinoba Kutir|", rows(main));
        ((ListView) main.findViewById(R.id.listView_drawer)).performItemClick(null, 3, 3);
        frames(main);
        assertEquals("Upasana Mandir", placeName(main));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void placeDetailShowsPlaceEnlargesImageAndOpensGallery() {
        MainActivity main = openMain("English");
        drawerTap(main, 67);
        View v = page(main).getView();
        ImageView image = v.findViewById(R.id.iv_main);
        // Waits for both the main image and the gallery thumbnail to load before anything is read.
        waitFor(() -> image.getDrawable() != null && ((ImageView) v.findViewById(R.id.iv_gallery)).getDrawable() != null);
        assertEquals("Magan Niwas", placeName(main));
        assertEquals("Magan Niwas", MainActivity.txt_title_custom_action_bar.getText().toString());
        // on a phone's width every control of the top bar, and the title, has room on the screen
        ViewGroup bar = main.findViewById(R.id.topmenu);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View control = bar.getChildAt(i);
            assertTrue(control.getVisibility() == View.GONE
                    || control.getLeft() >= 0 && control.getWidth() > 0 && control.getRight() <= app.getResources().getDisplayMetrics().widthPixels);
        }
        WebView description = v.findViewById(R.id.webView_description);
        // The description reaches the WebView as HTML through loadDataWithBaseURL.
        assertEquals("<p>Welcome to <b>Magan Niwas</b>.</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);

        tap(main, image);
        Dialog enlarged = ShadowDialog.getLatestDialog();
        assertTrue(enlarged.isShowing());
        // The enlarged dialog shows the very drawable of the page image.
        assertEquals(image.getDrawable(), ((ImageView) enlarged.findViewById(R.id.mainimg)).getDrawable());
        enlarged.dismiss();

        tap(main, v.findViewById(R.id.layout_gallery));
        // Opening the gallery passes the place's images as a parcelable list argument named
        // gallery; place 67 has two.
        ArrayList<Image> images = page(main).getArguments().getParcelableArrayList("gallery");
        assertEquals(2, images.size());
        assertEquals("https://museum-guide.example/media/img_4.png", images.get(1).getUrl());

        tap(main, main.iv_home);
        // Place 65 has no gallery images, so the same tap shows a message dialog instead of the
        // gallery.
        drawerTap(main, 65);
        tap(main, page(main).getView().findViewById(R.id.layout_gallery));
        assertEquals(main.getString(R.string.no_gallery_image_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void galleryArrowsMoveSelectionOverBlurredCopy() {
        MainActivity main = openMain("English");
        // Media is downloaded first so the gallery can show a local bitmap of img_4.
        runService(FileDownloader.class);
        waitFor(() -> MediaManager.isExist("https://museum-guide.example/media/img_4.png"));
        drawerTap(main, 67);
        tap(main, page(main).getView().findViewById(R.id.layout_gallery));
        View v = page(main).getView();
        Gallery strip = v.findViewById(R.id.gallery);
        assertEquals(2, strip.getChildCount());
        tap(main, v.findViewById(R.id.right_arrow_imageview));
        assertEquals(1, strip.getSelectedItemPosition());
        Bitmap shown = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        Bitmap blurred = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.imgbg)).getDrawable()).getBitmap();
        // The blurred background is scaled to 40 percent of the shown image's width; a 500 px wide
        // image gives 200.
        assertEquals(Math.round(shown.getWidth() * 0.4f), blurred.getWidth());
        tap(main, v.findViewById(R.id.left_arrow_imageview));
        assertEquals(0, strip.getSelectedItemPosition());
    }

    @Test
    public void languageSwitchReloadsPlacesDrawerAndPage() {
        MainActivity main = openMain("English");
        drawerTap(main, 66);
        shadowOf(app).clearStartedServices();
        PlaceService.isActive = false; // the host has destroyed the splash's finished service
        Spinner spinner = main.findViewById(R.id.spinner_for_places);
        // Picks the entry with language id 2 by its id rather than by its position in the spinner.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Language) spinner.getItemAtPosition(i)).getLanguage_id() == 2) {
                spinner.setSelection(i);
            }
        }
        frames(main);
        // The choice is saved and a PlaceService start is queued with language_id 2. Running that
        // service reloads the places, after which the drawer and the open page read in the new
        // language.
        assertEquals(2, new Data(app).getLanguage_id());
        assertEquals(2, shadowOf(app).peekNextStartedService().getIntExtra("language_id", 0));
        runService(PlaceService.class);
        assertTrue(rows(main).startsWith("આશ્રમ|-  હૃદય કુંજ|-  મગન નિવાસ|-  ઉપાસના મંદિર|વર્ચ્યુઅલ ટૂર|"));
        assertEquals("હૃદય કુંજ", placeName(main));
    }

    @Test
    public void backClosesDrawerFirstAndReturnsToMap() {
        MainActivity main = openMain("English");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawerTap(main, 67);
        tap(main, page(main).getView().findViewById(R.id.layout_gallery));
        tap(main, main.iv_menu);
        // Back first closes the open drawer and leaves the gallery in place. Each further back
        // pops one page, ending at the map with an empty back stack.
        tap(main, main.iv_back);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(page(main) instanceof Fragment_Gallery);
        tap(main, main.iv_back);
        assertTrue(page(main) instanceof Fragment_Place_Detail);
        tap(main, main.iv_back);
        assertTrue(page(main) instanceof Fragment_Map);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());

        // Home from place 68 goes straight to the map, again leaving no back stack.
        drawerTap(main, 68);
        tap(main, main.iv_home);
        assertTrue(page(main) instanceof Fragment_Map);
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void linksOpenInTheBrowser() {
        MainActivity main = openMain("English");
        drawerTap(main, Place.VIRTUAL_TOUR);
        // The virtual tour and privacy policy entries open the browser rather than a page.
        assertEquals(StaticData.getInstance().getPlace(Place.VIRTUAL_TOUR, main).getFile_place_image_url(), nextUrl());
        drawerTap(main, Place.PRIVACY_POLICY);
        assertEquals("https://www.heritage-site.example/en/privacy-policy-for-mobile-apps.html", nextUrl());
        tap(main, main.iv_back);
        Spinner social = main.findViewById(R.id.spn_social);
        String[] urls = {"https://www.facebook.com/", "https://twitter.com/", "https://www.youtube.com/channel/UCQssUG3zFnLw4V4ksQHxYzw"};
        // The order 1, 2, 0 makes each selection differ from the one before it.
        for (int i : new int[] {1, 2, 0}) {
            social.setSelection(i);
            frames(main);
            assertEquals(urls[i], nextUrl());
        }
        drawerTap(main, 66);
        int[] buttons = {R.id.btn_fb, R.id.btn_tw, R.id.btn_yt};
        // Place 66's page offers the same three links as buttons, in the same order.
        for (int i = 0; i < 3; i++) {
            page(main).getView().findViewById(buttons[i]).performClick();
            assertEquals(urls[i], nextUrl());
        }
    }

    @Test
    public void locationButtonOpensTheSiteMap() {
        MainActivity main = openMain("English");
        drawerTap(main, 66);
        tap(main, page(main).getView().findViewById(R.id.btn_location));
        // The site map page is an AndroidX fragment held by the support manager, unlike the
        // framework fragments that page reads.
        androidx.fragment.app.Fragment locate = main.getSupportFragmentManager().findFragmentByTag(Fragment_Locate.TAG);
        assertNotNull(locate.getView());
        assertNotNull(locate.getChildFragmentManager().findFragmentById(R.id.map));
        assertEquals("Ashram Location", MainActivity.txt_title_custom_action_bar.getText().toString());
        // frame_layout holds a single child while the location page shows.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.frame_layout)).getChildCount());
        tap(main, main.iv_back);
        assertTrue(page(main) instanceof Fragment_Map);
        // Back removes the location fragment and shows the map again.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(Fragment_Locate.TAG));

        // with the location page shown, no framework fragment is visible when the state is saved
        drawerTap(main, 66);
        tap(main, page(main).getView().findViewById(R.id.btn_location));
        Bundle saved = new Bundle();
        // State is saved while the location page is up and restored into a new activity, which has
        // to come up on the map.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        assertTrue(page(Robolectric.buildActivity(MainActivity.class).setup(saved).get()) instanceof Fragment_Map);
    }

    @Test
    public void virtualTourLoadsOnlyWebLinksAndFollowsTheActivity() {
        openMain("English");
        // Built through its controller so it can be recreated below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Place tour = StaticData.getInstance().getPlace(Place.VIRTUAL_TOUR, main.get());
        main.get().addFragment(Fragment_Virtual_Tour.newInstance(tour), false);
        WebView web = page(main.get()).getView().findViewById(R.id.webview);
        // A file URL pointing into the app's data is offered to the page. It must not load, so the
        // last loaded URL stays the tour's link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///data/data/org.obrodex.gandhiashram/databases/places");
        assertEquals(tour.getFile_place_image_url(), shadowOf(web).getLastLoadedUrl());
        // After recreation, the tour page's view must use the new activity as its context.
        main.recreate();
        assertEquals(main.get(), page(main.get()).getView().getContext());
    }
}
