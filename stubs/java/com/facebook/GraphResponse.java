/* Stand-in for the Facebook Android SDK 4.x (com.facebook): the answer to a Graph request. */
package com.facebook;

import org.json.JSONObject;

/**
 * The JSON a Graph request answered, or an error message (then the JSON is null).
 */
public class GraphResponse {
    private final JSONObject json;
    private final String error;

    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    /**
     * Returns the message as a String, whereas the SDK's getError returns a FacebookRequestError.
     */
    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : json) + "}";
    }
}
