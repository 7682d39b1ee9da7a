// Stand-in for Factions 1's rename event, fired before the faction takes its new tag.
package com.massivecraft.factions.event;

import org.bukkit.event.Event;

import com.massivecraft.factions.Faction;

public class FactionRenameEvent extends Event {
	private final Faction faction;
	private final String newTag;

	public FactionRenameEvent(Faction faction, String newTag) {
		this.faction = faction;
		this.newTag = newTag;
	}

	public Faction getFaction() { return faction; }
	public String getFactionTag() { return newTag; }
}
