// Stand-in for Factions 1's Faction, over the shared faction store.
package com.massivecraft.factions;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.entity.Player;

import standin.FactionStore;

public class Faction {
	private final FactionStore.Entry entry;

	public Faction(FactionStore.Entry entry) { this.entry = entry; }

	public String getTag() { return entry.name; }
	/**
	 * The observer is ignored; Factions prefixes the tag with its relation color.
	 */
	public String getTag(FPlayer observer) { return entry.name; }
	public String getId() { return entry.id; }
	public Set<Player> getOnlinePlayers() { return new LinkedHashSet<Player>(entry.online()); }
	public FPlayer getFPlayerLeader() { return new FPlayer(entry.leader); }
	public void sendMessage(String message) { entry.send(message); }
}
