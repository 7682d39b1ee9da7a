// Stand-in for Factions 2's FactionColls: every universe reads the one faction store.
package com.massivecraft.factions.entity;

public class FactionColls {
	public static FactionColls get() { return new FactionColls(); }

	public String universeFromWorldName(String world) { return "default"; }
	public FactionColl getForUniverse(String universe) { return new FactionColl(); }
}
