/*
 * Holds one static AppConfig reference; volatile makes writes visible across threads.
 */
package app.download;

public class ConfigHolder {

    public static volatile AppConfig config;

}
