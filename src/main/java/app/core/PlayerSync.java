package app.core;

import app.core.media.kernel.event.ActionListener;

/**
 * Keeps up to three players in step; listener hears the actions every player should follow.
 */
public class PlayerSync {
    public KernelPlayer first;
    public KernelPlayer second;
    public KernelPlayer third;
    public ActionListener listener;

    /**
     * Takes the player out of whichever slot holds it.
     */
    public void unbind(KernelPlayer player) {
        if (player == null) {
            return;
        }
        if (first == player) {
            first = null;
        }
        if (second == player) {
            second = null;
        }
        if (third == player) {
            third = null;
        }
    }

    public static class Holder {
        public static final PlayerSync instance = new PlayerSync();
    }
}
