/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.GraphRequest): no Graph API servers. A GET is
 * answered from the Graph data of the signed-in user (the profile a run or test handed LoginManager):
 * "me" or the user's id gives the profile (only the requested "fields", plus "id"), "me/<edge>" its
 * object under the key <edge>. Anything else, or no current sign-in, answers an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph API request; executeAsync answers on the main thread.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and runs the request at once on the calling thread, whereas the SDK's
     * executeAsync runs it in the background and returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        // A token that is no longer the current one is refused here, whereas the SDK sends any
        // token it is given and lets the server judge it.
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, "An active access token must be used to query information.");
        }
        // POST and DELETE are refused here, whereas the SDK sends them to the Graph API.
        if (httpMethod != HttpMethod.GET) {
            return new GraphResponse(null, "Unsupported " + httpMethod + " request.");
        }
        JSONObject user = accessToken.user;
        String[] path = graphPath.replaceFirst("^/+", "").split("/");
        if (!path[0].equals("me") && !path[0].equals(accessToken.getUserId())) {
            return new GraphResponse(null, "Unknown path components: /" + graphPath);
        }
        if (path.length == 1) {
            return new GraphResponse(selectFields(user, parameters.getString("fields")), null);
        }
        JSONObject edge = path.length == 2 ? user.optJSONObject(path[1]) : null;
        return edge != null ? new GraphResponse(edge, null)
                : new GraphResponse(null, "Unknown path components: /" + graphPath);
    }

    /**
     * Keeps "id" and the named fields; "picture.width(400).height(400)" names "picture".
     */
    private static JSONObject selectFields(JSONObject user, String fields) {
        if (fields == null) {
            return user;
        }
        JSONObject selected = new JSONObject();
        try {
            selected.put("id", user.opt("id"));
            for (String field : fields.split(",")) {
                String name = field.trim().split("[.({]")[0];
                if (user.has(name)) {
                    selected.put(name, user.get(name));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return selected;
    }
}
