// Stand-in for Bukkit's World: its blocks (every one AIR until set), its time and its spawn at 0 64 0.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private long time;

	public World(String name) { this.name = name; }

	public String getName() { return name; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
	public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		Block b = blocks.get(key);
		if (b == null) {
			b = new Block(this, x, y, z);
			blocks.put(key, b);
		}
		return b;
	}
}
