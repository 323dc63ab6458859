package app.core.media.kernel.event;

import java.util.HashMap;
import java.util.Map;

/**
 * One event between the player, its layers and their elements: an action name, the category the
 * layers filter on (1 is the player's internal one, which no layer takes), and numbered extras.
 */
public class PlayerEvent {
    public static final int TYPE_CONTROL = 2;
    public static final int TYPE_LAYER = 3;
    public static final int TYPE_PLAYER = 4;
    public static final int TYPE_OTHER = 5;

    public String action;
    public int type;
    public final Map<Integer, Object> extras = new HashMap<>();

    /**
     * The extra under key as an int; 0 when it is missing or no number.
     */
    public int getInt(int key) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
