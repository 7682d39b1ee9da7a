// Stand-in for Factions 2's FactionColl: finds a faction by name.
package com.massivecraft.factions.entity;

import standin.FactionStore;

public class FactionColl {
	public Faction getByName(String name) {
		FactionStore.Entry e = FactionStore.byName(name);
		return e == null ? null : new Faction(e);
	}
}
