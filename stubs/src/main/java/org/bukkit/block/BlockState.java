// Stand-in for Bukkit's BlockState: a copy of a block's state, taken when getState() is called.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class BlockState {
	protected final Block block;
	private final Material type;

	BlockState(Block block) {
		this.block = block;
		this.type = block.getType();
	}

	public Block getBlock() { return block; }
	public Material getType() { return type; }
	public Location getLocation() { return block.getLocation(); }

	public MaterialData getData() {
		return type == Material.SIGN_POST || type == Material.WALL_SIGN ? new org.bukkit.material.Sign(type) : new MaterialData(type);
	}
}
