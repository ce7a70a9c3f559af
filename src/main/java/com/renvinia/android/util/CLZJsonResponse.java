/*
 * Adds a JSONObject to the base response, set once in the constructor and never changed; the
 * constructor does not parse contentString, so the caller supplies both.
 */
package com.renvinia.android.util;

import org.json.JSONObject;

public final class CLZJsonResponse extends CLZResponse {
    private final JSONObject jsonObject;

    public CLZJsonResponse(boolean success, int responseCode, String contentType, String contentString, JSONObject jsonObject) {
        super(success, responseCode, contentType, contentString);
        this.jsonObject = jsonObject;
    }

    public final JSONObject getJsonObject() {
        return jsonObject;
    }
}
