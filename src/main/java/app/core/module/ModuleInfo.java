package app.core.module;

/**
 * A module registered in AppGlobals.tracker (the player core is one).
 */
public abstract class ModuleInfo {
}
