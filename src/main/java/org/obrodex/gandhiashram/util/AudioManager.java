/*
 * Downloads one audio file per task: the caller sets the url, callback and place, then executes
 * it. Bytes stream into a ".part" file next to the final name and are renamed only when the
 * download is complete, so isAudioExist does not count a download still in progress. The callback
 * hears audioDownloadStarted before the download, percentages during it, and audioDownloadFinish
 * with the place and either the file name or null.
 */
package org.obrodex.gandhiashram.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.obrodex.gandhiashram.model.Place;

/**
 * Downloads a place's audio into the internal audio directory in the background and reports
 * start, progress and finish to its callback. The file gets its name only once it is complete.
 */
public class AudioManager extends AsyncTask<Void, Integer, String> {
    private String url;
    private Callback callback;
    private Place place;

    public interface Callback {
        void audioDownloadProgress(int progress);

        void audioDownloadFinish(Place place, String fileName);

        void audioDownloadStarted(String url);
    }

    /**
     * True only for a regular file at the final name; a ".part" file or a folder does not count.
     */
    public static boolean isAudioExist(String url) {
        return new File(MediaManager.getInternalAudioDirectory() + MediaManager.getFilename(url)).isFile();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCurrentPlace(Place place) {
        this.place = place;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so the callback must already be set.
        callback.audioDownloadStarted(url);
    }

    /**
     * Returns the file name, or null when the download failed.
     */
    @Override
    protected String doInBackground(Void... voids) {
        String fileName = MediaManager.getFilename(url);
        File part = new File(MediaManager.getInternalAudioDirectory() + fileName + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length, and then no progress is
            // published.
            int length = connection.getContentLength();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(part)) {
                byte[] buffer = new byte[4096];
                long total = 0;
                int bytes;
                while ((bytes = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytes);
                    total += bytes;
                    if (length > 0) {
                        // total is a long so total * 100 cannot overflow for large files; for
                        // example, 1,500 of 6,000 bytes publishes 25.
                        publishProgress((int) (total * 100 / length));
                    }
                }
            }
            // If the rename fails, the task reports null just as for any other failure.
            return part.renameTo(new File(MediaManager.getInternalAudioDirectory() + fileName)) ? fileName : null;
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the partial file so that a failed download does not leave a ".part" file
            // behind.
            part.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.audioDownloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String fileName) {
        // The place set before execution is passed back with the result so the receiver can tell
        // which place the file belongs to.
        callback.audioDownloadFinish(place, fileName);
    }
}
