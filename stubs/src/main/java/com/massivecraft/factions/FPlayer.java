// Stand-in for Factions 1's FPlayer: a player's view of the faction store; its tag is "" without a faction.
package com.massivecraft.factions;

import com.massivecraft.factions.struct.Rel;

import standin.FactionStore;

public class FPlayer {
	private final String name;

	FPlayer(String name) { this.name = name; }

	public Faction getFaction() { return new Faction(FactionStore.of(name)); }
	public boolean hasFaction() { return FactionStore.of(name) != FactionStore.NONE; }
	public String getTag() { return hasFaction() ? FactionStore.of(name).name : ""; }
	public Rel getRelationTo(FPlayer other) { return Rel.valueOf(FactionStore.of(name).relationTo(FactionStore.of(other.name))); }
}
