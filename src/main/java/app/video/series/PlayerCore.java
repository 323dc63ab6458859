/*
 * Adds nothing to PlayerCoreBase; PlayerBootstrap creates one and stores it in AppGlobals.tracker.
 */
package app.video.series;

import app.main.media.player.core.PlayerCoreBase;

public final class PlayerCore extends PlayerCoreBase {
}
