package app.core.media.kernel.event;

public class EventFactory {
    /**
     * A new event; its category follows the name's prefix (control_event_, layer_event_,
     * player_event_), any other name is TYPE_OTHER.
     */
    public static PlayerEvent obtainEvent(String action) {
        PlayerEvent event = new PlayerEvent();
        event.action = action;
        if (action.startsWith("control_event_")) {
            event.type = PlayerEvent.TYPE_CONTROL;
        } else if (action.startsWith("layer_event_")) {
            event.type = PlayerEvent.TYPE_LAYER;
        } else if (action.startsWith("player_event_")) {
            event.type = PlayerEvent.TYPE_PLAYER;
        } else {
            event.type = PlayerEvent.TYPE_OTHER;
        }
        return event;
    }
}
