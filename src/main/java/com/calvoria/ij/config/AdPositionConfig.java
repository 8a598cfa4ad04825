/*
 * Maps each key of a JSON object to an AdMediumList built from the array under it. Keys whose
 * value is not an array, or whose array yields no usable entries, are left out, so every stored
 * list is non-empty and getMediumList returns null for them. The HashMap keeps no key order.
 */
package com.calvoria.ij.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 各个广告位
 */
public final class AdPositionConfig {
    Map<String, AdMediumList> mediumLists;

    public AdPositionConfig(JSONObject jo) {
        mediumLists = new HashMap<>();
        if (jo != null && jo.length() > 0) {
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray ja = jo.optJSONArray(key);
                AdMediumList adConfig = new AdMediumList(ja);
                if (!adConfig.adConfigs.isEmpty()) {
                    mediumLists.put(key, adConfig);
                }
            }
        }
    }

    private boolean hasNoMedium() {
        return mediumLists.isEmpty();
    }

    public final AdMediumList getMediumList(String mediumCode) {
        return mediumLists.get(mediumCode);
    }
}
