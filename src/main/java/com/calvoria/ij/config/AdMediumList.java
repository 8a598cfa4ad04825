/*
 * Turns a JSON array of ad entries into a map keyed by adPlatform, skipping entries with an empty
 * positionCode or a platform of -1. The LinkedHashMap keeps first-seen order, so a later entry for
 * the same platform replaces the value but not its place. getFirstAd returns the earliest
 * platform's entry, or null when the map is empty.
 */
package com.calvoria.ij.config;

import com.calvoria.ij.core.util.TsUtil;

import java.util.LinkedHashMap;

import org.json.JSONArray;

/**
 * 广告媒体列表
 */
public final class AdMediumList {
    LinkedHashMap<Integer, AdConfig> adConfigs;

    public AdMediumList(JSONArray ja) {
        adConfigs = new LinkedHashMap<>();
        if (ja != null && ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                AdConfig adConfig = new AdConfig(ja.optJSONObject(i));
                if (!TsUtil.isEmpty(adConfig.positionCode)
                        && -1 != adConfig.adPlatform) {
                    adConfigs.put(adConfig.adPlatform, adConfig);
                }
            }
        }
    }

    private AdConfig getAdConfig(int index) {
        return adConfigs.get(index);
    }

    private boolean hasNoAd() {
        return adConfigs.isEmpty();
    }

    public final AdConfig getFirstAd() {
        if (adConfigs.isEmpty()) return null;

        return adConfigs.entrySet().iterator().next().getValue();
    }

}
