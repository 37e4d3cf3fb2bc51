/*
 * Shows a place's map page in a WebView and lets the page open place details. On each view
 * creation, setDetails looks up place 65 in the current language from DB and configures the
 * WebView with JavaScript and a bridge named "Android". If the map file is already in the internal
 * map directory it is loaded from there. Otherwise downloadMap fetches the map and its image on a
 * background thread and posts the load back to the main thread. The page calls
 * get_place_detail_from_map with JSON holding a place_id, which is resolved through DB and passed
 * to MainActivity.setDetail.
 */
package org.obrodex.gandhiashram.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.activity.MainActivity;
import org.obrodex.gandhiashram.async.FileDownloader;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.DB;
import org.obrodex.gandhiashram.util.General;
import org.obrodex.gandhiashram.util.MediaManager;
import org.json.JSONObject;

public class Fragment_Map extends Fragment
{
    public static String TAG = "map page";
    private WebView webView;
    private Context context;
    private View rootView;
    /**
     * Static, so it is shared by every instance: set true in onCreateView and onResume, false in
     * onPause.
     */
    public static boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The retained instance keeps rootView, webView and context across activity recreation,
        // which is why onCreateView compares the stored context with the current activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        isVisible = true;
        // Only the first call, or the first one in a new activity, inflates and binds. Later calls
        // keep the view and the context captured here.
        if (rootView == null || context != getActivity())
        {
            rootView = inflater.inflate(R.layout.static_map_layout, container, false);
            context = getActivity();
            // The title is set only when the view is rebuilt, not on every onCreateView.
            MainActivity.txt_title_custom_action_bar.setText(context.getResources().getString(R.string.app_name));
            webView = rootView.findViewById(R.id.webView);
        }
        // Runs on every onCreateView, so the WebView is configured again and the map reloaded or
        // downloaded each time the view is shown.
        setDetails();
        return rootView;
    }

    private void setDisableWebViewDebugging()
    {
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * set the map and details
     */
    public void setDetails()
    {
        // The place id is fixed at 65. If DB returns null, or the place has no valid client map
        // URL, nothing is configured or loaded and the WebView stays blank.
        Place place = new DB(context).getPlace(65, new Data(context).getLanguage_id());

        Log.d(TAG, "map_loaded");

        if (place != null && General.isValidString(place.getClientMapFileUrl()))
        {
            Log.e("getClientMapFileUrl","-" + place.getClientMapFileUrl());

            Log.e("validString","-" + !General.isValidString(place.getClientMapFileUrl()));

            ((MainActivity) context).setCurrentSelectedPlace(place);

            webView.setWebViewClient(new WebViewClient());

            webView.setHorizontalScrollBarEnabled(true);
            webView.setVerticalScrollBarEnabled(true);

            setDisableWebViewDebugging();

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Page scripts reach WebAppInterface under the name "Android", for example
            // Android.get_place_detail_from_map(json).
            webView.addJavascriptInterface(new WebAppInterface(context), "Android");

            // Clearing with true also drops disk-cached files, and LOAD_NO_CACHE above makes the
            // page be read again on each load.
            webView.clearCache(true);

            // The check joins the internal map directory with the name General.getFileName takes
            // from the URL, so a file saved under that name by an earlier download is reused.
            if (isMapExist(place.getClientMapFileUrl()))
            {
                String path = MediaManager.getInternalMapDirectory() + General.getFileName(place.getClientMapFileUrl());
                setMap(path);

            }
            else
            {
                downloadMap(place, context, new Data(context).getLanguage_id());
            }

        }
    }

    /**
     * load the map file into the web view
     */
    private void setMap(String path)
    {
        Log.e("mappath-", "-file:///" + path);
        webView.loadUrl("file:///" + path);
    }

    private void downloadMap(final Place place, final Context context, final int language_id)
    {
        // Created on the calling thread, which is the main thread when called from onCreateView,
        // so the posted load runs where the WebView may be touched.
        final Handler handler = new Handler();
        Thread thread = new Thread(() ->
        {
            // download gives back the saved path, or null when it fails. The map image is fetched
            // whatever that result is, and its own result is not used.
            final String filePath = FileDownloader.download(FileDownloader.DOWNLOAD_MAP, place.getMap_file_url(), MediaManager.getInternalMapDirectory());   // download the map

            FileDownloader.download(FileDownloader.DOWNLOAD_MAP_IMAGE, place.getMap_image_url(), MediaManager.getInternalMapResourceDirectory());       // download the map image

            // When the map download fails nothing is loaded, and nothing is retried until
            // setDetails runs again.
            if (filePath != null)
            {
                handler.post(() ->
                {
                    // only show the map if the language did not change meanwhile
                    if (new Data(context).getLanguage_id() == language_id)
                    {
                        setMap(filePath); Log.e("setMap - ", "-" + filePath);
                    }
                });
            }
        });
        thread.start();
    }

    public static boolean isMapExist(String storagePath)
    {
        // Existence is decided only by file name inside the internal map directory, not by size or
        // content.
        return new File(MediaManager.getInternalMapDirectory() + General.getFileName(storagePath)).exists();
    }

    public static boolean isMapImageExist(String storagePath)
    {
        // Same check as isMapExist, but in the map resource directory where downloadMap saves the
        // map image.
        return new File(MediaManager.getInternalMapResourceDirectory() +  General.getFileName(storagePath)).exists();
    }

    private class WebAppInterface
    {
        Context context;

        WebAppInterface(Context context)
        {
            this.context = context;
        }

        /**
         * function called when web page have user interaction triggering
         */
        @JavascriptInterface
        public void get_place_detail_from_map(String data)
        {
            Log.v(TAG, "Web Page: " + data);
            // 0 stands for "no place": '{"place_id":12}' yields 12, while '{}' or text that is not
            // JSON leaves 0, and the call then does nothing.
            int place_id = 0;
            try
            {
                JSONObject jsonObject = new JSONObject(data);
                place_id = jsonObject.getInt("place_id");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            if (place_id != 0)
            {
                // The DB is opened with the fragment's context and the language is read with the
                // bridge's context; both were set from the same activity in setDetails.
                Place place = new DB(Fragment_Map.this.context).getPlace(place_id, new Data(context).getLanguage_id());
                if (place != null)
                {
                    ((MainActivity) context).setDetail(place.getPlace_id(), true);
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        isVisible = true;
        super.onResume();
    }
}
