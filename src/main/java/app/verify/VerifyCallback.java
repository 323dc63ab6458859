/*
 * Receives the outcome of SecondVerifier.verify: success, or failure with an exception.
 */
package app.verify;

public interface VerifyCallback {

    void onSuccess();

    void onFailure(Exception e);
}
