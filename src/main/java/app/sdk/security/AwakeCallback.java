package app.sdk.security;

/**
 * Callback passed along with an awake message to the plugin that handles it.
 */
public class AwakeCallback {
}
