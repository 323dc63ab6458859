package app.video.model;

import java.io.Serializable;

/**
 * 视频片段
 */
public final class VideoSegment implements Serializable
{
    /** 起始索引 */
    public int startIndex;

    /** 结束索引 */
    public int endIndex;

    /** 标题 */
    public String label = "";

    /** 视频路径 */
    public String path = "";
}
