// Stand-in for Factions 2's disband event, fired before the faction goes.
package com.massivecraft.factions.event;

import org.bukkit.event.Event;

import com.massivecraft.factions.entity.Faction;

public class FactionsEventDisband extends Event {
	private final Faction faction;

	public FactionsEventDisband(Faction faction) { this.faction = faction; }

	public Faction getFaction() { return faction; }
}
