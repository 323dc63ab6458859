package app.main.media.player.core;

import app.core.module.ModuleInfo;

/**
 * Base of the player core that PlayerBootstrap registers as AppGlobals.tracker.
 */
public abstract class PlayerCoreBase extends ModuleInfo {
}
