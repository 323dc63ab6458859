package app.core;

import app.sdk.player.core.session.PlayerSession;

/**
 * A named playback kernel ("CyberVideoKernel", "HDRVideoKernel") and its player, which the
 * VideoPlayerBase it is given to creates.
 */
public class PlayerKernel {
    public String name;
    public KernelPlayer player;
    /**
     * The playback session it runs; null when none.
     */
    public PlayerSession session;

    public PlayerKernel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
