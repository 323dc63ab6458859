/*
 * Keeps one shared HaokanPostClient in a static field that all threads see through volatile.
 */
package app.net.http;

public class HaokanClientHolder {

    public static volatile HaokanPostClient instance;

}
