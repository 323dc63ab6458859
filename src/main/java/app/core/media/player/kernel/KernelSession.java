package app.core.media.player.kernel;

import app.core.PlayerKernel;

/**
 * The kernel a player is playing through, from the start of playback until the session is cleared.
 */
public class KernelSession {
    public final PlayerKernel kernel;

    public KernelSession(PlayerKernel kernel) {
        this.kernel = kernel;
    }
}
