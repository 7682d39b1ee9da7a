// Stand-in for Factions 1's FPlayers: hands out the FPlayer of an online player.
package com.massivecraft.factions;

import org.bukkit.entity.Player;

public class FPlayers {
	public static final FPlayers i = new FPlayers();

	public FPlayer get(Player player) { return new FPlayer(player.getName()); }
}
