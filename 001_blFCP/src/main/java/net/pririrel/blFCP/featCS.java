package net.pririrel.blFCP;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * ChestShop support: FactionsWG sets blFCP.fcshop when a player clicks an admin-shop sign near
 * another faction's capture sign. This later handler of the same click stops that shop use and
 * clears the flag.
 */
public class featCS implements Listener {

	private final blFCP plugin;
	public featCS(blFCP plugin) {
		this.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void ShopAccess(PlayerInteractEvent event)
	{
		if (blFCP.fcshop != null && blFCP.fcshop) {
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.valueOf(plugin.getConfig().getString("Message-Color-Error")) + plugin.getmsgConfig().getString("Error-ShopAccess"));
			blFCP.fcshop = null;
		}
	}
}
