package app.sdk.player.core.kernel;

import app.sdk.player.core.session.PlayerSession;

/**
 * A player kernel; session is the playback session it runs, null when none.
 */
public class PlayerKernel {
    public PlayerSession session;
}
