/*
 * Wraps a Volley request so that the caller's params map is sent as the form-encoded body. The raw
 * response bytes are decoded as UTF-8 and parsed into a JSONObject on Volley's worker thread. The
 * result, or a ParseError, then reaches the listener or the error listener.
 */
package org.obrodex.gandhiashram.controller;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request whose params go as a form body and whose response body is parsed to a JSONObject.
 */
public class RequestJson extends Request<JSONObject> {
    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    public RequestJson(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The short form is a GET with no params, so no form body is built.
        this(Method.GET, url, null, listener, errorListener);
    }

    public RequestJson(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is fixed to UTF-8 rather than taken from the response's Content-Type
            // header.
            String json = new String(response.data, StandardCharsets.UTF_8);
            // Cache headers are parsed so that Volley's cache can reuse the response under the
            // server's caching rules.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // A body that is not a JSON object becomes a ParseError, which Volley passes to the
            // error listener instead of the listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
