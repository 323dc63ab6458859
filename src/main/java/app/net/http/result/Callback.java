package app.net.http.result;

/**
 * Marker interface for request listeners.
 */
public interface Callback {
}
