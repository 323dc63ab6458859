package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The process's players, by their event dispatchers: each player registers its own when it is
 * made and removes it when it is released.
 */
public class StatsSession {
    public static final StatsSession instance = new StatsSession();

    public final PlayerRegistry playerRegistry = new PlayerRegistry();

    public static class PlayerRegistry {
        public final List<EventDispatcher> dispatchers = new ArrayList<>();
    }
}
