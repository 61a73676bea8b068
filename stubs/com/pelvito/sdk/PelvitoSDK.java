/*
 * Stand-in for the Pelvito channel SDK, a sign-in service that is not rebuilt here. No account
 * service runs: login() answers at once with the account in the system properties
 * pelvito.user_sub_id and pelvito.user_sub_name, leaving out a key whose setting is missing or empty.
 */
package com.pelvito.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class PelvitoSDK {
    private final ISDKCallback callback;

    private PelvitoSDK(ISDKCallback callback) {
        this.callback = callback;
    }

    public static PelvitoSDK Init(Activity activity, ISDKCallback callback) {
        return new PelvitoSDK(callback);
    }

    public void login() {
        JSONObject answer = new JSONObject();
        try {
            for (String key : new String[] {"user_sub_id", "user_sub_name"}) {
                String value = System.getProperty("pelvito." + key, "");
                if (!value.isEmpty()) {
                    answer.put(key, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onLogin(answer.toString());
    }
}
