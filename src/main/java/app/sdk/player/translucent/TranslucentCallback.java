/*
 * Receives the boolean that TranslucentProxy takes from a translucent-conversion call.
 */
package app.sdk.player.translucent;

public interface TranslucentCallback {
    void onTranslucent(boolean translucent);
}
