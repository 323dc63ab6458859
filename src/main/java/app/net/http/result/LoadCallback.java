/*
 * An empty interface that declares no methods for implementers.
 */
package app.net.http.result;

public interface LoadCallback {
}
