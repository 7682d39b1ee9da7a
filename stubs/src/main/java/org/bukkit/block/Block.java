// Stand-in for Bukkit's Block: one block of a world, holding its type, sign lines and chest slots. A change of
// type fires BlockPhysicsEvent on the six neighbours, and a sign left without its support then drops.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.material.Attachable;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	final String[] lines = { "", "", "", "" };
	final Inventory inventory = new Inventory(27);

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public Material getType() { return type; }
	public int getTypeId() { return type.getId(); }
	public void setType(Material m) { setType(m, true); }

	public void setType(Material m, boolean physics) {
		type = m;
		Arrays.fill(lines, "");
		inventory.clear();
		if (physics) applyPhysics();
	}

	/**
	 * No items drop, and true comes back even for air, where Bukkit drops the block's items and
	 * returns false if nothing broke.
	 */
	public boolean breakNaturally() {
		setType(Material.AIR);
		return true;
	}

	public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }
	public Block getRelative(BlockFace f) { return getRelative(f.x, f.y, f.z); }

	public BlockState getState() {
		if (type == Material.SIGN_POST || type == Material.WALL_SIGN) return new Sign(this);
		return type == Material.CHEST ? new Chest(this) : new BlockState(this);
	}

	public void applyPhysics() {
		for (BlockFace f : BlockFace.values()) {
			Block n = getRelative(f);
			Bukkit.getServer().getPluginManager().callEvent(new BlockPhysicsEvent(n));
			Object data = n.getState().getData();
			if (data instanceof Attachable && n.getRelative(((Attachable) data).getAttachedFace()).type == Material.AIR) {
				n.setType(Material.AIR);
			}
		}
	}
}
