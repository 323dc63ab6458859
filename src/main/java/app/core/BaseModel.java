package app.core;

/**
 * What a player plays. Subclasses keep the url; the rest is set by the player: mode (the kernel
 * type), ready (it may be loaded), duration in milliseconds and the kernel's name.
 */
public abstract class BaseModel {
    public int mode;
    public boolean ready;
    public int duration;
    public String kernelName = "";

    public abstract String getUrl();

    public abstract void setUrl(String url);

    public String getPlayUrl() {
        return getUrl();
    }
}
