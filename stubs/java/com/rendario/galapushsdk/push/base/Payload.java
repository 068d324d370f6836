package com.rendario.galapushsdk.push.base;

import org.json.JSONObject;

/**
 * Stand-in for the push SDK's payload: the JSON a push notification opened the game with.
 */
public class Payload {
    private final JSONObject json;

    Payload(JSONObject json) {
        this.json = json;
    }

    public String getOpsReceiptProperties() {
        return json.optString("opsReceiptProperties", null);
    }
}
