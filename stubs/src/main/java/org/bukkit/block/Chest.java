// Stand-in for Bukkit's Chest state: its inventory is the chest's own 27 slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
	Chest(Block block) { super(block); }

	public Inventory getInventory() { return block.inventory; }
}
