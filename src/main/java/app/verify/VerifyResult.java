/*
 * Holds a result code, zero by default, and an error, null by default.
 */
package app.verify;

public class VerifyResult {

    public int code = 0;

    public Exception error = null;

}
