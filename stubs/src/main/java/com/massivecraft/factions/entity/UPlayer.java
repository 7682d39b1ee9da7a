// Stand-in for Factions 2's UPlayer: a player's view of the faction store.
package com.massivecraft.factions.entity;

import org.bukkit.entity.Player;

import standin.FactionStore;

public class UPlayer {
	final String name;

	UPlayer(String name) { this.name = name; }

	public static UPlayer get(Player player) { return new UPlayer(player.getName()); }

	public Faction getFaction() { return new Faction(FactionStore.of(name)); }
	public String getFactionName() { return FactionStore.of(name).name; }
	public String getFactionId() { return FactionStore.of(name).id; }
	public boolean hasFaction() { return FactionStore.of(name) != FactionStore.NONE; }
}
