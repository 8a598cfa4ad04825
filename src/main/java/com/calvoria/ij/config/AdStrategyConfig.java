/*
 * Builds a map from position type to AdPositionConfig out of a JSON array, then answers which ad
 * platform, 1 or 2, a slot should use. Each strategy method reads the proportions of the platform
 * 1 and platform 2 entries for a medium code, trying a fixed chain of position types. It then maps
 * a running counter onto those weights, so that over each cycle of yd + ss values the answers
 * split by weight. The two static pickers instead choose an index at random in proportion to
 * weights, using prefix sums.
 */
package com.calvoria.ij.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ad策略控制类
 */
public final class AdStrategyConfig {
    /**
     * Holds only position types that kept at least one non-empty medium list.
     */
    private Map<Integer, AdPositionConfig> positionDataMap;

    /**
     * Skips entries that are null, lack PositionType or Data, have type -1, have non-object Data
     * or give no medium list. A later entry with the same type replaces an earlier one. The array
     * itself must be non-null.
     */
    public AdStrategyConfig(JSONArray ja) {
        positionDataMap = new HashMap<>();
        if (ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject mo = ja.optJSONObject(i);
                if (mo == null || !mo.has("PositionType") || !mo.has("Data")) continue;
                int positionType = mo.optInt("PositionType", -1);
                JSONObject jo = mo.optJSONObject("Data");
                if (positionType != -1 && jo != null) {
                    AdPositionConfig positionConfig = new AdPositionConfig(jo);
                    if (!positionConfig.mediumLists.isEmpty()) {
                        positionDataMap.put(positionType, positionConfig);
                    }
                }
            }
        }
    }

    // 权重计算

    /**
     * @param weightArr 各项权重
     */
    private static int pickWeightedIndex(final int[] weightArr) {
        // 前缀和算法 生成前缀和
        int[][] pf = new int[weightArr.length][2];
        // Builds running totals: weights [2, 0, 3] give 2, 2, 5, so a draw of 1 to 2 picks index
        // 0, a draw of 3 to 5 picks index 2, and the zero weight is never picked.
        int sum = 0;
        for (int i = 0; i < weightArr.length; i++) {
            sum += weightArr[i];
            pf[i][0] = i;
            pf[i][1] = sum;
        }
        // 以下根据前缀和概率算法随机获得选择
        int nRandom = new Random().nextInt(sum) + 1;
        // The draw lies in 1..sum, so sum must be positive, since Random.nextInt rejects 0 or
        // less. The last total equals sum, so the loop returns before reaching the fallback.
        for (int[] aPf : pf) {
            if (nRandom <= aPf[1]) {
                return aPf[0];
            }
        }
        return pf[0][0];
    }

    /**
     * Each entry's proportion is its weight, and 0 or less counts as 0. An empty list returns
     * null; otherwise the pick follows pickWeightedIndex and returns the chosen entry.
     */
    private static AdConfig pickWeightedAd(List<AdConfig> data) {
        if (data == null) return null;
        int[] weightArr = new int[data.size()];
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).proportion > 0) {
                weightArr[i] = data.get(i).proportion;
            }
        }
        // 前缀和算法 生成前缀和
        if (weightArr.length == 0) return null;
        int[][] pf = new int[weightArr.length][2];
        int sum = 0;
        for (int i = 0; i < weightArr.length; i++) {
            sum += weightArr[i];
            pf[i][0] = i;
            pf[i][1] = sum;
        }
        // 以下根据前缀和概率算法随机获得选择
        int nRandom = new Random().nextInt(sum) + 1;
        // The last-iteration branch sets index 0 only when no running total reached the draw.
        int index = 0;
        for (int i = 0; i < pf.length; i++) {
            if (nRandom <= pf[i][1]) {
                index = pf[i][0];
                break;
            }
            if (i == pf.length - 1) {
                index = pf[0][0];
            }
        }
        return data.get(index);
    }

    /**
     * 是否存在配置
     */
    public final boolean hasNoConfig() {
        // True when no position type kept a usable medium list.
        return positionDataMap.isEmpty();
    }

    /**
     * index is looked up as the adPlatform key of the medium list, not as a position in its order;
     * any missing level gives null.
     */
    public final AdConfig getAdConfig(int positionType, String mediumCode, int index) {
        AdPositionConfig positionConfig = getPositionData(positionType);
        if (positionConfig != null) {
            AdMediumList mediumList = positionConfig.getMediumList(mediumCode);
            if (mediumList != null) {
                return mediumList.adConfigs.get(index);
            }
        }
        return null;
    }

    /**
     * Null when either the position type or the medium code is absent.
     */
    public final AdMediumList getMediumList(int positionType, String mediumCode) {
        AdPositionConfig positionConfig = getPositionData(positionType);
        if (positionConfig != null) {
            return positionConfig.getMediumList(mediumCode);
        }
        return null;
    }

    private AdPositionConfig getPositionData(int positionType) {
        return positionDataMap.get(positionType);
    }

    /**
     * Null at any missing level; otherwise returns the list's earliest-inserted entry.
     */
    private AdConfig getFirstAdConfig(int positionType, String mediumCode) {
        AdPositionConfig positionConfig = getPositionData(positionType);
        if (positionConfig != null) {
            AdMediumList adMediumList = positionConfig.getMediumList(mediumCode);
            if (adMediumList != null) {
                return adMediumList.getFirstAd();
            }
        }
        return null;
    }

    // 获取AppID
    private String getAppId(int positionType, String mediumCode, int index) {
        // Returns an empty string when no entry matches.
        AdConfig adConfig = getAdConfig(positionType, mediumCode, index);
        return adConfig != null ? adConfig.appId : "";
    }

    /**
     * 获取激励视频广告策略
     *
     * @param videoCount 视频播放次数
     * @param mediumCode 自身媒介
     */
    private int getRewardStrategy(int videoCount, String mediumCode) {
        // yd holds the platform 1 proportion and ss the platform 2 proportion, each read from
        // position type 10 and then 0; a missing entry leaves 0.
        int yd = 0;
        AdConfig ydAd = getAdConfig(10, mediumCode, 1);
        if (ydAd == null) ydAd = getAdConfig(0, mediumCode, 1);
        if (ydAd != null) yd = ydAd.proportion;
        int ss = 0;
        AdConfig ssAd = getAdConfig(10, mediumCode, 2);
        if (ssAd == null) ssAd = getAdConfig(0, mediumCode, 2);
        if (ssAd != null) ss = ssAd.proportion;
        // With both weights positive, the answer is shared out by weight. With only ss positive it
        // is always 2, and in every other case it is 1, including when only yd is positive.
        if (yd > 0 && ss > 0) {
            AdMediumList adMediumList = getMediumList(10, mediumCode);
            if (adMediumList == null)
                adMediumList = getMediumList(0, mediumCode);
            if (adMediumList != null) {
                // 默认取第一个
                AdConfig first = adMediumList.getFirstAd();
                // first is never null here, because stored medium lists are non-empty. A count of
                // 1 goes straight to the first-listed platform.
                if (videoCount == 1) {
                    return first.adPlatform;
                }
                // 权重原则
                int wd = videoCount % (yd + ss);
                // With yd 3, ss 2 and platform 1 listed first, counts 1 to 5 give wd 1, 2, 3, 4, 0
                // and answers 1, 1, 1, 2, 2. If another platform is listed first, wd from 1 to ss
                // gives 2 and the rest give 1.
                if (1 == first.adPlatform) {
                    if (wd == 0) {
                        return 2;
                    } else if (wd > yd) {
                        return 2;
                    } else {
                        return first.adPlatform;
                    }
                } else {
                    if (wd == 0) {
                        return 1;
                    } else if (wd > ss) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        } else if (ss > 0) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取开屏广告策略
     *
     * @param mediumCode 自身媒介
     */
    private int getSplashStrategy(int random, String mediumCode) {
        // The platform 1 weight tries types 12, 11, 7 and 1, but the platform 2 weight tries only
        // 12 and then 7. The list for first tries 12, 11, 7 and 1; the split then works as in
        // getRewardStrategy, with random as the counter.
        int yd = 0;
        AdConfig ydAd = getAdConfig(12, mediumCode, 1);
        if (ydAd == null)
            ydAd = getAdConfig(11, mediumCode, 1);
        if (ydAd == null) ydAd = getAdConfig(7, mediumCode, 1);
        if (ydAd == null) ydAd = getAdConfig(1, mediumCode, 1);
        if (ydAd != null) yd = ydAd.proportion;
        int ss = 0;
        AdConfig ssAd = getAdConfig(12, mediumCode, 2);
        if (ssAd == null)
            ssAd = getAdConfig(7, mediumCode, 2);
        if (ssAd != null) ss = ssAd.proportion;
        if (yd > 0 && ss > 0) {
            AdMediumList adMediumList = getMediumList(12, mediumCode);
            if (adMediumList == null)
                adMediumList = getMediumList(11, mediumCode);
            if (adMediumList == null)
                adMediumList = getMediumList(7, mediumCode);
            if (adMediumList == null)
                adMediumList = getMediumList(1, mediumCode);
            if (adMediumList != null) {
                // 默认从第一个开始
                AdConfig first = adMediumList.getFirstAd();
                // The first call in a cycle uses the first-listed platform.
                if (random == 1) {
                    return first.adPlatform;
                }
                // 权重原则
                int wd = random % (yd + ss);
                if (1 == first.adPlatform) {
                    if (wd == 0) {
                        return 2;
                    } else if (wd > yd) {
                        return 2;
                    } else {
                        return first.adPlatform;
                    }
                } else {
                    if (wd == 0) {
                        return 1;
                    } else if (wd > ss) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        } else if (ss > 0) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取开信息流广告策略
     */
    private int getFeedStrategy(int random, String mediumCode) {
        // Reads weights and list from position type 8 only; otherwise it works as
        // getSplashStrategy.
        int yd = 0;
        AdConfig ydAd = getAdConfig(8, mediumCode, 1);
        if (ydAd != null) yd = ydAd.proportion;
        int ss = 0;
        AdConfig ssAd = getAdConfig(8, mediumCode, 2);
        if (ssAd != null) ss = ssAd.proportion;
        if (yd > 0 && ss > 0) {
            AdMediumList adMediumList =
                    getMediumList(8, mediumCode);
            if (adMediumList != null) {
                // 默认从第一个开始
                AdConfig first = adMediumList.getFirstAd();
                if (random == 1) {
                    return first.adPlatform;
                }
                // 权重原则
                int wd = random % (yd + ss);
                if (1 == first.adPlatform) {
                    if (wd == 0) {
                        return 2;
                    } else if (wd > yd) {
                        return 2;
                    } else {
                        return first.adPlatform;
                    }
                } else {
                    if (wd == 0) {
                        return 1;
                    } else if (wd > ss) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        } else if (ss > 0) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取Draw广告策略
     */
    private int getDrawStrategy(int random, String mediumCode) {
        // Tries position type 8 and then 4 for both weights and the list; otherwise it works as
        // getSplashStrategy.
        int yd = 0;
        AdConfig ydAd = getAdConfig(8, mediumCode, 1);
        if (ydAd == null)
            ydAd = getAdConfig(4, mediumCode, 1);
        if (ydAd != null) yd = ydAd.proportion;
        int ss = 0;
        AdConfig ssAd = getAdConfig(8, mediumCode, 2);
        if (ssAd == null)
            ssAd = getAdConfig(4, mediumCode, 2);
        if (ssAd != null) ss = ssAd.proportion;
        if (yd > 0 && ss > 0) {
            AdMediumList adMediumList =
                    getMediumList(8, mediumCode);
            if (adMediumList == null)
                adMediumList = getMediumList(4, mediumCode);
            if (adMediumList != null) {
                // 默认从第一个开始
                AdConfig first = adMediumList.getFirstAd();
                if (random == 1) {
                    return first.adPlatform;
                }
                // 权重原则
                int wd = random % (yd + ss);
                if (1 == first.adPlatform) {
                    if (wd == 0) {
                        return 2;
                    } else if (wd > yd) {
                        return 2;
                    } else {
                        return first.adPlatform;
                    }
                } else {
                    if (wd == 0) {
                        return 1;
                    } else if (wd > ss) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        } else if (ss > 0) {
            return 2;
        }
        return 1;
    }

    /**
     * 获取开banner广告策略
     */
    private int getBannerStrategy(int random, String mediumCode) {
        // Tries position type 9 and then 2 for both weights and the list; otherwise it works as
        // getSplashStrategy.
        int yd = 0;
        AdConfig ydAd = getAdConfig(9, mediumCode, 1);
        if (ydAd == null) ydAd = getAdConfig(2, mediumCode, 1);
        if (ydAd != null) yd = ydAd.proportion;
        int ss = 0;
        AdConfig ssAd = getAdConfig(9, mediumCode, 2);
        if (ssAd == null) ssAd = getAdConfig(2, mediumCode, 2);
        if (ssAd != null) ss = ssAd.proportion;
        if (yd > 0 && ss > 0) {
            AdMediumList adMediumList =
                    getMediumList(9, mediumCode);
            if (adMediumList == null)
                adMediumList = getMediumList(2, mediumCode);
            if (adMediumList != null) {
                // 默认从第一个开始
                AdConfig first = adMediumList.getFirstAd();
                if (random == 1) {
                    return first.adPlatform;
                }
                // 权重原则
                int wd = random % (yd + ss);
                if (1 == first.adPlatform) {
                    if (wd == 0) {
                        return 2;
                    } else if (wd > yd) {
                        return 2;
                    } else {
                        return first.adPlatform;
                    }
                } else {
                    if (wd == 0) {
                        return 1;
                    } else if (wd > ss) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
        } else if (ss > 0) {
            // Only platform 2 is weighted here, so it is always chosen; without it the result is
            // 1.
            return 2;
        }
        return 1;
    }

}
