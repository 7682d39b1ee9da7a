// Stand-in for Factions 2's name change event, fired before the faction takes its new name.
package com.massivecraft.factions.event;

import org.bukkit.event.Event;

import com.massivecraft.factions.entity.Faction;

public class FactionsEventNameChange extends Event {
	private final Faction faction;
	private final String newName;

	public FactionsEventNameChange(Faction faction, String newName) {
		this.faction = faction;
		this.newName = newName;
	}

	public Faction getFaction() { return faction; }
	public String getNewName() { return newName; }
}
