/*
 * A checked exception with no fields or message of its own.
 */
package app.net.http.result;

public class HttpException extends Exception {
}
