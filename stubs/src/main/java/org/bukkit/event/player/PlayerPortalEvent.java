// Stand-in for Bukkit's PlayerPortalEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Carries no from or to location, unlike Bukkit's.
 */
public class PlayerPortalEvent extends PlayerEvent {
	public PlayerPortalEvent(Player player) { super(player); }
}
