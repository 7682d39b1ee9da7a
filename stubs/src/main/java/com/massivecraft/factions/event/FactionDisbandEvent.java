// Stand-in for Factions 1's disband event, fired before the faction goes.
package com.massivecraft.factions.event;

import org.bukkit.event.Event;

import com.massivecraft.factions.Faction;

public class FactionDisbandEvent extends Event {
	private final Faction faction;

	public FactionDisbandEvent(Faction faction) { this.faction = faction; }

	public Faction getFaction() { return faction; }
}
