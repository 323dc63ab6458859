/*
 * Forwards each player event to every layer except an optional source, then to each added sender,
 * until close() is called. The layer list is the owner's own, while senders and plugins live here.
 * After close(), dispatch does nothing and the sender and plugin lists are empty.
 */
package app.core;

import android.util.SparseArray;

import app.core.media.kernel.event.PlayerEvent;
import app.core.media.player.message.MessageSender;

import com.app.media.core.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a player's events to its layers and to the senders added to it, until it is closed;
 * plugins are registered with it by event id.
 */
public class EventDispatcher {
    /**
     * The list is held, not copied, so layers its owner adds later are reached too.
     */
    private final List<BaseLayer> layers;
    private final List<MessageSender> senders = new ArrayList<>();
    private final SparseArray<PluginHost> plugins = new SparseArray<>();
    private boolean closed;

    public EventDispatcher(List<BaseLayer> layers) {
        this.layers = layers;
    }

    public void dispatch(PlayerEvent event) {
        dispatch(event, null);
    }

    /**
     * To every layer but source.
     */
    public void dispatch(PlayerEvent event, BaseLayer source) {
        if (closed) {
            return;
        }
        // Iterating over a copy lets a layer's onEvent add or remove layers or senders without a
        // ConcurrentModificationException.
        for (BaseLayer layer : new ArrayList<>(layers)) {
            if (layer != source) {
                layer.onEvent(event);
            }
        }
        for (MessageSender sender : new ArrayList<>(senders)) {
            sender.send(event);
        }
    }

    /**
     * A second register under the same id replaces the earlier plugin.
     */
    public void register(int id, PluginHost plugin) {
        plugins.put(id, plugin);
    }

    public void unregister(PluginHost plugin) {
        // Walks backward so removeAt does not shift entries not yet checked; a plugin registered
        // under several ids loses all of them.
        for (int i = plugins.size() - 1; i >= 0; i--) {
            if (plugins.valueAt(i) == plugin) {
                plugins.removeAt(i);
            }
        }
    }

    public void addSender(MessageSender sender) {
        senders.add(sender);
    }

    public void close() {
        // Layers are left untouched; only senders and plugins are cleared.
        closed = true;
        senders.clear();
        plugins.clear();
    }
}
