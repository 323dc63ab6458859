package app.sdk.player.core.session;

import java.util.UUID;

/**
 * One playback session, named by a random id.
 */
public class PlayerSession {
    private final String sessionId = UUID.randomUUID().toString();

    public String getSessionId() {
        return sessionId;
    }
}
