/*
 * Loads two properties files from assets, each at most once, and caches each in a static field as
 * a PropertiesReader. Later calls reuse the cached reader whatever context they pass.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;

import com.rendario.galabasesdk.utils.io.IoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Loads the game and SDK config files from assets once. A missing asset gives an empty reader.
 */
public class PropertiesHelper {
    private static PropertiesReader gameConfig;
    private static PropertiesReader sdkConfig;

    /**
     * Synchronized, so two threads calling it first at the same time still load the file once.
     */
    public static synchronized PropertiesReader getGameConfig(Context context) {
        if (gameConfig == null) {
            gameConfig = load(context, "gala_game_config.properties");
        }
        return gameConfig;
    }

    /**
     * The context is used only on the first call; later calls return the cached reader.
     */
    public static synchronized PropertiesReader getSdkConfig(Context context) {
        if (sdkConfig == null) {
            sdkConfig = load(context, "gala_sdk_config.properties");
        }
        return sdkConfig;
    }

    private static PropertiesReader load(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Reading through a UTF-8 reader lets values hold non-Latin text; Properties.load on
            // the raw stream would decode them as ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            GalaLogManager.e(e);
        } finally {
            IoUtil.closeQuietly(in);
        }
        return new PropertiesReader(properties);
    }
}
