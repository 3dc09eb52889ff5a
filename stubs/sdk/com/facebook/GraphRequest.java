// Stands in for the Facebook Android SDK's GraphRequest (only the "me" request).
// Local stand-in, not the real SDK and no network: the "me" request answers, on the main looper,
// from the test account the token carries (see LoginManager.setTestAccount): id, first_name,
// last_name and email (a field left null is left out). With no token it answers a null object,
// as the real SDK does for a failed request.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        final JSONObject answer = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(answer, new GraphResponse());
                }
            }
        });
    }

    private JSONObject answer() {
        if (accessToken == null) {
            return null;
        }
        String fields = parameters.getString("fields", "id,first_name,last_name,email");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                String value = null;
                if (name.equals("id")) value = accessToken.userId;
                else if (name.equals("first_name")) value = accessToken.firstName;
                else if (name.equals("last_name")) value = accessToken.lastName;
                else if (name.equals("email")) value = accessToken.email;
                if (value != null) {
                    me.put(name, value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
