// Stand-in for WorldGuard's DefaultFlag: the flags blFCP sets.
package com.sk89q.worldguard.protection.flags;

/**
 * Only five of WorldGuard's many default flags exist here.
 */
public final class DefaultFlag {
	public static final StateFlag CREEPER_EXPLOSION = new StateFlag("creeper-explosion");
	public static final StateFlag TNT = new StateFlag("tnt");
	public static final StateFlag BUILD = new StateFlag("build");
	public static final Flag<String> GREET_MESSAGE = new Flag<String>("greeting");
	public static final Flag<String> FAREWELL_MESSAGE = new Flag<String>("farewell");
}
