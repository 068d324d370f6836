/*
 * Wraps an event name and its data in one JSON object and delivers it through Unity to the OnEvent
 * method of the GalaBaseSdk object.
 */
package com.rendario.galabasesdk.utils.Interaction;

import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Sends events to the game's GalaBaseSdk object as {"event","data"}.
 */
public class GalaBaseSdkInteractionHelper {
    public static void dispatchEventToGame(String event, String data) {
        try {
            JSONObject message = new JSONObject();
            message.put("event", event);
            // data goes in as a string, so JSON text arrives as one string value, and a null data
            // removes the key.
            message.put("data", data);
            UnityPlayer.UnitySendMessage("GalaBaseSdk", "OnEvent", message.toString());
        } catch (Exception e) {
            // A failure is only logged; the event is lost and the caller is not told.
            GalaLogManager.e(e);
        }
    }
}
