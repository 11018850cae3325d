/*
 * Builds the parameter map that each SDK request starts from, and turns a map into JSON text or
 * checks whether a string is a JSON object. pubId and appId are set by SurveySdk's constructor.
 */
package com.jaldevel.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class RequestBuilder {
    static String pubId = "";
    static String appId = "";

    /** The fields every request carries: publisher, app, this install's user id and its location. */
    static Map<String, String> buildBaseParams(Context context) {
        SharedPreferences prefs = CacheStore.prefs(context);
        String userId = prefs.getString("user_id", "");
        // The first call on an install creates a random UUID and commits it, so every later call
        // reuses the same user id.
        if (userId.equals("")) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).commit();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pub_id", pubId);
        params.put("app_id", appId);
        params.put("package_name", context.getPackageName());
        params.put("user_id", userId);
        // Empty until a location has been stored under IPlocation.
        params.put("ip_location", prefs.getString("IPlocation", ""));
        return params;
    }

    static String serialize(Map<String, String> data) {
        return new JSONObject(data).toString();
    }

    /**
     * Only a JSON object counts; an array or a bare value returns false.
     */
    static boolean isValidJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
