/*
 * Holds one ad entry read from a JSON object. Every key is taken through optInt or optString with
 * a default, so a missing or mistyped key does not throw. The defaults are -1 for AdPlatform and
 * PositionType, 1 for Direction, IsLoad and OrderIndex, 0 for IsShowClose and Proportion, 30 for
 * RefreshTime, and empty strings for text. A null object leaves only the field initializers, so
 * adPlatform is 0 and the strings are null.
 */
package com.calvoria.ij.config;

import org.json.JSONObject;

/**
 * ad数据类
 */
public final class AdConfig {

    public int direction = 1;
    private int isLoad = 1;
    public int isShowClose = 0;
    /**
     * Weight that AdStrategyConfig uses to choose between platforms; values of 0 or less count as
     * no weight.
     */
    public int proportion = 0;
    private int refreshTime = 30;
    /**
     * Key of this entry in AdMediumList; -1 marks it as missing, and such entries are dropped
     * there.
     */
    public int adPlatform;
    public String appId;
    private String id;
    private String mediumCode;//媒介编码
    private String mediumName;//媒介名称
    private int orderIndex;//顺序
    private int positionType;//广告位类别
    public String positionCode;
    private String positionId;
    private String positionName;//广告位名称

    public AdConfig(JSONObject jsonObject) {
        if (jsonObject == null) return;
        adPlatform = jsonObject.optInt("AdPlatform", -1);
        appId = jsonObject.optString("AppID", "");
        direction = jsonObject.optInt("Direction", 1);
        id = jsonObject.optString("Id", "");
        isLoad = jsonObject.optInt("IsLoad", 1);
        isShowClose = jsonObject.optInt("IsShowClose", 0);
        mediumCode = jsonObject.optString("MediumCode", "");
        mediumName = jsonObject.optString("MediumName", "");
        orderIndex = jsonObject.optInt("OrderIndex", 1);
        positionType = jsonObject.optInt("PositionType", -1);
        positionCode = jsonObject.optString("PositionCode", "");
        positionId = jsonObject.optString("PositionID", "");
        positionName = jsonObject.optString("PositionName", "");
        proportion = jsonObject.optInt("Proportion", 0);
        refreshTime = jsonObject.optInt("RefreshTime", 30);
    }

    /**
     * These getters are private, so other classes in the package read the public fields directly.
     */
    private int getAdPlatform() {
        return adPlatform;
    }

    private String getAppId() {
        return appId;
    }

    private int getDirection() {
        return direction;
    }

    private String getId() {
        return id;
    }

    private int getIsLoad() {
        return isLoad;
    }

    private int getIsShowClose() {
        return isShowClose;
    }

    private String getMediumCode() {
        return mediumCode;
    }

    private String getMediumName() {
        return mediumName;
    }

    private int getOrderIndex() {
        return orderIndex;
    }

    private int getPositionType() {
        return positionType;
    }

    private String getPositionCode() {
        return positionCode;
    }

    private String getPositionId() {
        return positionId;
    }

    private String getPositionName() {
        return positionName;
    }

    private int getProportion() {
        return proportion;
    }

    private int getRefreshTime() {
        return refreshTime;
    }
}
