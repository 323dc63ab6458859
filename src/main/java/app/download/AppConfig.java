/*
 * Empty configuration type; ConfigHolder keeps one shared reference to it.
 */
package app.download;

public class AppConfig {

}
