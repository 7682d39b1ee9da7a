// Stand-in for the WorldGuard 5 plug-in: one region manager per world, saving into plugins/WorldGuard.
package com.sk89q.worldguard.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.protection.managers.RegionManager;

/**
 * Regions here are never loaded from disk, so a new manager starts empty, unlike WorldGuard, which
 * loads saved regions.
 */
public class WorldGuardPlugin extends JavaPlugin {
	private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

	public RegionManager getRegionManager(World world) {
		if (!managers.containsKey(world.getName())) {
			managers.put(world.getName(), new RegionManager(new File(getDataFolder(), "worlds/" + world.getName() + "/regions.txt")));
		}
		return managers.get(world.getName());
	}
}
