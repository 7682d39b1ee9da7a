// Stand-in for Bukkit's Player: an online player with location, permissions, op, metadata, exp, inventory,
// item in hand, potion effects and game mode; its messages print as "[NAME] text".
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends CommandSender {
	private final String name;
	private final boolean op;
	private Location location;
	private final Set<String> permissions = new HashSet<String>();
	private final Map<String, MetadataValue> metadata = new LinkedHashMap<String, MetadataValue>();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private final Inventory inventory = new Inventory(36);
	private ItemStack hand = new ItemStack(Material.AIR, 0);
	private GameMode gameMode = GameMode.SURVIVAL;
	private int exp;

	public Player(String name, Location location, boolean op) {
		this.name = name;
		this.location = location;
		this.op = op;
	}

	public String getName() { return name; }
	public Player getPlayer() { return this; }
	public void sendMessage(String message) { Bukkit.getServer().out.println("[" + name + "] " + message); }
	public boolean isOp() { return op; }
	public void addPermission(String node) { permissions.add(node); }
	/**
	 * Op grants every node here, where Bukkit gives ops only nodes whose default allows it.
	 */
	public boolean hasPermission(String node) { return op || permissions.contains(node); }
	public Location getLocation() { return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ()); }
	public World getWorld() { return location.getWorld(); }
	public boolean teleport(Location to) {
		location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ());
		return true;
	}

	/**
	 * One value per key across all plug-ins; Bukkit keeps one per owning plug-in.
	 */
	public void setMetadata(String key, MetadataValue value) { metadata.put(key, value); }
	public boolean hasMetadata(String key) { return metadata.containsKey(key); }
	/**
	 * The owner is ignored, so any plug-in's value is removed.
	 */
	public void removeMetadata(String key, JavaPlugin owner) { metadata.remove(key); }

	public List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> values = new ArrayList<MetadataValue>();
		if (metadata.containsKey(key)) values.add(metadata.get(key));
		return values;
	}

	public ItemStack getItemInHand() { return hand; }
	public void setItemInHand(ItemStack item) { hand = item; }
	public Inventory getInventory() { return inventory; }
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode mode) { gameMode = mode; }
	public void giveExp(int amount) { exp += amount; }
	public int getTotalExperience() { return exp; }
	/**
	 * Replaces an effect of the same type, where Bukkit's one-argument form refuses and returns
	 * false.
	 */
	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}
	public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
	public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }
}
