/*
 * Stand-in for the ad network SDK's TTImage (the ad service is not rebuilt here): an image's address.
 */
package com.bdtt.sdk.wmsdk;

public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
