/*
 * Reports, as the strings "true" or "false", whether traffic may pass through an intermediary:
 * first a JVM HTTP proxy setting, then every network the connectivity service lists is checked for
 * the VPN transport.
 */
package com.rendario.galabasesdk.utils.appinfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

/**
 * 抓包检测: "true" when an HTTP proxy or a VPN network is active, else "false".
 */
public class PackageCatchHelper {
    public static String start(Activity activity) {
        // Any non-empty proxy host is enough; the network scan is skipped.
        if (!TextUtils.isEmpty(System.getProperty("http.proxyHost"))) {
            return "true";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns on the first VPN network found; a network whose capabilities are null is
            // skipped.
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return "true";
                }
            }
        } catch (Exception e) {
            GalaLogManager.e(e);
        }
        return "false";
    }
}
