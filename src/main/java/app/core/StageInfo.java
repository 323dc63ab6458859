package app.core;

/**
 * The urls of what is on stage: the page url, its image and the video being played.
 */
public class StageInfo {
    public String url;
    public String imageUrl;
    public String videoUrl;
}
