// Stand-in for Bukkit's Material: the block and item types used here, with their type ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), DIRT(3), COBBLESTONE(4), TNT(46), CHEST(54), SIGN_POST(63), WALL_SIGN(68), DIAMOND(264),
	GOLD_INGOT(266), POTION(373);

	private final int id;

	Material(int id) { this.id = id; }

	public int getId() { return id; }
}
