// Stand-in for the certification SDK (the server-requested security check); only the members the app calls.
package certification.sdk.core;

public interface SessionCallback {
    void onSuccess();

    void onFailure();
}
