/*
 * An IntentService that, for each intent it handles, walks every place in the local database and
 * fetches each piece of that place's media that is neither on device storage nor bundled in the
 * app's assets. For each place it considers the place image, every gallery image, the audio, the
 * map file (only for a place that is its own parent) and the map image. It calls the static
 * download method once per file, in that order, on the service's worker thread, so files arrive
 * one after another. The check methods decide what is missing. The notification helpers share the
 * builder and notificationManager fields, and showNotification must run before
 * publishAudioProgress because it creates the builder.
 */
package org.obrodex.gandhiashram.async;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.obrodex.gandhiashram.R;
import org.obrodex.gandhiashram.fragment.Fragment_Map;
import org.obrodex.gandhiashram.model.Image;
import org.obrodex.gandhiashram.model.Place;
import org.obrodex.gandhiashram.util.AssetHelper;
import org.obrodex.gandhiashram.util.AudioManager;
import org.obrodex.gandhiashram.util.DB;
import org.obrodex.gandhiashram.util.MediaManager;

public class FileDownloader extends IntentService {

    static StringBuilder stringBuilder = new StringBuilder();
    /**
     * Shared by showNotification and publishAudioProgress, so each notify replaces the same
     * notification instead of posting another.
     */
    private final int notification_id = 0;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    /**
     * These names reach download only as its log tag, so two of them sharing a value changes
     * nothing but log output.
     */
    public static String DOWNLOAD_AUDIO = "Download_Audio";
    public static String DOWNLOAD_IMAGE = "Download_Image";
    public static String DOWNLOAD_MAP_IMAGE = "Download_Map_Image";
    public static String DOWNLOAD_MAP = "Download_Map_Image";
    public static String DOWNLOAD_GALLERY_IMAGE = "download_Gallery_Image";

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public FileDownloader() {
        super("Media Service");
    }

    public FileDownloader(String name) {
        super(name);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Fetched on every intent before the queue runs, because the notification helpers read
        // this field.
        notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);
        manageDownloadQueue();
    }

    private void manageDownloadQueue() {
        // The places are re-read on every run, so a repeated intent re-checks everything and
        // fetches only what is still missing. A file that failed mid-download was deleted by
        // download and is retried here.
        List<Place> places = new DB(this).getAllPlaces();
        for (Place place : places) {
            String image_url = place.getClientPlaceImageUrl();
            // Place images and gallery images both go to the internal image directory, so both use
            // checkImageExist.
            if (!checkImageExist(image_url)) {     // if Image not downloaded
                download(DOWNLOAD_IMAGE, image_url, MediaManager.getInternalImageDirectory());
            }

            if (place.getGallery()!=null && place.getGallery().size() > 0) {
                for (Image image : place.getGallery()) {
                    String gallery_image_url = image.getClientUrl();
                    if (!checkImageExist(gallery_image_url)) {     // if Image not downloaded
                        download(DOWNLOAD_GALLERY_IMAGE, gallery_image_url, MediaManager.getInternalImageDirectory());
                    }

                }
            }

            String place_audio_url = place.getClientPlaceAudioUrl();
            if (place_audio_url != null && !place_audio_url.isEmpty()) {              // if current place has an audio
                if (!checkAudioExist(place_audio_url)) {    // if audio not downloaded
                    download(DOWNLOAD_AUDIO, place_audio_url, MediaManager.getInternalAudioDirectory());
                }
            }

            String place_map_url = place.getClientMapFileUrl();


            Log.e("Updated Map path", place_map_url);

            // The map file is fetched only when the parent id equals the place's own id. For
            // example, parent 5 and place 5 downloads it, while parent 5 and place 7 skips it.
            if (place.getParent_place_id()==place.getPlace_id()) {
                if (!place_map_url.isEmpty()) {              // if current place has a map file
                    if (!checkMapExist(place_map_url)) {    // if map file not downloaded
                        download(DOWNLOAD_MAP, place_map_url, MediaManager.getInternalMapDirectory());
                    }
                }
            }

            String place_map_image_url = place.getClientMapImageUrl();
            Log.e("DOWNLOAD_MAP_IMAGE", place_map_image_url);
            if (place_map_image_url!=null && !place_map_image_url.isEmpty()) {              // if current place has a map image
                if (!checkMapImageExist(place_map_image_url)) {    // if map image not downloaded
                    // Map images go to their own resource directory, matching the map_image asset
                    // subfolder that checkMapImageExist looks in.
                    download(DOWNLOAD_MAP_IMAGE, place_map_image_url, MediaManager.getInternalMapResourceDirectory());
                }
            }

        }

    }

    /**
     * Blocks the calling thread until the whole file is written. Returns the saved path, or null
     * on any failure, and then removes a partly written file. installation_path is joined to the
     * file name without a separator, so it must end with one.
     */
    public static String download(String request, String url, String installation_path) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        String output_file_path = null;
        Log.e(request, "" + url);
        try {

            connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read that stalls for 30 seconds throws SocketTimeoutException, which
            // the catch below turns into a null result.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.getContentLength();

            // HttpURLConnection throws here for an HTTP error status such as 404, so an error page
            // is never written to disk.
            input = connection.getInputStream();
            // The check methods use the same getFilename result for their asset lookup, so a
            // downloaded file and a bundled asset for one URL share a name.
            output_file_path = installation_path + MediaManager.getFilename(url);

            output = new FileOutputStream(output_file_path);

            byte buffer[] = new byte[1024];
            int bytes;

            // read returns -1 only at end of stream and may fill fewer than 1024 bytes, so each
            // write uses the returned count.
            while ((bytes = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytes);
            }
            output.flush();
            // Closed here before returning; the finally block closes both streams again, which has
            // no effect on streams that are already closed.
            output.close();
            input.close();
            return output_file_path;
        } catch (Exception e) {
            Log.e("Error: ", "" + e.toString());
            if (output != null) {
                // A non-null output means the file was created, so the partial content is removed.
                // If the failure came before FileOutputStream opened, no file exists and nothing
                // is deleted.
                new File(output_file_path).delete();
            }
            return null;
        } finally {
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            // Runs on both the success and the failure path, releasing the connection either way.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Each check returns true if the matching manager finds the file on the device or if an asset
     * with the URL's filename exists under the matching GandhiAshram asset folder.
     */
    public boolean checkImageExist(String url){
        return (MediaManager.isExist(url) || (AssetHelper.isFileExistInAsset(this,"GandhiAshram/picture/"+MediaManager.getFilename(url))));
    }
    public boolean checkAudioExist(String url){
        return (AudioManager.isAudioExist(url) || (AssetHelper.isFileExistInAsset(this,"GandhiAshram/audio/"+MediaManager.getFilename(url))));
    }
    public boolean checkMapExist(String url){
        return (Fragment_Map.isMapExist(url) || (AssetHelper.isFileExistInAsset(this,"GandhiAshram/map/"+MediaManager.getFilename(url))));
    }

    public boolean checkMapImageExist(String url){
        return (Fragment_Map.isMapImageExist(url) || (AssetHelper.isFileExistInAsset(this,"GandhiAshram/map/map_image/"+MediaManager.getFilename(url))));
    }


    private void publishAudioProgress(int progress) {
        // At 100, the bar is replaced by completion text and re-posted. Other values only update
        // the builder without calling notify, so they stay hidden until the next notify.
        if(progress==100) {
            builder.setContentText("Download complete").setProgress(0, 0, false);
            notificationManager.notify(notification_id, builder.build());
        }
        else
            builder.setProgress(100,progress,false);
    }

    public void showNotification(String message) {
        // Creates the builder that publishAudioProgress later updates.
        builder =new NotificationCompat.Builder(this);
        builder.setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.icon);
        // show a progress bar starting at 0
        builder.setProgress(100, 0, false);
        notificationManager.notify(notification_id, builder.build());
    }

    private void writeToFile(String data) {
        try {
            // Creates or overwrites nameFile.txt at the external storage root with the given data;
            // any failure is shown as a short toast.
            File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "nameFile.txt");
            myFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(data);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
