// Stand-in for Factions 1's Factions: finds a faction by tag.
package com.massivecraft.factions;

import standin.FactionStore;

public class Factions {
	public static final Factions i = new Factions();

	public Faction getByTag(String tag) {
		FactionStore.Entry e = FactionStore.byName(tag);
		return e == null ? null : new Faction(e);
	}
}
