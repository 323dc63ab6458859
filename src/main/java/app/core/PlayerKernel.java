package app.core;

/**
 * A named playback kernel ("CyberVideoKernel", "HDRVideoKernel") and its player, which the
 * VideoPlayerBase it is given to creates.
 */
public class PlayerKernel {
    public String name;
    public KernelPlayer player;

    public PlayerKernel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
