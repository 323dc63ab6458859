/*
 * Serializable page description holding a title, a video url and an image url, each an empty
 * string by default. getUrl and setUrl read and write the url field.
 */
package app.video.model;

import app.core.BaseModel;

import java.io.Serializable;

/**
 * 视频分页信息
 */
public final class VideoPageInfo extends BaseModel implements Serializable
{
    /** 标题 */
    public String title = "";
    /** 视频地址 */
    public String url = "";
    /**图片地址*/
    public String imageUrl = "";

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
