// Stand-in for the certification SDK (the server-requested security check); only the members the app calls.
package certification.sdk.core.bridge;

public abstract class ResultCallback<T> {
    public void onResult(T result) {
    }
}
