// Stand-in for the Facebook SDK's com.facebook.GraphRequest (the SDK is not served): the Graph API
// is not reached; an executed request answers its callback with an error.
package com.facebook;

import android.os.Bundle;
import org.json.JSONObject;

public class GraphRequest {
    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(null, new GraphResponse(null, new FacebookException("Facebook is not available")));
        }
    }
}
