package com.core.client.app.media;

/**
 * The image a compare screen shows on one side.
 */
public class ImageInfo {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
