/*
 * A HashMap from string keys to string values; getStringData returns null for a missing key.
 */
package com.lanrato.riversdk.core.model;

import java.util.HashMap;

/**
 * String settings by key.
 */
public class DataMap extends HashMap<String, String> {

    public String getStringData(String key) {
        return get(key);
    }
}
