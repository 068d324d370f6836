package com.rendario.galapushsdk.push.base;

import android.content.Intent;
import android.text.TextUtils;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONObject;

/**
 * Stand-in for the push SDK's intent handling: a push opens the game with its payload JSON in the
 * extra "gala_push_payload"; intents without it are ignored.
 */
public class GalaPushHelper {
    private static GalaPushHelper instance;
    private OnPayloadParsedListener listener;

    public interface OnPayloadParsedListener {
        void onPayloadParsed(Payload payload);
    }

    public static GalaPushHelper getInstance() {
        if (instance == null) {
            instance = new GalaPushHelper();
        }
        return instance;
    }

    public void setOnPayloadParsedListener(OnPayloadParsedListener listener) {
        this.listener = listener;
    }

    public void handlePushOpenIntent(Intent intent) {
        String data = intent == null ? null : intent.getStringExtra("gala_push_payload");
        if (TextUtils.isEmpty(data) || listener == null) {
            return;
        }
        try {
            listener.onPayloadParsed(new Payload(new JSONObject(data)));
        } catch (Exception e) {
            GalaLogManager.e(e);
        }
    }
}
