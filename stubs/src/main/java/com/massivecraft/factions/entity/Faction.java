// Stand-in for Factions 2's Faction, over the shared faction store.
package com.massivecraft.factions.entity;

import java.util.List;

import org.bukkit.entity.Player;

import com.massivecraft.factions.Rel;

import standin.FactionStore;

public class Faction {
	private final FactionStore.Entry entry;

	public Faction(FactionStore.Entry entry) { this.entry = entry; }

	public String getName() { return entry.name; }
	/**
	 * The observer is ignored; Factions prefixes the name with its relation color.
	 */
	public String getName(UPlayer observer) { return entry.name; }
	public String getId() { return entry.id; }
	public List<Player> getOnlinePlayers() { return entry.online(); }
	public UPlayer getLeader() { return new UPlayer(entry.leader); }
	public Rel getRelationTo(UPlayer other) { return Rel.valueOf(entry.relationTo(FactionStore.of(other.name))); }
	public void sendMessage(String message) { entry.send(message); }
}
