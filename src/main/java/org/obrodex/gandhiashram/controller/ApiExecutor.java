/*
 * Sends requests to a fixed set of web service endpoints through the application's shared request
 * queue and reports each result to a caller-supplied callback. Callers chain the setters for
 * context, parameters, raw data, service URL and callbacks, then call execute, which picks a
 * private request method by matching the stored URL against the endpoint constants. Each handler
 * parses a status/data JSON reply and calls the object or list callback with the endpoint URL and
 * "SFD", "NRF" or "ERROR". Fetching the beacon list also replaces the locally stored beacon
 * mappings in an ObjectBox transaction. All requests made through one instance share the isSuccess
 * flag.
 */
package org.obrodex.gandhiashram.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.obrodex.gandhiashram.fcm.PlayServiceHelper;
import org.obrodex.gandhiashram.model.BeaconMapping;
import org.obrodex.gandhiashram.model.Data;
import org.obrodex.gandhiashram.model.Notification;
import org.obrodex.gandhiashram.model.User;
import org.obrodex.gandhiashram.util.General;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiExecutor {
    /**
     * execute matches service_url against this base joined with one of the suffixes below, so
     * loadService must receive exactly one of those full strings; any other URL sends nothing.
     */
    private static final String API_END_POINT = "https://museum-guide.example/digiguide/webservices/";
    /**
     * Suffixes ending in "?param=" get their parameter text appended straight after them, while
     * SEND_MAIL carries its parameters in a POST body instead.
     */
    private static final String SEND_TOKEN = "setDevice_token.php?param=";
    private static final String GET_NOTIFICATION = "getNotification.php?param=";
    private static final String DELETE_NOTIFICATIONS = "deleteNotifications.php?param=";
    private static final String SET_NOTIFICATION = "setNotification.php?param=";
    private static final String GET_BEACON_LIST = "getBeaconList.php?param=";
    private static final String SEND_MAIL = "sendMail.php";

    private ObjectCallback objectCallback;
    private ListCallback listCallback;
    private Context context;
    private Map<String, String> requestParam;
    private String rawParam;
    /**
     * Reset to false by each execute and written by the response handlers; the notification and
     * beacon list handlers set it to true even when the list turns out empty.
     */
    private boolean isSuccess = false;
    private String service_url;

    /**
     * Kept as a field rather than a local because the transaction lambda in getBeaconList reads it
     * after it has been reassigned, which a local variable would not allow.
     */
    ArrayList<BeaconMapping> arrayList;

    /**
     * Looked up once from the application's BoxStore, so BeaconApplication must already be
     * initialised when an executor is constructed.
     */
    private final Box<BeaconMapping> beaconMappingBox;

    public ApiExecutor() {
        beaconMappingBox = BeaconApplication.getInstance().getBoxStore().boxFor(BeaconMapping.class);
    }

    /**
     * Needed before execute on the paths that show a ProgressDialog or build User, Data or
     * PlayServiceHelper objects.
     */
    public ApiExecutor withContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * sendMail adds a "request_from" entry to this map, so it must be mutable and the caller will
     * see that extra entry.
     */
    public ApiExecutor setBundle(Map<String, String> requestParam) {
        this.requestParam = requestParam;
        return this;
    }


    /**
     * Appended without change to the delete and set notification URLs, so it must already be the
     * query text the server expects.
     */
    public ApiExecutor setStringRawData(String data) {
        this.rawParam = data;
        return this;
    }

    public ApiExecutor loadService(String service_url) {
        this.service_url = service_url;

        return this;
    }


    public ApiExecutor setObjectTypeCallback(ObjectCallback objectCallback) {
        this.objectCallback = objectCallback;
        return this;
    }

    public ApiExecutor setListTypeCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
        return this;
    }

    /**
     * Switching on a String throws NullPointerException if loadService was never called. A skipped
     * request, caused by an unknown URL, an empty raw parameter or an empty map, triggers no
     * callback at all. Results arrive later through the callbacks, not through the returned
     * instance.
     */
    public ApiExecutor execute() {
        isSuccess = false;
        switch (service_url) {
            case API_END_POINT + SEND_TOKEN:
                sendDeviceToken();
                break;
            case API_END_POINT + GET_NOTIFICATION:
                getNotifications();
                break;
            case API_END_POINT + DELETE_NOTIFICATIONS:
                if (rawParam != null && !rawParam.isEmpty()) {
                    deleteNotifications(rawParam);
                }
                break;
            case API_END_POINT + SET_NOTIFICATION:
                if (rawParam != null && !rawParam.isEmpty()) {
                    storeNotification(rawParam);
                }
                break;
            case API_END_POINT + GET_BEACON_LIST:
                getBeaconList();
                break;
            case API_END_POINT + SEND_MAIL:
                if (requestParam != null && requestParam.size() > 0) {
                    sendMail(requestParam);
                }
                break;
        }
        return this;
    }


    /**
     * The request is built only once PlayServiceHelper hands a token to the lambda, so nothing is
     * sent until a token is supplied.
     */
    private void sendDeviceToken() {
        PlayServiceHelper googlePlayHelper = new PlayServiceHelper(context, token -> {
            JSONArray jsonArray = new JSONArray();
            try {
                //make array
                JSONObject param = new JSONObject();
                param.accumulate("device_token", token);
                param.accumulate("device_name", "android");
                param.accumulate("device_id", General.getUniquePsuedoID());
                jsonArray.put(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON array text is appended without URL encoding, for example
            // [{"device_token":"…","device_name":"android","device_id":"…"}].
            String url = API_END_POINT + SEND_TOKEN + jsonArray;

            RequestJson jsObjRequest = new RequestJson(url, response -> {
                try {
                    // The device is marked registered only when the status is 200 and "data" is
                    // true; any other reply ends as NRF with false.
                    if (response.getInt("status") == 200) {
                        isSuccess = response.getBoolean("data");
                        if (isSuccess) {
                            new User(context).setDeviceRegister(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (objectCallback != null) {
                        // Placed in finally so the callback still fires when reading status or
                        // data throws.
                        objectCallback.response(API_END_POINT + SEND_TOKEN, isSuccess ? "SFD" : "NRF", isSuccess);
                    }
                }
            }, error -> {
                if (objectCallback != null) {
                    // Network errors pass null instead of a Boolean, so callers must check "ERROR"
                    // before using the value.
                    objectCallback.response(API_END_POINT + SEND_TOKEN, "ERROR", null);
                }
                Log.e("Error", error.toString());
            });
            BeaconApplication.getInstance().addToRequestQueue(jsObjRequest);
        });
    }

    private void getNotifications() {
        JSONArray jsonArray = new JSONArray();
        try {
            //make array
            JSONObject param = new JSONObject();
            param.accumulate("device_id", General.getUniquePsuedoID());
            jsonArray.put(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends only the device id, so the server decides which notifications belong to this
        // device.
        String url = API_END_POINT + GET_NOTIFICATION + jsonArray;

        RequestJson jsObjRequest = new RequestJson(url, response -> {
            ArrayList<Notification> arrayList = new ArrayList<>();
            try {
                if (response.getInt("status") == 200) {
                    // If "data" is absent or malformed, the exception leaves the empty list in
                    // place and the callback reports NRF.
                    arrayList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Notification>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isSuccess = true;
                if (listCallback != null) {
                    // The null check covers Gson returning null when "data" is the JSON literal
                    // null.
                    if (arrayList != null && arrayList.size() > 0) {
                        listCallback.response(API_END_POINT + GET_NOTIFICATION, "SFD", arrayList);
                    } else {
                        listCallback.response(API_END_POINT + GET_NOTIFICATION, "NRF", null);
                    }
                }
            }
        }, error -> {
            if (listCallback != null) {
                listCallback.response(API_END_POINT + GET_NOTIFICATION, "ERROR", null);
            }
            Log.e("Error", error.toString());
        });
        BeaconApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    private void deleteNotifications(String requestPar) {
        // The dialog is dismissed on both the success and the error path, so it never stays on
        // screen after a reply.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Deleting...");
        pDialog.show();

        String url = API_END_POINT + DELETE_NOTIFICATIONS + requestPar;

        RequestJson jsObjRequest = new RequestJson(url, response -> {
            try {
                if (response.getInt("status") == 200) {
                    isSuccess = response.getBoolean("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                pDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response(API_END_POINT + DELETE_NOTIFICATIONS, isSuccess ? "SFD" : "NRF", isSuccess);
                }
            }
        }, error -> {
            pDialog.dismiss();
            if (objectCallback != null) {
                objectCallback.response(API_END_POINT + DELETE_NOTIFICATIONS, "ERROR", null);
            }
            Log.e("Error", error.toString());
        });
        BeaconApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Same status/data handling as deleteNotifications but with no progress dialog.
     */
    private void storeNotification(String requestParam) {

        String url = API_END_POINT + SET_NOTIFICATION + requestParam;

        RequestJson jsObjRequest = new RequestJson(url, response -> {
            try {
                if (response.getInt("status") == 200) {
                    isSuccess = response.getBoolean("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objectCallback != null) {
                    objectCallback.response(API_END_POINT + SET_NOTIFICATION, isSuccess ? "SFD" : "NRF", isSuccess);
                }
            }
        }, error -> {
            if (objectCallback != null) {
                objectCallback.response(API_END_POINT + SET_NOTIFICATION, "ERROR", null);
            }
            Log.e("Error", error.toString());
        });
        BeaconApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    private void sendMail(Map<String, String> requestParam) {

        // An indeterminate dialog shown immediately; this call needs a Context that can display
        // windows.
        final ProgressDialog pDialog = ProgressDialog.show(context, "Saving Feedback", "Please wait...", true);

        requestParam.put("request_from", "app");

        // This is the only POST request; the map is sent as the request parameters instead of
        // being appended to the URL.
        RequestJson jsonObjReq = new RequestJson(Request.Method.POST, API_END_POINT + SEND_MAIL, requestParam, response -> {
            try {
                if (response.getInt("status") == 200) {
                    isSuccess = response.getBoolean("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                pDialog.dismiss();
                if (objectCallback != null) {
                    objectCallback.response(API_END_POINT + SEND_MAIL, isSuccess ? "SFD"
                            : "NRF", isSuccess);
                }
            }
        }, error -> {
            pDialog.dismiss();
            if (objectCallback != null) {
                objectCallback.response(API_END_POINT + SEND_MAIL, "ERROR", null);
            }
            Log.e("Error", error.toString());

        });

        BeaconApplication.getInstance().addToRequestQueue(jsonObjReq);

    }

    private void getBeaconList() {
        JSONArray jsonArray = new JSONArray();
        try {

            //make array
            JSONObject param = new JSONObject();

            // The language id read from Data decides which beacon list the server returns.
            Data data = new Data(context);

            param.accumulate("language_id", data.getLanguage_id());

            jsonArray.put(param);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = API_END_POINT + GET_BEACON_LIST + jsonArray;

        RequestJson jsObjRequest = new RequestJson(url, response -> {
            // A new list for each response, so a failed parse never reports entries from an
            // earlier response.
            arrayList = new ArrayList<>();
            try {
                if (response.getInt("status") == 200) {
                    arrayList = new Gson().fromJson(response.getString("data"), new TypeToken<List<BeaconMapping>>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isSuccess = true;
                if (listCallback != null) {
                    // Only a non-empty list replaces the stored mappings; an empty, failed or
                    // error reply leaves the previous mappings untouched.
                    if (arrayList != null && arrayList.size() > 0) {

                        // replace the stored beacon mappings with the fresh list
                        BeaconApplication.getInstance().getBoxStore().runInTx(() -> {

                            // The count check skips removeAll when the box is already empty.
                            if (beaconMappingBox.count() != 0) {
                                beaconMappingBox.removeAll();
                            }

                            beaconMappingBox.put(arrayList);

                        });


                        listCallback.response(API_END_POINT + GET_BEACON_LIST, "SFD", arrayList);
                    } else {
                        listCallback.response(API_END_POINT + GET_BEACON_LIST, "NRF", null);
                    }
                }
            }
        }, error -> {
            if (listCallback != null) {
                listCallback.response(API_END_POINT + GET_BEACON_LIST, "ERROR", null);
            }
            Log.e("Error", error.toString());
        });
        BeaconApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * responseMsg is "SFD", "NRF" or "ERROR"; anyObject is the Boolean result, or null on a
     * network error.
     */
    public interface ObjectCallback {
        <T> void response(String url, String responseMsg, T anyObject);
    }

    /**
     * The list is non-empty with "SFD" and null with "NRF" or "ERROR".
     */
    public interface ListCallback {
        <T> void response(String url, String responseMsg, List<T> anyObject);
    }
}
