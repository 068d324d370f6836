package com.rendario.galabasesdk.utils.dataProcessing;

import java.util.Properties;

/**
 * Read-only view of one loaded properties file.
 */
public class PropertiesReader {
    private final Properties properties;

    PropertiesReader(Properties properties) {
        this.properties = properties;
    }

    // null when the key is absent
    public String getString(String key) {
        return properties.getProperty(key);
    }
}
