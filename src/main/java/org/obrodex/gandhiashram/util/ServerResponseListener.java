package org.obrodex.gandhiashram.util;

import org.json.JSONObject;

/**
 * Callbacks of a background request: before it starts, while it runs and with its result.
 */
public interface ServerResponseListener {
    void prepareRequest(Object... params);

    void goBackground(Object... params);

    void completedRequest(JSONObject json);
}
