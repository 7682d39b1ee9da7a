// Stand-in for WorldGuard's RegionManager: the regions of one world by lower-case id; save writes them to a file.
package com.sk89q.worldguard.protection.managers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();
	private final File file;

	public RegionManager(File file) { this.file = file; }

	public void addRegion(ProtectedRegion region) { regions.put(region.getId(), region); }
	public void removeRegion(String id) { regions.remove(id.toLowerCase()); }
	public ProtectedRegion getRegionExact(String id) { return regions.get(id.toLowerCase()); }
	public Map<String, ProtectedRegion> getRegions() { return regions; }

	public ApplicableRegionSet getApplicableRegions(Location l) {
		List<ProtectedRegion> found = new ArrayList<ProtectedRegion>();
		for (ProtectedRegion r : regions.values()) {
			if (r.contains(l.getBlockX(), l.getBlockY(), l.getBlockZ())) found.add(r);
		}
		return new ApplicableRegionSet(found);
	}

	public void save() throws ProtectionDatabaseException {
		List<String> lines = new ArrayList<String>();
		for (ProtectedRegion r : regions.values()) lines.add(r.toString());
		try {
			file.getParentFile().mkdirs();
			// Writes each region's toString text, one per line, instead of the YAML database
			// WorldGuard saves.
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			throw new ProtectionDatabaseException(e);
		}
	}
}
