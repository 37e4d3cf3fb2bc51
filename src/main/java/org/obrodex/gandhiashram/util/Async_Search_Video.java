/*
 * Runs two YouTube Data API calls on a background thread: a search that yields matching video ids,
 * then a videos lookup for those ids. The lookup supplies titles, high-quality thumbnail URLs,
 * descriptions and view counts, which are reshaped into objects using PublicVideo's field names.
 * The listener hears prepareRequest on the main thread before the work, goBackground from the
 * worker thread once fetching ends, and completedRequest with the JSON on the main thread
 * afterwards.
 */
package org.obrodex.gandhiashram.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obrodex.gandhiashram.R;

/**
 * Searches a channel's videos of one event type ("live" or "completed") with the YouTube Data API
 * and hands the listener {"error":1,"data":"<PublicVideo JSON array>"}. A failed search gives an
 * empty array.
 */
public class Async_Search_Video extends AsyncTask<String, Void, JSONObject> {
    private static final String API = "https://www.googleapis.com/youtube/v3/";
    private final int requestCode;
    private final String key;
    private ServerResponseListener mServerResponseListener;

    /**
     * The API key is read from the app's resources once, when the task is built.
     */
    public Async_Search_Video(int requestCode, Context context) {
        this.requestCode = requestCode;
        this.key = context.getString(R.string.google_api);
    }

    /**
     * The listener must be set before execute, since onPreExecute calls it without a null check.
     */
    public void setmServerResponseListener(ServerResponseListener listener) {
        this.mServerResponseListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mServerResponseListener.prepareRequest(requestCode);
    }

    /**
     * params: channel id, event type.
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        JSONArray videos = new JSONArray();
        try {
            // The channel id and event type are inserted into the query as given. No pageToken is
            // sent, so only the first page of search results is read.
            JSONArray found = get("search?part=id&type=video&channelId=" + params[0] + "&eventType=" + params[1]).getJSONArray("items");
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < found.length(); i++) {
                // Ids are joined with commas and no leading comma, so three hits give "a,b,c".
                ids.append(i == 0 ? "" : ",").append(found.getJSONObject(i).getJSONObject("id").getString("videoId"));
            }
            // With no search hits the second call is skipped and the array stays empty.
            if (ids.length() > 0) {
                JSONArray items = get("videos?part=snippet,statistics&id=" + ids).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject snippet = item.getJSONObject("snippet");
                    // Missing id, thumbnail or title throws, and the catch then discards the whole
                    // batch. A missing description becomes "" and a missing view count "0".
                    videos.put(new JSONObject()
                            .put("video_id", item.getString("id"))
                            .put("video_url", snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"))
                            .put("video_title", snippet.getString("title"))
                            .put("video_description", snippet.optString("description"))
                            .put("no_of_watch", item.getJSONObject("statistics").optString("viewCount", "0")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in either call or in parsing resets the result to an empty array, so a
            // partly built list is never returned.
            videos = new JSONArray();
        }
        // This runs on the worker thread, before the result reaches onPostExecute.
        mServerResponseListener.goBackground(requestCode);
        try {
            // "data" holds the array as a JSON string, not a nested array, so the reader must
            // parse it again. "error" is 1 whatever the outcome.
            return new JSONObject().put("error", 1).put("data", videos.toString());
        } catch (JSONException e) {
            // put with these keys and values does not throw here, so the checked exception is only
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private JSONObject get(String query) throws Exception {
        // The key is appended with "&", so every query passed in must already contain a "?".
        // try-with-resources closes the stream even when parsing fails.
        try (InputStream inputStream = new URL(API + query + "&key=" + key).openStream()) {
            return new JSONObject(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        mServerResponseListener.completedRequest(json);
    }
}
