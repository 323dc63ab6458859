package app.core.config;

/**
 * Type of the process-wide config slot AppGlobals.config; it carries no members of its own.
 */
public class ConfigStore {
}
